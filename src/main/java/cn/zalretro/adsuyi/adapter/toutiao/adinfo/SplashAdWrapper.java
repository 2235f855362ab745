/*
 * Binds the platform's splash ad type to the SDK splash listener type; storage and listener
 * handling come entirely from AdapterAdInfo.
 */
package cn.zalretro.adsuyi.adapter.toutiao.adinfo;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * A splash ad of this platform.
 */
public class SplashAdWrapper extends AdapterAdInfo<ADSuyiSplashAdListener, TTSplashAd> {

    public SplashAdWrapper(String platformPosId) {
        super(platformPosId);
    }
}
