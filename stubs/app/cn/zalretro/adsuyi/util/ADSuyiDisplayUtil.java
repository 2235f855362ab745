// Stand-in for the ad-mediation SDK (not available here): screen unit helpers.
package cn.zalretro.adsuyi.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ADSuyiDisplayUtil {

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean activityIsLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
