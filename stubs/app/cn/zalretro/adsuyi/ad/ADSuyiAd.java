// Stand-in for the ad-mediation SDK (not available here): what all its ad objects share, the
// activity they show in and their release.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

public abstract class ADSuyiAd {

    private Activity activity;
    private boolean released;

    public ADSuyiAd(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        activity = null;
    }
}
