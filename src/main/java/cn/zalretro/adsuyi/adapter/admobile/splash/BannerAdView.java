/*
 * Banner container that fetches an ad through the shared ad client, wraps it, and renders it with
 * a banner template under exposure tracking. The constructor sets the client's ad size and calls
 * onRefresh, so loading starts during construction, and each later onRefresh repeats the load. On
 * success the previous ad info is released, the new one is reported to the listener, and bindView
 * fills the template and restarts exposure tracking. release nulls the listeners and the client,
 * which stops both new loads and late load results.
 */
package cn.zalretro.adsuyi.adapter.admobile.splash;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.business.AdmobileAdClient;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSingleClickListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiBannerAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.banner.BannerTemplate;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class BannerAdView extends ADSuyiBannerAdContainer implements ADSuyiExposeListener {
    /**
     * Built on the first successful bind and reused for every later ad; null again only after
     * release.
     */
    public BannerTemplate contentHolder;
    public IAdmobileAdClient adClient;
    public AdLoadListener loadListener;
    public String posId, adKey;
    public boolean preferCache;
    public boolean allowRefresh;

    /**
     * Replaced on every successful load, with the previous one released first.
     */
    public AdapterAdInfo<ADSuyiBannerAdListener, IAdmNativeAd> adInfo;
    public ADSuyiBannerAdListener bannerListener;
    public View parentView;
    public ADSuyiAdSize adSize;


    public BannerAdView(Context context, String posId,
                         boolean preferCache,
                         boolean allowRefresh, String adKey, long refreshInterval, ADSuyiAdSize adSize, ADSuyiBannerAdListener listener,View parentView) {
        super(context, refreshInterval, adSize);
        // The client comes from the shared singleton. release releases it and nulls it, after
        // which onRefresh no longer loads.
        this.adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
        loadListener = new AdLoadListener() {
            @Override
            public void onFailed(String msg) {
                // Failures are reported only while a banner listener is set, and the client's
                // message is appended to the error text.
                if (bannerListener != null) {
                    bannerListener.onAdFailed(ADSuyiError.createErrorDesc("admobile",
                            posId, -10002, "广告获取失败, 数据为空, " + msg));
                }
            }

            @Override
            public void onSuccess(IAdmNativeAd admAdInfo) {
                // A null ad is dropped without a callback, and after release the null listener
                // makes any late result a no-op.
                if (admAdInfo == null || bannerListener == null) {
                    return;
                }
                // The old ad info is released before it is replaced, so only one is held at a
                // time.
                releaseAdInfo();
                adInfo = new AdapterAdInfo<>(adKey);
                adInfo.setAdapterAdInfo(admAdInfo);
                adInfo.setAdListener(bannerListener);
                // The listener hears of the ad before it is bound to the view.
                bannerListener.onAdReceive(adInfo);
                bindView();
            }
        };
        this.posId = posId;
        this.preferCache = preferCache;
        this.allowRefresh = allowRefresh;
        this.adKey = adKey;
        this.bannerListener = listener;
        this.parentView = parentView;
        this.adSize = adSize;
        // A null size is sent to the client as 0 by 0; bindView then takes the large image
        // template for a material-type-2 ad.
        adClient.setAdSize(adSize == null ? 0 : adSize.getWidth(), adSize == null ? 0 : adSize.getHeight());
        // Loading starts inside the constructor, after every field that onRefresh reads has been
        // set.
        onRefresh();
    }

    @Override
    public void release() {
        // Nulling both listeners first stops onRefresh and any late onSuccess from rebuilding the
        // view during teardown.
        loadListener = null;
        bannerListener = null;
        releaseAdInfo();

        if (adClient != null) {
            adClient.release();
            adClient = null;
        }
        if (contentHolder != null) {
            contentHolder.release();
            contentHolder = null;
        }
        // The view detaches itself from its parent and drops its children before the base release
        // runs.
        ADSuyiViewUtil.removeSelfFromParent(this);
        removeAllViews();
        super.release();
    }

    /**
     * 绑定控件到当前 view
     */
    private void bindView() {
        // Template creation and listener wiring happen only on the first bind; later binds go
        // straight to the data step below, keeping the template picked for the first ad.
        if (contentHolder == null) {
            // Material type 2 uses an image template: a height of exactly 100 picks template 1,
            // other heights or no size pick template 2 with button text. Other types use template 4.
            if (adInfo.getAdapterAdInfo().getMaterialType() == 2) {
                if (adSize != null && adSize.getHeight() == 100) {
                    //小图
                    contentHolder = BannerTemplate.create((ViewGroup) parentView, 1);
                } else {
                    //大图
                    contentHolder = BannerTemplate.create((ViewGroup) parentView, 2, adInfo.getAdapterAdInfo().getButtonText());
                }
            } else {
                contentHolder = BannerTemplate.create((ViewGroup) parentView, 4);
            }
            contentHolder.getRootView().setOnClickListener(new ADSuyiSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The click is forwarded to the ad object with the clicked view before the
                    // listener is told.
                    if (null != v && null != adInfo && null != adInfo.getAdapterAdInfo()) {
                        adInfo.getAdapterAdInfo().adClick(v);
                    }
                    if (null != bannerListener && null != adInfo) {
                        // onAdExpose is sent on every click ahead of onAdClick, in addition to the
                        // one sent from onExpose.
                        bannerListener.onAdExpose(adInfo);
                        bannerListener.onAdClick(adInfo);
                    }
                }
            });
            // The ad view fills this container in both directions.
            addView(contentHolder.getAdView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentHolder.getCloseView().setOnClickListener(new ADSuyiSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (null != bannerListener && null != adInfo) {
                        // Closing only notifies the listener; this view is not removed or released
                        // here.
                        bannerListener.onAdClose(adInfo);
                    }
                }
            });
        }
        //将adInfo与contentHolder关联
        adInfo.getAdapterAdInfo().readyTouch(contentHolder.getRootView());
        // Image, title and content are rebound on every successful load, including refreshes that
        // reuse the template.
        contentHolder.bindData(adInfo.getAdapterAdInfo().getImageUrl(),
                adInfo.getAdapterAdInfo().getTitle(),
                adInfo.getAdapterAdInfo().getContent());
        //曝光回调管理
        refreshView(contentHolder.getAdView(), contentHolder.getCloseView(), new ADSuyiExposeChecker(this));
    }

    /**
     * Called back by the expose checker built in bindView. It reports exposure to the ad object
     * with the template root, then to the listener, each only while its parts are still present.
     */
    @Override
    public void onExpose() {
        //可以在这里处理其他的曝光回调, 比如SDK内部的曝光上报之类
        if (contentHolder != null && contentHolder.getRootView() != null
                && adInfo != null && adInfo.getAdapterAdInfo() != null) {
            adInfo.getAdapterAdInfo().adExposure(contentHolder.getRootView());
        }
        if (bannerListener != null && adInfo != null) {
            bannerListener.onAdExpose(adInfo);
        }
    }

    /**
     * Does nothing after release, since adClient and loadListener are both nulled there; the ad
     * type passed to the client is always BANNER.
     */
    @Override
    public void onRefresh() {
        if (adClient != null && loadListener != null) {
            adClient.loadAd(preferCache, allowRefresh, "BANNER", posId, adKey, loadListener);
        }
    }

    /**
     * 释放广告数据对象
     */
    private void releaseAdInfo() {
        // The field is nulled after release, so repeated calls are no-ops.
        if (adInfo != null) {
            adInfo.release();
            adInfo = null;
        }
    }
}
