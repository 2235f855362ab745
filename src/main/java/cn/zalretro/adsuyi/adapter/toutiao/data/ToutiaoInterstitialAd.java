/*
 * Pairs a platform express ad with the SDK interstitial listener type and keeps the Activity it
 * was built for; setAd only forwards to setAdapterAdInfo.
 */
package cn.zalretro.adsuyi.adapter.toutiao.data;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * An interstitial ad of this platform.
 */
public class ToutiaoInterstitialAd extends AdapterAdInfo<ADSuyiInterstitialAdListener, TTNativeExpressAd> {

    public Activity activity;

    public ToutiaoInterstitialAd(Activity activity, String platformPosId) {
        super(platformPosId);
        this.activity = activity;
    }

    public void setAd(TTNativeExpressAd ad) {
        setAdapterAdInfo(ad);
    }
}
