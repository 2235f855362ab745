// Stand-in for the ad-mediation SDK (not available here): a loaded draw (full-screen feed) video ad.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiDrawVodAdInfo extends ADSuyiAdInfo {
}
