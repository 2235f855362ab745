/*
 * Builds a banner with a picture on the left, text on the right and an optional action button,
 * inflated from a layout resource. Sizes and font sizes are worked out from the parent's measured
 * height and width. That work is done in a one-time pre-draw listener, because the parent has no
 * size while the constructor runs. The button's visibility and the content's vertical alignment
 * are set right away from actionButtonText.
 */
package cn.zalretro.adsuyi.adapter.admobile.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;

public class LeftPicBannerTemplate extends BannerTemplate {

    public LeftPicBannerTemplate(ViewGroup parent, String actionButtonText) {
        super(parent,actionButtonText);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the view is only inflated here. The caller must add rootView,
        // returned by both getRootView and getAdView, to the parent.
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
        // The listener keeps firing on each pre-draw until it sees a usable size. It then removes
        // itself, so the sizing runs once.
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
                // A dead observer cannot take a removal call, so the listener just lets the draw
                // go ahead.
                if (!viewTreeObserver.isAlive()) {
                    return true;
                }
                int parentHeight = parent.getHeight();
                // 图片宽度 = min(parent高 * 16 / 9 , parent宽 * 1 / 2)
                int parentWidth = parent.getWidth();
                // The picture is capped at 16:9 of the parent height and at half the parent width.
                // For a 1080x300 px parent this gives min(533, 540) = 533 px.
                int pictureWidth = Math.min(parentHeight*16/9, parentWidth/2);
                // 广告标识高度 = min(parent高 * 1/5 , 18dp)
                int targetHeight = Math.min(parentHeight/5, ADSuyiDisplayUtil.dp2px(18));
                // 广告标识宽度 = 广告标识高度 * 23 / 9
                int targetWidth = targetHeight*23/9;
                // 边间距
                int baseSize = parentHeight/10;
                // 标题字号 = min(16 , 边间距 + 6)
                int titleTextSize = Math.min(16, ADSuyiDisplayUtil.px2dp(baseSize) + 6);
                // 描述字号 = min(14 , 边间距 + 5)
                int descTextSize = Math.min(14, ADSuyiDisplayUtil.px2dp(baseSize) + 5);
                // 尺寸无效时等待下次绘制
                if (pictureWidth <= 0){
                    // Before layout the parent height or width is 0, so pictureWidth is 0.
                    // Returning true lets the frame draw and keeps the listener for the next
                    // pre-draw.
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
                    // The title gets a top margin only when a button is shown. Otherwise the
                    // container is centered vertically and needs no extra margin.
                    int top = 0;
                    if (!TextUtils.isEmpty(actionButtonText)){
                        // 行动按钮文字存在，标题上边距 = min(10dp , 边间距)
                        top = Math.min(ADSuyiDisplayUtil.dp2px(10), baseSize);
                    }
                    // These casts assume the title and description sit in a LinearLayout in the
                    // inflated layout. The action button cast below assumes a RelativeLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    layoutParams.setMargins(0, top, 0, 0);
                    titleView.setLayoutParams(layoutParams);
                    // 标题字号
                    titleView.setTextSize(titleTextSize);
                }
                // 描述
                if (descView != null){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
                    // Example: with a 300 px parent, baseSize is 30 px, so the margin is 30 px or
                    // 10dp, whichever is smaller.
                    layoutParams.setMargins(0, Math.min(ADSuyiDisplayUtil.dp2px(10), baseSize), 0, 0);
                    descView.setLayoutParams(layoutParams);
                    // 描述字号
                    descView.setTextSize(descTextSize);
                    // 描述行数
                    descView.setMaxLines(2);
                }
                // 行动按钮
                if (actionButton != null){
                    // Example: if descTextSize is 14, the height is the smaller of 25dp and 28dp,
                    // so 25dp. The width is that height times 16/5, for 25dp that is 80dp.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
                    // 按钮高 = min(25dp , 字号 * 2)
                    layoutParams.height = Math.min(ADSuyiDisplayUtil.dp2px(25),ADSuyiDisplayUtil.dp2px(descTextSize*2));
                    // 按钮宽 = (按钮高 * 16 / 5)
                    layoutParams.width = layoutParams.height*16/5;
                    actionButton.setLayoutParams(layoutParams);
                    // 行动按钮字号
                    actionButton.setTextSize(descTextSize);
                }
                // Returning true lets the current frame draw with the new layout params.
                return true;
            }
        });
        // This runs at construction time, before the listener fires. The button is shown with its
        // text only when the text is non-empty. Otherwise it is removed with GONE and the text
        // block is centered vertically.
        if (!TextUtils.isEmpty(actionButtonText)){
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionButtonText);
        } else {
            contentContainer.setGravity(Gravity.CENTER_VERTICAL);
            actionButton.setVisibility(View.GONE);
        }
    }
}
