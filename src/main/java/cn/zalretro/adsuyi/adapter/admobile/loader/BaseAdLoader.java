/*
 * Fetches a batch of ads for one placement by chaining single requests. loadAd picks the shared
 * client and sizes the ads, then loadNext asks for one ad, and each success or failure comes back
 * to onLoaded. onLoaded counts the answer and either asks for the next ad or ends the batch: it
 * hands the collected infos to notifyAdLoaded, or reports one failure to the listener. Subclasses
 * supply createAdInfo and may override notifyAdLoaded, isLandscape and getAdCount. release drops
 * the client, which stops late callbacks in onLoaded.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.business.AdmobileAdClient;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads of one type for one placement from the ad server, wraps each as the SDK's ad info and
 * hands the list to the subclass, or reports the failure to the listener.
 */
public abstract class BaseAdLoader {

    public String posId;
    public int count;
    public boolean preferCache;
    public boolean allowRefresh;
    public String adKey;
    public String adType;
    protected ADSuyiAdListener adListener;

    public IAdmobileAdClient adClient;
    public List<ADSuyiAdInfo> adInfos = new ArrayList<>();
    /**
     * Number of requests answered so far, success or failure; onLoaded compares it with
     * getAdCount().
     */
    public int requested;
    /**
     * Message of the latest failed request, appended to the final error when no ad was kept.
     */
    public String lastError;

    public BaseAdLoader(String posId, int count, boolean preferCache, boolean allowRefresh, String adKey,
                        String adType, ADSuyiAdListener adListener) {
        this.posId = posId;
        this.count = count;
        this.preferCache = preferCache;
        this.allowRefresh = allowRefresh;
        this.adKey = adKey;
        this.adType = adType;
        this.adListener = adListener;
    }

    /**
     * May return null; such an ad is left out of adInfos but still counts as one answered request.
     */
    public abstract ADSuyiAdInfo createAdInfo(IAdmNativeAd adInfo, String adKey);

    /**
     * Called once at the end of a batch, and only when at least one ad was kept.
     */
    public void notifyAdLoaded(List<ADSuyiAdInfo> adInfos) {
    }

    public boolean isLandscape() {
        return false;
    }

    public int getAdCount() {
        return count;
    }

    /**
     * Asks for getAdCount() ads one after another, sized to the screen in the ad's orientation.
     */
    public void loadAd() {
        adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // min and max make the size independent of the current rotation: on a 1080×2340 screen a
        // portrait ad gets 1080×2340 and a landscape ad 2340×1080.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        adClient.setAdSize(isLandscape() ? longSide : shortSide, isLandscape() ? shortSide : longSide);
        loadNext();
    }

    private void loadNext() {
        adClient.loadAd(preferCache, allowRefresh, adType, posId, adKey, new AdLoadListener() {
            @Override
            public void onFailed(String msg) {
                lastError = msg;
                onLoaded();
            }

            @Override
            public void onSuccess(IAdmNativeAd ad) {
                ADSuyiAdInfo adInfo = createAdInfo(ad, adKey);
                if (adInfo != null) {
                    adInfos.add(adInfo);
                }
                onLoaded();
            }
        });
    }

    private void onLoaded() {
        // After release() the client is null, so a callback that arrives late neither starts
        // another request nor notifies anyone.
        if (adClient == null) {
            return;
        }
        // The counter is raised before the compare, so with getAdCount() of 3 the third answer
        // ends the batch; with 0 the single request loadAd makes still ends it.
        if (++requested < getAdCount()) {
            loadNext();
        } else if (!adInfos.isEmpty()) {
            notifyAdLoaded(adInfos);
        } else if (adListener != null) {
            adListener.onAdFailed(ADSuyiError.createErrorDesc("admobile", posId, -10002,
                    "广告获取失败, 数据为空, " + lastError));
        }
    }

    public void release() {
        // The listener is dropped first, so nothing is reported while the client and the kept ads
        // are being released.
        adListener = null;
        if (adClient != null) {
            adClient.release();
            adClient = null;
        }
        for (ADSuyiAdInfo adInfo : adInfos) {
            adInfo.release();
        }
        adInfos.clear();
    }
}
