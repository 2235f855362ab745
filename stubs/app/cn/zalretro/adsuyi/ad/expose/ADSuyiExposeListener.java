// Stand-in for the ad-mediation SDK (not available here): told when an ad view is first seen.
package cn.zalretro.adsuyi.ad.expose;

public interface ADSuyiExposeListener {

    void onExpose();
}
