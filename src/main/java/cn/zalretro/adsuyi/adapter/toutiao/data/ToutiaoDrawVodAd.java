/*
 * Pairs a platform express ad with the SDK draw-video listener type. It keeps the slot index,
 * style and Activity it was built with, and declares no ADSuyiDrawVodAdInfo methods of its own.
 * setAd only forwards to setAdapterAdInfo.
 */
package cn.zalretro.adsuyi.adapter.toutiao.data;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiDrawVodAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiDrawVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * A draw (full-screen feed) video ad of this platform.
 */
public class ToutiaoDrawVodAd extends AdapterAdInfo<ADSuyiDrawVodAdListener, TTNativeExpressAd>
        implements ADSuyiDrawVodAdInfo {

    public int slotIndex;
    public int adStyle;
    public Activity activity;

    public ToutiaoDrawVodAd(int slotIndex, int adStyle, Activity activity, String platformPosId) {
        super(platformPosId);
        this.slotIndex = slotIndex;
        this.adStyle = adStyle;
        this.activity = activity;
    }

    public void setAd(TTNativeExpressAd ad) {
        setAdapterAdInfo(ad);
    }
}
