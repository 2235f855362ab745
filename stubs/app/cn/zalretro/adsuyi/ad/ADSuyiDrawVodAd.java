// Stand-in for the ad-mediation SDK (not available here): the draw (full-screen feed) video ad, as
// far as its adapters use it.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

public class ADSuyiDrawVodAd extends ADSuyiAd {

    public ADSuyiDrawVodAd(Activity activity) {
        super(activity);
    }
}
