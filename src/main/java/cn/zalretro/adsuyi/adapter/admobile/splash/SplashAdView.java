/*
 * Renders a splash ad as web content plus native views and passes clicks and exposure to the
 * underlying native ad and the splash listener. showAd is the entry point. It checks that the
 * container and ad are present, then builds the HTML, which also adds native child views depending
 * on the material type. Next it attaches an exposure checker and hands this view to the container
 * to render. Material type 2 gets an inflated card with picture, title, description and optional
 * button over a blurred or plain background. Other types show the image page, with either a bottom
 * action button or the whole click view as the click target. release drops the listener, the
 * container and the ad info.
 */
package cn.zalretro.adsuyi.adapter.admobile.splash;

import zalverio.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSingleClickListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.ad.widget.ADSuyiWebClickView;
import cn.zalretro.adsuyi.ad.widget.ADSuyiWebView;
import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

/**
 * 开屏广告自定义样式
 */
public class SplashAdView extends ADSuyiWebClickView {

    /**
     * Holds the native ad from the wrapped platform. release calls its release and sets it to
     * null, after which the click and exposure callbacks do nothing.
     */
    public AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> adInfo;
    public ADSuyiSplashAdListener splashListener;
    public ADSuyiSplashAdContainer splashContainer;

    public SplashAdView(ADSuyiSplashAdContainer splashContainer, AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> adInfo, ADSuyiSplashAdListener splashListener) {
        super(splashContainer.getContext(), R.drawable.adsuyi_admobile_platform_icon);
        this.splashContainer = splashContainer;
        this.adInfo = adInfo;
        this.splashListener = splashListener;
    }

    /**
     * 是否有行动按钮
     */
    private boolean hasActionButton() {
        // A null or empty button text counts as having no button.
        return !TextUtils.isEmpty(getActionButtonContent());
    }

    /**
     * 是否显示行动按钮
     */
    private boolean shouldShowActionButton() {
        return hasActionButton();
    }

    private void releaseAdInfo() {
        if (adInfo != null){
            adInfo.release();
            adInfo = null;
        }
    }

    /**
     * 获取行动按钮的文字
     */
    private String getActionButtonContent() {
        // This needs adInfo and its native ad to be non-null. showAd checks both before any path
        // that leads here.
        return adInfo.getAdapterAdInfo().getButtonText();
    }

