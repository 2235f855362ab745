/*
 * Builds a banner with a picture and two lines of text and no action button. It inflates the same
 * layout resource as the left-picture template and sizes its views in a one-time pre-draw listener
 * once the parent has a size. Compared with that template, the spacing base is one eighth of the
 * parent height instead of one tenth. The title has no top margin, the description margin is
 * capped at 8dp and the description line count is left alone. The content container is always
 * centered vertically.
 */
package cn.zalretro.adsuyi.adapter.admobile.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;

public class SimpleBannerTemplate extends BannerTemplate {

    public SimpleBannerTemplate(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the caller must add rootView, returned by both getRootView and
        // getAdView, to the parent.
        rootView = (ViewGroup) inflater.inflate(R.layout.adsuyi_admobile_banner_template_style_left_pic, parent, false);
        pictureView = rootView.findViewById(R.id.adsuyi_admobile_banner_iv_pic);
        contentContainer = rootView.findViewById(R.id.adsuyi_admobile_banner_content_container);
        titleView = rootView.findViewById(R.id.adsuyi_admobile_banner_tv_title);
        descView = rootView.findViewById(R.id.adsuyi_admobile_banner_tv_desc);
        actionButton = rootView.findViewById(R.id.adsuyi_admobile_banner_tv_action_button);
        targetView = rootView.findViewById(R.id.adsuyi_admobile_banner_iv_ad_target);
        closeView = rootView.findViewById(R.id.adsuyi_admobile_banner_iv_close);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getAdView() {
        return rootView;
    }

    @Override
    public void adjustLayout() {
        // The listener stays registered until the parent reports a non-zero picture width. It then
        // removes itself, so the sizing runs once.
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
                // The observer is no longer alive, so nothing is sized and the draw continues.
                if (!viewTreeObserver.isAlive()) {
                    return true;
                }
                int parentHeight = parent.getHeight();
                // 图片宽度 = min(parent高 * 16 / 9 , parent宽 * 1 / 2)
                int parentWidth = parent.getWidth();
                // Example: with a 1080x240 px parent, the width is min(426, 540) = 426 px and the
                // picture takes the full 240 px height.
                int pictureWidth = Math.min(parentHeight*16/9, parentWidth/2);
                // 广告标识高度 = min(parent高 * 1/5 , 18dp)
                int targetHeight = Math.min(parentHeight/5, ADSuyiDisplayUtil.dp2px(18));
                // 广告标识宽度 = 广告标识高度 * 23 / 9
                int targetWidth = targetHeight*23/9;
                // 边间距
                int baseSize = parentHeight/8;
                // 标题字号 = min(16 , 边间距 + 6)
                int titleTextSize = Math.min(16, ADSuyiDisplayUtil.px2dp(baseSize) + 6);
                // 描述字号 = min(14 , 边间距 + 5)
                int descTextSize = Math.min(14, ADSuyiDisplayUtil.px2dp(baseSize) + 5);
                // 尺寸无效时等待下次绘制
                if (pictureWidth <= 0){
                    // Returning true lets the frame draw and keeps the listener, so it tries again
                    // once layout gives the parent a size.
                    return true;
                }
                // 开始布局
                viewTreeObserver.removeOnPreDrawListener(this);
                // 广告标识
                if (targetView != null){
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    targetView.setLayoutParams(layoutParams);
                }
                // 图片
                if (pictureView != null){
                    ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
                    layoutParams.width = pictureWidth;
                    layoutParams.height = parentHeight;
                    pictureView.setLayoutParams(layoutParams);
                }
                // 标题
                if (titleView != null){
                    // The title margin is cleared to zero, because the text block is centered by
                    // the container gravity set below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    titleView.setLayoutParams(layoutParams);
                    // 标题字号
                    titleView.setTextSize(titleTextSize);
                }
                // 描述
                if (descView != null){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
                    // Example: with a 240 px parent, baseSize is 30 px, so the description margin
                    // is 30 px or 8dp, whichever is smaller.
                    layoutParams.setMargins(0, Math.min(ADSuyiDisplayUtil.dp2px(8), baseSize), 0, 0);
                    descView.setLayoutParams(layoutParams);
                    // 描述字号
                    descView.setTextSize(descTextSize);
                }
                return true;
            }
        });
        // This runs during construction, before any pre-draw, so the text is centered vertically
        // from the first frame.
        contentContainer.setGravity(Gravity.CENTER_VERTICAL);
    }
}
