// Stand-in for the ad-mediation SDK (not available here): the feed ad, as far as its adapters use it.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

public class ADSuyiNativeAd extends ADSuyiAd {

    public ADSuyiNativeAd(Activity activity) {
        super(activity);
    }
}
