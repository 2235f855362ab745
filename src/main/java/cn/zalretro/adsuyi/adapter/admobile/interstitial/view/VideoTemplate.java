/*
 * Builds the video interstitial (style 4) in code rather than from a layout. A RelativeLayout
 * holds the ad's own view centred, a transparent full-size touch layer above it, a platform badge
 * and a default close icon. The touch layer is both handed to the ad and returned as the click
 * view. bindData is emptied because the content comes from the ad's view, and setSize sizes the
 * root directly.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.view;

import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeVideoAd;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class VideoTemplate extends AdTemplate {

    /**
     * Set in initViews, which runs inside the base constructor; it has no initializer, so that
     * value is kept.
     */
    public FrameLayout touchLayer;

    public VideoTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {

        rootView = new RelativeLayout(context);

        // Style 4 needs an ad that also implements IAdmNativeVideoAd; any other ad fails this cast
        // with ClassCastException.
        IAdmNativeVideoAd videoAd = (IAdmNativeVideoAd) ad;
        View adView = videoAd.getAdView(context);
        if (null != adView) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is detached first.
            ADSuyiViewUtil.removeSelfFromParent(adView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(adView, params);
        }

        this.touchLayer = new FrameLayout(context);
        this.touchLayer.setBackgroundColor(Color.TRANSPARENT);
        // Added after the video so it sits on top and receives touches.
        rootView.addView(touchLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ad.readyTouch(touchLayer);
        //  添加宣传标
        ADSuyiViewUtil.addDefaultAdTargetView(R.drawable.adsuyi_admobile_platform_icon, (RelativeLayout) rootView);
        // Kept in closeView, so getCloseView returns the same icon that addDefaultCloseIcon places
        // on the root.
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
    public void setSize(int width, int height) {
        // Replaces any existing layout params with new RelativeLayout params of exactly this width
        // and height, dropping rules set earlier.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData() {

    }

    @Override
    public ImageView getCloseView() {
        return closeView;
    }

    @Override
    public ViewGroup getClickView() {
        return touchLayer;
    }

}
