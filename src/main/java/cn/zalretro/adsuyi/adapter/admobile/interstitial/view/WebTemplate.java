/*
 * Builds the HTML interstitial (style 3): a RelativeLayout with a full-size web view, a
 * transparent touch layer over it that serves as the click view, a platform badge and a default
 * close icon. bindData loads an HTML page built around the ad's image URL. release destroys the
 * web view, so bindData must run before release.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.view;

import zalverio.library.ad.model.IAdmNativeAd;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.widget.ADSuyiWebView;
import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class WebTemplate extends AdTemplate {

    /**
     * Created on the application context rather than the template's context, and set to null once
     * release destroys it.
     */
    public ADSuyiWebView webView;
    public FrameLayout touchLayer;

    public WebTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        rootView = new RelativeLayout(context);
        webView = new ADSuyiWebView(context.getApplicationContext());
        rootView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.touchLayer = new FrameLayout(context);
        this.touchLayer.setBackgroundColor(Color.TRANSPARENT);
        // Added after the web view so it covers it and takes the touches.
        rootView.addView(touchLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //  添加宣传标
        ADSuyiViewUtil.addDefaultAdTargetView(R.drawable.adsuyi_admobile_platform_icon, (RelativeLayout) rootView);
        closeView = ADSuyiViewUtil.getDefaultCloseView(context);
        //  添加关闭按钮
        ADSuyiViewUtil.addDefaultCloseIcon(closeView, (RelativeLayout) rootView);


    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public ImageView getCloseView() {
        return closeView;
    }

    @Override
    public ViewGroup getClickView() {
        return touchLayer;
    }

    @Override
    public void bindData() {
        // Only the image URL is used; unlike the base bindData, no title or description is shown.
        webView.loadHtml(ADSuyiWebView.getImageHtml(ad.getImageUrl(), 0));
    }

    @Override
    public void release() {
        super.release();
        // The null check and reset turn a second release call into a no-op.
        if (webView != null) {
            webView.destroyWebView(true);
            webView = null;
        }
    }

    @Override
    public void setSize(int width, int height) {
        // As in the video template, this replaces the root's layout params with new RelativeLayout
        // params of exactly this width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        rootView.setLayoutParams(layoutParams);
    }
}
