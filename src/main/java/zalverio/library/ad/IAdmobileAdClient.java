package zalverio.library.ad;

import zalverio.library.ad.listener.AdLoadListener;

/**
 * Loads ads of one type for one placement from the ad server.
 */
public interface IAdmobileAdClient {

    void setAdSize(int width, int height);

    /**
     * adType is the kind of ad asked for ("splashad", "rewardvod", "BANNER", ...), posId the
     * placement. The listener gets one ad or the reason there is none.
     */
    void loadAd(boolean preferCache, boolean allowRefresh, String adType, String posId, String adKey,
                AdLoadListener listener);

    /**
     * Results of loads still running are dropped.
     */
    void release();
}
