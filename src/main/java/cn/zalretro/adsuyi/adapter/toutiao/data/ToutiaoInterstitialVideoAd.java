/*
 * Pairs a platform full-screen video ad with the SDK interstitial listener type; setAd only
 * forwards to setAdapterAdInfo, which stores the ad.
 */
package cn.zalretro.adsuyi.adapter.toutiao.data;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * A full-screen video interstitial of this platform.
 */
public class ToutiaoInterstitialVideoAd extends AdapterAdInfo<ADSuyiInterstitialAdListener, TTFullScreenVideoAd> {

    public ToutiaoInterstitialVideoAd(String platformPosId) {
        super(platformPosId);
    }

    public void setAd(TTFullScreenVideoAd ad) {
        setAdapterAdInfo(ad);
    }
}
