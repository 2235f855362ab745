/*
 * Wraps the first loaded interstitial express ad, attaches an interaction listener to it, and
 * starts rendering it. A successful render then yields receive followed by ready. Click, show,
 * render-fail, render-success and dismiss callbacks are all posted to the main thread through the
 * shared handler. Each one forwards the single wrapper held in the adInfo field. Release frees
 * that wrapper and drops pending tasks, and later SDK callbacks skip posting once the handler is
 * null.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.data.ToutiaoInterstitialAd;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class InterstitialListener extends BaseLoadListener<ADSuyiInterstitialAdListener> implements TTAdNative.NativeExpressAdListener {
    public ADSuyiInterstitialAd interstitialAd;
    /**
     * Wrapper built on load. Every interaction callback passes it on and checks it for null first,
     * because release may clear it before a posted task runs.
     */
    public ToutiaoInterstitialAd adInfo;

    public Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialListener(String platformPosId, ADSuyiInterstitialAd interstitialAd,
                                ADSuyiInterstitialAdListener listener) {
        super(platformPosId, listener);
        this.interstitialAd = interstitialAd;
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
        // A null or empty list reports the fixed code -20110, and so does a null first entry,
        // which is checked below. Only the first entry is ever used.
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
        // Without a listener, or once the interstitial is released, the load ends with no callback
        // at all.
        if (getAdListener() == null || ADSuyiAdUtil.isReleased(interstitialAd)){
            return;
        }
        TTNativeExpressAd ad = list.get(0);
        if (ad == null){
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
        // The wrapper is built before the interaction listener is attached, so every later
        // callback has it available.
        adInfo = new ToutiaoInterstitialAd(interstitialAd.getActivity(), getPlatformPosId());
        adInfo.setAd(ad);
        adInfo.setAdListener(getAdListener());
        // Every show is reported as an exposure with no per-view filtering, and dismissal is
        // reported as a close.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAdListener() != null && adInfo != null){
                                getAdListener().onAdClick(adInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAdListener() != null && adInfo != null){
                                getAdListener().onAdExpose(adInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRenderFail(View view, final String s, final int i) {
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A render failure is reported with no check on earlier exposure.
                            onAdFailed(i, s);
                        }
                    });
                }
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //回调接收广告
                            if (getAdListener() != null && adInfo != null){
                                // Receive and ready are sent back to back in this order, so the ad
                                // counts as ready as soon as it has rendered.
                                getAdListener().onAdReceive(adInfo);
                                getAdListener().onAdReady(adInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdDismiss() {
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAdListener() != null && adInfo != null){
                                getAdListener().onAdClose(adInfo);
                            }
                        }
                    });
                }
            }
        });
        // Receive and ready only arrive through the listener above after this render call.
        ad.render();
    }

    @Override
    public void release() {
        super.release();
        interstitialAd = null;
        if (adInfo != null){
            adInfo.release();
            adInfo = null;
        }
        if (handler != null){
            // Pending tasks are dropped and the handler is nulled, so later SDK callbacks post
            // nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
