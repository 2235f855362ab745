/*
 * Wraps a platform express feed ad and turns its interaction callbacks into SDK listener calls.
 * setAdapterAdInfo stores the ad, registers this wrapper as the ad's interaction listener and then
 * starts rendering. Clicks and exposures are forwarded to the app's listener when one is set, and
 * render results are accepted without action. release lets the base class release first and then
 * drops the Activity reference.
 */
package cn.zalretro.adsuyi.adapter.toutiao.adinfo;

import android.app.Activity;
import android.view.View;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * A feed ad of this platform. Setting the express ad renders it, with this wrapper told the render
 * result, the exposure and the clicks.
 */
public class NativeExpressAdWrapper extends AdapterAdInfo<ADSuyiNativeAdListener, TTNativeExpressAd>
        implements ADSuyiNativeAdInfo, TTNativeExpressAd.ExpressAdInteractionListener {

    public String posId;
    public int width;
    public int height;
    public Activity activity;

    public NativeExpressAdWrapper(String posId, int width, int height, Activity activity, String platformPosId) {
        super(platformPosId);
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.activity = activity;
    }

    @Override
    public void setAdapterAdInfo(TTNativeExpressAd ad) {
        super.setAdapterAdInfo(ad);
        if (ad != null) {
            // The listener is registered before render(), so render results and later interaction
            // callbacks reach this wrapper.
            ad.setExpressInteractionListener(this);
            ad.render();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }

    @Override
    public void release() {
        super.release();
        // Drops the Activity so the wrapper no longer holds it after release.
        activity = null;
    }
}
