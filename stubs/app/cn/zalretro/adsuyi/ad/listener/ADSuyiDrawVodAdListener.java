// Stand-in for the ad-mediation SDK (not available here): the draw video ad's listener.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiDrawVodAdInfo;

import java.util.List;

public interface ADSuyiDrawVodAdListener extends ADSuyiAdListener {

    void onAdReceive(List<ADSuyiDrawVodAdInfo> adInfos);
}