    /**
     * 获取图片的html
     */
    private String getImageHtml() {
        IAdmNativeAd iAdmNativeAd = adInfo.getAdapterAdInfo();
        // Both type-2 branches return early, so the plain image page at the end is built only for
        // other material types.
        if (adInfo.getAdapterAdInfo().getMaterialType() == 2){
            inflateAdView();
            // 6.0以上才显示模糊背景
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                return buildSplashHtml(iAdmNativeAd.getImageUrl());
            } else {
                return buildPlainSplashHtml();
            }
        }
        else {
            // 设置跳转按钮
            if (hasActionButton()){
                addActionButton();
            } else {
                // 自己的控件注册点击
                setClickView(getClickView());
            }
        }
        // For these types, the image page is loaded, and clicks go either to the added button or
        // to the whole click view.
        return ADSuyiWebView.getImageHtml(iAdmNativeAd.getImageUrl(), 0);
    }

    /**
     * 低版本的html背景
     */
    private String buildPlainSplashHtml() {
        // The solid color is set on this view and shows through the empty page.
        setBackgroundColor(Color.parseColor("#ffebcf"));
        StringBuilder buffer=new StringBuilder();
        buffer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        buffer.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>");
        buffer.append("<style type=\"text/css\">");
        buffer.append("* {padding: 0;margin: 0;}body {margin: 0; padding: 0; width: 100%; height: 100%}");
        buffer.append("</style>");
        buffer.append("    <body>");
        buffer.append("    </body>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * 设置点击域
     */
    private void setClickView(View view){
        // Each click forwards to the native ad, then reports exposure and then click to the
        // listener. A listener may therefore get several exposure calls, one per click plus the
        // one from the checker.
        view.setOnClickListener(new ADSuyiSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (adInfo != null){
                    if (adInfo.getAdapterAdInfo() != null ){
                        adInfo.getAdapterAdInfo().adClick(v);
                    }
                    // 容错
                    if (splashListener != null){
                        splashListener.onAdExpose(adInfo);
                        splashListener.onAdClick(adInfo);
                    }
                }
            }
        });
        // 在该视图注册点击手势
        adInfo.getAdapterAdInfo().readyTouch(view);
    }

    @Override
    public void release() {
        // After release the fields are null, so any later click or exposure callback skips its
        // work.
        super.release();
        splashListener = null;
        splashContainer = null;
        releaseAdInfo();
    }

    /**
     * 渲染模板
     */
    private void inflateAdView(){
        IAdmNativeAd iAdmNativeAd = adInfo.getAdapterAdInfo();
        if (iAdmNativeAd == null){
            return;
        }
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added as a child at the end of this method once it is
        // filled.
        View adView = inflate.inflate(R.layout.adsuyi_admobile_view_native_adapter_splash, this, false);
        // The picture width is the screen width minus 66dp, and the height is 9/16 of that.
        // Example: at 1080 px and density 3, the width is 1080 - 198 = 882 px and the height is
        // 496 px.
        int px = getContext().getResources().getDisplayMetrics().widthPixels - ADSuyiDisplayUtil.dp2px(66);
        ImageView iv_image = adView.findViewById(R.id.adsuyi_admobile_iv_splash_image);
        TextView tv_title = adView.findViewById(R.id.adsuyi_admobile_tv_splash_title);
        TextView tv_desc = adView.findViewById(R.id.adsuyi_admobile_tv_splash_desc);
        TextView tv_action_button = adView.findViewById(R.id.adsuyi_admobile_tv_splash_action_button);

        ADSuyiSdk.getInstance().getImageLoader().loadImage(getContext(), iAdmNativeAd.getImageUrl(), iv_image);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
        p.width = px;
        p.height = px*9/16;
        iv_image.setLayoutParams(p);
        tv_title.setText(iAdmNativeAd.getTitle());
        tv_desc.setText(iAdmNativeAd.getContent());
        tv_action_button.setText(getActionButtonContent());
        tv_action_button.setVisibility(!hasActionButton() ? View.GONE : View.VISIBLE);
        
        // Clicks are taken by the button when it is shown, otherwise by the whole click view.
        if (shouldShowActionButton()){
            setClickView(tv_action_button);
        } else {
            setClickView(getClickView());
        }
        addView(adView);
    }

    public void showAd(final boolean shouldCountdown){
        // Any missing piece makes the call do nothing, so nothing is rendered and no listener is
        // set.
        if (splashContainer == null || adInfo == null || adInfo.getAdapterAdInfo() == null){
            return;
        }
        // 加载html
        loadHtml(getImageHtml());
        TextView skipView = ADSuyiViewUtil.getDefaultSkipView(getContext());
        splashContainer.setSplashAdListener(splashListener);
        splashContainer.setExposeChecker(new ADSuyiExposeChecker(new ADSuyiExposeListener() {
            @Override
            public void onExpose() {
                // 通知三方sdk曝光成功
                if (adInfo != null && adInfo.getAdapterAdInfo() != null){
                    // Exposure is reported against the click view, whichever view actually took
                    // the clicks.
                    adInfo.getAdapterAdInfo().adExposure(getClickView());
                }
                if (splashListener != null && adInfo != null){
                    splashListener.onAdExpose(adInfo);
                }
            }
        }));
        // shouldCountdown is passed through unchanged to the container's render call.
        splashContainer.render(adInfo, this, skipView, shouldCountdown, true);
    }

    /**
     * 构建开屏广告模板
     */
    private String buildSplashHtml(String imageUrl){
        setBackgroundColor(Color.parseColor("#ffebcf"));
        StringBuilder buffer=new StringBuilder();
        buffer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        buffer.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>");
        buffer.append("<style type=\"text/css\">");
        buffer.append("* {padding: 0;margin: 0;}body {margin: 0; padding: 0; width: 100%; height: 100%}");
        buffer.append(".splash_div_container {position: relative; width: 100%; height: 100%;overflow: hidden;}");
        buffer.append(".splash_div_bg {position: relative;width: 100%;height: 100%;display: flex;justify-content: center;align-items: center; overflow: hidden;}");
        buffer.append(".splash_div_bg .splash_img_bg {");
        buffer.append("object-fit:cover; ");
        buffer.append("width: 140%;");
        buffer.append("height: 140%;");
        buffer.append("object-fit:cover;");
        buffer.append("filter: blur(40px);");
        buffer.append("}");
        buffer.append("</style>");
        buffer.append("    <body>");
        buffer.append("    <div class=\"splash_div_container\">");
        buffer.append("    <div class=\"splash_div_bg\">");
        // The URL is HTML-escaped before it goes into the src attribute. A null URL makes
        // StringBuilder append the text "null".
        buffer.append("        <img class=\"splash_img_bg\" src=\"").append(imageUrl == null ? null : TextUtils.htmlEncode(imageUrl)).append("\"/>");
        buffer.append("    </div>");
        buffer.append("    </div>");
        buffer.append("    </body>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * 添加行动按钮
     */
    private void addActionButton() {
        TextView actionButton = new TextView(getContext());
        // The button is 40dp high, sits 32dp above the bottom edge, is centered horizontally and
        // is at least 196dp wide. Long text is cut to one line with an ellipsis.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ADSuyiDisplayUtil.dp2px(40));
        layoutParams.bottomMargin = ADSuyiDisplayUtil.dp2px(32);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionButton.setLayoutParams(layoutParams);
        actionButton.setText(getActionButtonContent());
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(14);
        actionButton.setTextColor(Color.parseColor("#ffffff"));
        actionButton.setSingleLine(true);
        actionButton.setLines(1);
        actionButton.setEllipsize(TextUtils.TruncateAt.END);
        actionButton.setPadding(
                ADSuyiDisplayUtil.dp2px(20),0,
                ADSuyiDisplayUtil.dp2px(20),0);
        actionButton.setMinWidth(ADSuyiDisplayUtil.dp2px(196));
        actionButton.setBackgroundResource(R.drawable.adsuyi_admobile_bg_splash_action_button);

        // The button becomes the only registered click target for this material type.
        setClickView(actionButton);
        addView(actionButton);
    }
}
