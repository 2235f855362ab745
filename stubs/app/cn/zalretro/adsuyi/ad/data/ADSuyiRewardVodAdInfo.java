// Stand-in for the ad-mediation SDK (not available here): a loaded rewarded video.
package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

public interface ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {

    /**
     * Plays the video over the activity.
     */
    void showRewardVod(Activity activity);
}
