// Stand-in for the ad-mediation SDK (not available here): an ad as the app is handed it.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiAdInfo {

    boolean isReleased();

    void release();
}
