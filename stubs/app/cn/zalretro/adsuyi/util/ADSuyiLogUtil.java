// Stand-in for the ad-mediation SDK (not available here): its log.
package cn.zalretro.adsuyi.util;

import android.util.Log;

public class ADSuyiLogUtil {

    public static void d(String msg) {
        Log.d("ADSuyi", msg);
    }
}
