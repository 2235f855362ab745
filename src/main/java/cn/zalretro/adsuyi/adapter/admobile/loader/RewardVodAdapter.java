/*
 * Wraps loaded native ads as reward video ad info objects and reports the first one to a reward
 * video listener. createAdInfo hands each raw ad to createRewardAd, which wraps only ads that
 * implement the reward interface and returns null for any other type. notifyAdLoaded takes the
 * first wrapped ad from the list. Orientation and the requested count are fixed at construction
 * and read back through isLandscape and getAdCount.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.RewardVodAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.util.List;

/**
 * <pre>
 *     desc   : admobile 的激励视频
 * </pre>
 */
public class RewardVodAdapter extends BaseAdLoader {

    public boolean isLandscape;
    public int adCount;

    public RewardVodAdapter(int videoOrientation,
                            String posId,
                            boolean preferCache,
                            boolean allowRefresh,
                            String adKey,
                            int adCount,
                            ADSuyiRewardVodAdListener listener) {
        super(posId, 1, preferCache, allowRefresh, adKey, "rewardvod", listener);
        this.adCount = adCount;
        // Only an orientation value of 2 gives landscape; any other value gives portrait.
        isLandscape = 2 == videoOrientation;
    }

    @Override
    public ADSuyiAdInfo createAdInfo(IAdmNativeAd adInfo,String adKey) {
        return createRewardAd(adInfo,adKey);
    }

    public RewardVodAdInfo createRewardAd(IAdmNativeAd adInfo, String adKey) {
        RewardVodAdInfo vodAdInfo;
        // An ad of any other type is not wrapped, so callers of this method must handle a null
        // result.
        if (adInfo instanceof IAdmNativeRewardAd) {
            vodAdInfo = new RewardVodAdInfo(adKey);
            vodAdInfo.setAdapterAdInfo((IAdmNativeRewardAd)adInfo);
            vodAdInfo.setAdListener(adListener);
        } else {
            ADSuyiLogUtil.d("当前广告对象不是激励视频");
            return null;
        }
        return vodAdInfo;
    }

    @Override
    public boolean isLandscape() {
        return this.isLandscape;
    }

    @Override
    public void notifyAdLoaded(List adInfos) {
        if (adListener != null) {
            // The list must hold at least one RewardVodAdInfo, and the same object is passed to
            // onAdReceive and then to onVideoCache.
            RewardVodAdInfo rewardAd = (RewardVodAdInfo)adInfos.get(0);
            ((ADSuyiRewardVodAdListener) adListener).onAdReceive(rewardAd);
            ((ADSuyiRewardVodAdListener) adListener).onVideoCache(rewardAd);
        }
    }

    @Override
    public int getAdCount() {
        return adCount;
    }
}
