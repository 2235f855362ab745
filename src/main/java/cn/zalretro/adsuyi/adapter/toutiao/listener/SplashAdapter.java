/*
 * Handles the ad SDK's splash load result when the SDK supplies the splash view itself. Errors and
 * timeouts become onAdFailed; a loaded ad is wrapped in a SplashAdWrapper, announced to the
 * listener and rendered into the supplied container. Every outcome is posted to a main-looper
 * handler, so listener and view work run on the main thread. release() releases the wrapper and
 * drops posts that have not run yet.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.toutiao.adinfo.SplashAdWrapper;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 描述：头条开屏广告的加载回调（SDK直接渲染）
 */

public class SplashAdapter extends BaseLoadListener<ADSuyiSplashAdListener> implements TTAdNative.SplashAdListener{

    private ADSuyiSplashAdContainer container;

    private boolean allowSkip;

    private SplashAdWrapper splashAd;

    private Handler handler = new Handler(Looper.getMainLooper());

    public SplashAdapter(ADSuyiSplashAdContainer container, String platformPosId, boolean allowSkip, ADSuyiSplashAdListener adListener) {
        super(platformPosId, adListener);
        this.container = container;
        this.allowSkip = allowSkip;
    }

    @Override
    public void onError(final int code, final String msg) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(code, msg);
                }
            });
        }
    }

    @Override
    public void onTimeout() {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Timeouts use their own code, -20100, while SDK errors pass the SDK's code
                    // through unchanged.
                    onAdFailed(-20100, "\u83b7\u53d6\u5e7f\u544a\u8d85\u65f6");
                }
            });
        }
    }

    @Override
    public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
        // 请求到的广告为空
        if (ttSplashAd == null) {
            if(handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }

        // The wrapper is created inside the posted runnable, so if release() runs first nothing is
        // created or rendered.
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // container is null after release(), so it is checked again when the runnable
                    // runs.
                    if(getAdListener() != null && container != null){
                        splashAd = new SplashAdWrapper(getPlatformPosId());
                        splashAd.setAdapterAdInfo(ttSplashAd);
                        splashAd.setAdListener(getAdListener());
                        // onAdReceive is called before render, so the listener already holds the
                        // wrapper when the container starts showing it.
                        getAdListener().onAdReceive(splashAd);

                        // A default skip view is built from the container's context and passed
                        // along with allowSkip; render decides how both are used.
                        TextView skipView = ADSuyiViewUtil.getDefaultSkipView(container.getContext());
                        container.setSplashAdListener(getAdListener());
                        container.render(splashAd, ttSplashAd.getSplashView(), skipView, allowSkip, true);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        container = null;
        if(splashAd != null){
            splashAd.release();
            splashAd = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
