// Stand-in for the ad-mediation SDK (not available here): what every ad listener is told.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiAdListener {

    void onAdFailed(ADSuyiError error);
}
