// Stand-in for the ad-mediation SDK (not available here): release and show helpers for ads.
package cn.zalretro.adsuyi.util;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.ADSuyiAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;

import java.util.List;

public class ADSuyiAdUtil {

    /**
     * True for null and for an ad or ad info that was released.
     */
    public static boolean isReleased(Object ad) {
        if (ad instanceof ADSuyiAd) {
            return ((ADSuyiAd) ad).isReleased();
        }
        if (ad instanceof ADSuyiAdInfo) {
            return ((ADSuyiAdInfo) ad).isReleased();
        }
        return ad == null;
    }

    /**
     * Releases each ad info of the list and empties it.
     */
    public static void releaseList(List<?> adInfos) {
        if (adInfos == null) {
            return;
        }
        for (Object adInfo : adInfos) {
            if (adInfo instanceof ADSuyiAdInfo) {
                ((ADSuyiAdInfo) adInfo).release();
            }
        }
        adInfos.clear();
    }

    /**
     * Plays the rewarded video over the activity unless it was released or the activity is
     * finishing.
     */
    public static void showRewardVodAdConvenient(Activity activity, ADSuyiRewardVodAdInfo adInfo) {
        if (activity != null && !activity.isFinishing() && !isReleased(adInfo)) {
            adInfo.showRewardVod(activity);
        }
    }
}
