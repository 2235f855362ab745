/*
 * Pairs a platform express ad with the SDK banner listener type and keeps the Activity it was
 * built for; setAd only forwards to setAdapterAdInfo.
 */
package cn.zalretro.adsuyi.adapter.toutiao.data;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * A banner ad of this platform.
 */
public class ToutiaoBannerAd extends AdapterAdInfo<ADSuyiBannerAdListener, TTNativeExpressAd> {

    public Activity activity;

    public ToutiaoBannerAd(Activity activity, String platformPosId) {
        super(platformPosId);
        this.activity = activity;
    }

    public void setAd(TTNativeExpressAd ad) {
        setAdapterAdInfo(ad);
    }
}
