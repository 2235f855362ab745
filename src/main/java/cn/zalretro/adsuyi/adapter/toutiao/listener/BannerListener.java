/*
 * Turns the ad SDK's express load callbacks into banner listener events and shows the rendered ad
 * in the banner's container. Only the first loaded ad is used: it is wrapped, given the banner's
 * slide interval, given an interaction listener, and then rendered. Each SDK callback is posted to
 * the main thread through the shared handler, and each one reads whichever wrapper is current when
 * it runs. The exposed-view hash is shared between show and render-fail handling. It limits
 * exposure to one report per view and suppresses render failures once anything was shown.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.toutiao.data.ToutiaoBannerAd;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class BannerListener extends BaseLoadListener<ADSuyiBannerAdListener> implements TTAdNative.NativeExpressAdListener {
    public ADSuyiBannerAd bannerAd;
    /**
     * Wrapper passed to every listener callback. It is replaced by a new instance whenever a
     * different view is exposed.
     */
    public ToutiaoBannerAd adapterAd;

    /**
     * Every callback is posted through this handler to the main thread. Release sets it to null,
     * after which each callback that checks it posts nothing.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Zero means no view has been exposed yet. Render failures are reported only while it stays
     * zero.
     */
    public int exposedViewHash;    //所曝光view的hashcode


    public BannerListener(ADSuyiBannerAd bannerAd, String platformPosId, ADSuyiBannerAdListener listener) {
        super(platformPosId, listener);
        this.bannerAd = bannerAd;
    }

    @Override
    public void onError(final int i, final String s) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(i, s);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
        // A null or empty list, a null first entry, or a first entry without an express view
        // reports the fixed code -20110 instead of loading.
        if (list == null || list.isEmpty() || list.get(0) == null
                || list.get(0).getExpressAdView() == null){
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        // Without a listener, or with a released banner or no container to show in, loading stops
        // silently with no callback at all.
        if (getAdListener() == null || ADSuyiAdUtil.isReleased(bannerAd) ||
                bannerAd.getContainer() == null){
            return;
        }
        TTNativeExpressAd ad = list.get(0);
        adapterAd = new ToutiaoBannerAd(bannerAd.getActivity(), getPlatformPosId());
        adapterAd.setAd(ad);
        adapterAd.setAdListener(getAdListener());

        //设置轮播
        if (bannerAd.getAutoRefreshInterval() > 0L){
            // The interval is truncated to int and then multiplied by 1000, so 30 gives 30000. An
            // interval of zero or less leaves the slide interval unset.
            ad.setSlideIntervalTime((int)bannerAd.getAutoRefreshInterval() * 1000);
        }

        // An exception while attaching the listener or starting the render is printed and
        // swallowed, so no failure callback is sent for it.
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if (handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getAdListener() != null && adapterAd != null){
                                    getAdListener().onAdClick(adapterAd);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (view != null && getAdListener() != null){
                        //同一视图只回调一次曝光
                        int hashCode = view.hashCode();
                        // Trace: with the field at 0, a first view A skips re-creation, stores A's
                        // hash and posts an exposure. A shown again returns here. A later view B
                        // finds A stored, so it builds a fresh wrapper, then posts receive and
                        // exposure.
                        if (exposedViewHash == hashCode){
                            return;
                        }else if (exposedViewHash != 0){    //非首次曝光，需要重新创建对象

                            if (!ADSuyiAdUtil.isReleased(bannerAd) && getAdListener() != null &&
                                    adapterAd != null && adapterAd.getAdapterAdInfo() != null){
                                TTNativeExpressAd expressAd = adapterAd.getAdapterAdInfo();
                                // A fresh wrapper around the same SDK ad makes each newly exposed
                                // view count as its own received ad. Both tasks use one
                                // main-thread handler, so receive runs before the exposure posted
                                // below.
                                adapterAd = new ToutiaoBannerAd(bannerAd.getActivity(), getPlatformPosId());
                                adapterAd.setAd(expressAd);
                                adapterAd.setAdListener(getAdListener());
                                if (handler != null){
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getAdListener().onAdReceive(adapterAd);
                                        }
                                    });
                                }
                            }
                        }
                        exposedViewHash = hashCode;
                        if (handler != null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getAdListener().onAdExpose(adapterAd);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, final String s, final int i) {
                    if (handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //已曝光过则不再回调失败
                                if (exposedViewHash == 0){
                                    // The check runs inside the posted task, so the failure is
                                    // dropped if any view was exposed by the time the task runs.
                                    onAdFailed(i, "banner render fail, " + s);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onRenderSuccess(final View view, float v, float v1) {
                    if (handler != null){
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!ADSuyiAdUtil.isReleased(bannerAd)){
                                //添加广告视图
                                try {
                                    if (!ADSuyiAdUtil.isReleased(bannerAd) && bannerAd.getContainer() != null && view != null){
                                        // Old children are cleared so only the newly rendered view
                                        // remains. The new view fills the width and wraps its
                                        // height.
                                        bannerAd.getContainer().removeAllViews();
                                        bannerAd.getContainer().addView(view, new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                //回调接收广告
                                if (getAdListener() != null && adapterAd != null){
                                    // Receive is still sent when adding the view threw, because
                                    // that exception is caught above.
                                    getAdListener().onAdReceive(adapterAd);
                                }
                            }
                        }
                    });
                    }
                }
            });
            // Render results arrive only through the listener attached above, so it has to be set
            // before this call.
            ad.render();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        super.release();
        bannerAd = null;
        if (adapterAd != null){
            adapterAd.release();
            adapterAd = null;
        }
        if (handler != null){
            // Pending posted tasks are dropped, and nulling the handler makes any later SDK
            // callback skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
