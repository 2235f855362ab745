// Stand-in for the ad-mediation SDK (not available here): the feed ad's listener.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;

import java.util.List;

public interface ADSuyiNativeAdListener extends ADSuyiAdListener {

    void onAdReceive(List<ADSuyiNativeAdInfo> adInfos);

    void onAdExpose(ADSuyiNativeAdInfo adInfo);

    void onAdClick(ADSuyiNativeAdInfo adInfo);
}
