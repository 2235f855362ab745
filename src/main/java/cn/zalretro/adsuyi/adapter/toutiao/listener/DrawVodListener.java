/*
 * Wraps every non-null draw-video express ad from one load in an adapter object and delivers the
 * whole list to the draw-video listener in a single call on the main thread. Each wrapper carries
 * the slot index and style given at construction. Release frees the built list and drops pending
 * tasks, so a late delivery does nothing.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.ADSuyiDrawVodAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiDrawVodAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiDrawVodAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.data.ToutiaoDrawVodAd;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class DrawVodListener extends BaseLoadListener<ADSuyiDrawVodAdListener> implements TTAdNative.NativeExpressAdListener {
    public ADSuyiDrawVodAd drawVodAd;
    public List<ADSuyiDrawVodAdInfo> adInfos;

    public int slotIndex;
    public int adStyle;

    public Handler handler = new Handler(Looper.getMainLooper());

    public DrawVodListener(int slotIndex, int adStyle, ADSuyiDrawVodAd drawVodAd, String platformPosId, ADSuyiDrawVodAdListener listener) {
        super(platformPosId, listener);
        this.drawVodAd = drawVodAd;
        this.slotIndex = slotIndex;
        this.adStyle = adStyle;
    }

    @Override
    public void onError(final int i, final String s) {
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(i, s);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list reports the fixed code -20110. A non-empty list whose entries are
        // all null still delivers an empty list.
        if (list == null || list.isEmpty()){
            if (handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        // Without a listener, or once the draw ad is released, the load ends silently with no
        // callback.
        if (getAdListener() == null || ADSuyiAdUtil.isReleased(drawVodAd)){
            return;
        }
        // Each load replaces the list, so wrappers from an earlier load are no longer held here.
        adInfos = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            TTNativeExpressAd ad = list.get(i);
            if (adInfos == null || ad == null) continue;
            // All wrappers of one load share the slot index and style passed to the constructor.
            ToutiaoDrawVodAd adapterAd = new ToutiaoDrawVodAd(slotIndex, adStyle, drawVodAd.getActivity(), getPlatformPosId());
            adapterAd.setAd(ad);
            adapterAd.setAdListener(getAdListener());
            adInfos.add(adapterAd);
        }
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This is checked again in the task because release may run between posting
                    // and running, which nulls the list.
                    if (getAdListener() == null || adInfos == null) return;

                    getAdListener().onAdReceive(adInfos);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        drawVodAd = null;
        // The wrappers are released as a list before the reference is dropped.
        ADSuyiAdUtil.releaseList(adInfos);
        adInfos = null;
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


}
