// Stand-in for the ad-mediation SDK (not available here): a loaded feed ad.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {
}
