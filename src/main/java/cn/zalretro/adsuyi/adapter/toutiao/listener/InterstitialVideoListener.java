/*
 * Turns full-screen video load callbacks into interstitial listener events. A load stores a
 * wrapper and posts receive, and the later cached callback posts ready for that same wrapper. The
 * two steps share the adInfo field, so ready goes out only after a load has stored a wrapper.
 * Release frees the wrapper and drops pending tasks.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.data.ToutiaoInterstitialVideoAd;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class InterstitialVideoListener extends BaseLoadListener<ADSuyiInterstitialAdListener>
        implements TTAdNative.FullScreenVideoAdListener {

    public ToutiaoInterstitialVideoAd adInfo;
    /**
     * Posts every listener call to the main thread. Release nulls it, and afterwards each callback
     * skips posting.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialVideoListener(String platformPosId, ADSuyiInterstitialAdListener listener) {
        super(platformPosId, listener);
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
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null ad reports the fixed code -20110 and stores no wrapper, so a later cached
        // callback finds none.
        if (ttFullScreenVideoAd == null) {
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
        // The wrapper is built without any listener check. The listener is checked only inside the
        // posted task.
        adInfo = new ToutiaoInterstitialVideoAd(getPlatformPosId());
        adInfo.setAd(ttFullScreenVideoAd);
        adInfo.setAdListener(getAdListener());

        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //回调接收广告
                    if (getAdListener() != null){
                        getAdListener().onAdReceive(adInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If caching is reported before a load stored a wrapper, or after release
                    // cleared it, ready is skipped.
                    if (getAdListener() == null || adInfo == null) return;
                    getAdListener().onAdReady(adInfo);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        if (adInfo != null) {
            adInfo.release();
            adInfo = null;
        }

        if (handler != null) {
            // Removing pending tasks keeps a queued receive or ready from running after the
            // wrapper is released.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
