/*
 * Receives the ad SDK's template native ad load result and wraps each returned ad in a
 * NativeExpressAdWrapper whose render callbacks feed handleRenderResult. Once every wrapper has
 * reported a render result, the listener gets the ones that rendered successfully. Failures and
 * the final delivery are posted to a main-looper handler, so listener calls run on the main
 * thread. pendingAds and renderedAds split the wrappers by render outcome, and release() releases
 * both lists and drops queued posts.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.adinfo.NativeExpressAdWrapper;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：头条模板渲染信息流广告的加载回调
 */

public class NativeExpressAdapter extends BaseLoadListener<ADSuyiNativeAdListener> implements TTAdNative.NativeExpressAdListener {

    private String posId;

    private int width;

    private int height;

    private ADSuyiNativeAd nativeAd;

    /**
     * Main-thread handler; release() sets it to null, after which every post in this class is
     * skipped.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 已完成渲染（成功或失败）的广告数量
    private int completedCount;

    // 待渲染的广告数量
    private int totalCount;

    // 待渲染的广告
    private List<ADSuyiNativeAdInfo> pendingAds;

    // 渲染成功的广告
    private List<ADSuyiNativeAdInfo> renderedAds;

    public NativeExpressAdapter(String posId, int width, int height, ADSuyiNativeAd nativeAd, String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
        this.nativeAd = nativeAd;
        this.posId = posId;
        this.width = width;
        this.height = height;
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
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list is reported as a failure with code -20110, not as an empty
        // delivery.
        if(list == null || list.isEmpty()){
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

        // Results that arrive after the listener is gone or the owning ad was released are dropped
        // without creating any wrappers.
        if(getAdListener() == null || ADSuyiAdUtil.isReleased(nativeAd)){
            return;
        }

        pendingAds = new ArrayList<>();
        renderedAds = new ArrayList<>();
        // Null entries are skipped below and never report a render result, so they are not counted.
        totalCount = list.size() - Collections.frequency(list, null);

        for (int i = 0; i < list.size(); i++) {
            final TTNativeExpressAd ad = list.get(i);
            if(ad == null){
                continue;
            }
            // Each wrapper passes itself to handleRenderResult, so a successful render can be
            // moved from pendingAds to renderedAds.
            NativeExpressAdWrapper adInfo = new NativeExpressAdWrapper(posId, width, height, nativeAd.getActivity(), getPlatformPosId()) {
                @Override
                public void onRenderFail(View view, String s, int i) {
                    handleRenderResult(false, this);
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    handleRenderResult(true, this);
                }
            };
            // Every wrapper starts in pendingAds and only moves to renderedAds on a successful
            // render.
            pendingAds.add(adInfo);
            adInfo.setAdListener(getAdListener());
            adInfo.setAdapterAdInfo(ad);
        }
    }

    /**
     * Counts every render result, success or failure, against totalCount. Example: a list of three
     * with one null gives totalCount 2. After one success and one failure, completedCount reaches
     * 2, the listener receives a one-element renderedAds, and the failed wrapper still in
     * pendingAds is released.
     */
    private void handleRenderResult(boolean isSuccess, NativeExpressAdWrapper adInfo) {
        completedCount++;
        // A wrapper released before its render succeeded stays in pendingAds and is released with
        // the rest.
        if(isSuccess && adInfo != null && !adInfo.isReleased()){
            if(renderedAds != null && pendingAds != null){
                pendingAds.remove(adInfo);
                renderedAds.add(adInfo);
            }
        }

        // 所有广告都渲染完毕（无论渲染成功与否）
        if(completedCount >= totalCount){
            if(handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If nothing rendered, onAdReceive is not called at all.
                        if(getAdListener() != null && renderedAds != null && renderedAds.size() > 0){
                            getAdListener().onAdReceive(renderedAds);
                        }
                        // Rendered wrappers were already removed from pendingAds, so only failed
                        // or released ones are released here; rendered ones stay in renderedAds
                        // until release().
                        ADSuyiAdUtil.releaseList(pendingAds);
                        pendingAds = null;
                    }
                });
            }
        }
    }

    @Override
    public void release() {
        super.release();
        nativeAd = null;
        ADSuyiAdUtil.releaseList(renderedAds);
        renderedAds = null;
        ADSuyiAdUtil.releaseList(pendingAds);
        pendingAds = null;
        if(handler != null){
            // Removing queued runnables keeps a failure or delivery posted before release from
            // reaching the listener.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
