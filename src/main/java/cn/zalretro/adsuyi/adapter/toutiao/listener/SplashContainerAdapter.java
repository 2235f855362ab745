/*
 * Handles the ad SDK's splash load result but hands showing to a SplashRenderer. A loaded ad is
 * wrapped and passed to renderer.render on the calling thread, and only the onAdReceive
 * notification is posted to the main-looper handler. Errors and timeouts are posted as onAdFailed.
 * release() drops the renderer, releases the wrapper and removes pending posts.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.adinfo.SplashAdWrapper;
import cn.zalretro.adsuyi.adapter.toutiao.widget.SplashRenderer;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 描述：头条开屏广告的加载回调（交由渲染器展示）
 */

public class SplashContainerAdapter extends BaseLoadListener<ADSuyiSplashAdListener> implements TTAdNative.SplashAdListener{

    private SplashRenderer renderer;

    private boolean allowSkip;

    private SplashAdWrapper splashAd;

    private Handler handler = new Handler(Looper.getMainLooper());

    public SplashContainerAdapter(SplashRenderer renderer, String platformPosId, boolean allowSkip, ADSuyiSplashAdListener adListener) {
        super(platformPosId, adListener);
        this.renderer = renderer;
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

        // Ads loaded after release() (renderer is null) or without a listener are dropped
        // silently, with no failure reported.
        if(getAdListener() == null || renderer == null){
            return;
        }

        splashAd = new SplashAdWrapper(getPlatformPosId());
        splashAd.setAdapterAdInfo(ttSplashAd);
        splashAd.setAdListener(getAdListener());

        // render runs on the thread that delivered the load callback and before onAdReceive,
        // whereas SplashAdapter builds and renders inside its posted runnable.
        renderer.render(ttSplashAd, splashAd, allowSkip);

        // 再回调到主线程
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If release() runs before this, the runnable is removed, so onAdReceive is
                    // never called for a released wrapper.
                    if(getAdListener() != null){
                        getAdListener().onAdReceive(splashAd);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        renderer = null;
        if(splashAd != null){
            splashAd.release();
            splashAd = null;
        }
        if(handler != null){
            // Clearing queued runnables stops late failure or receive callbacks after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
