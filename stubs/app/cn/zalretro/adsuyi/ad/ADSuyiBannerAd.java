// Stand-in for the ad-mediation SDK (not available here): the banner ad. It shows the ad in the
// given view through the admobile banner view of the app.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.admobile.splash.BannerAdView;

public class ADSuyiBannerAd extends ADSuyiAd {

    private final ViewGroup container;
    private ADSuyiBannerAdListener listener;
    private BannerAdView bannerView;

    public ADSuyiBannerAd(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Seconds between new ads, 0 for none: the stand-in's banner keeps its first ad.
     */
    public long getAutoRefreshInterval() {
        return 0;
    }

    public void setListener(ADSuyiBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The banner takes the container's size; a size of 0 by 0 lets the ad's layout decide.
     */
    public void loadAd(String posId) {
        if (isReleased()) {
            return;
        }
        releaseBanner();
        ADSuyiAdSize adSize = new ADSuyiAdSize(container.getWidth(), container.getHeight());
        bannerView = new BannerAdView(getActivity(), posId, false, false, posId, getAutoRefreshInterval(),
                adSize, listener, container);
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void release() {
        releaseBanner();
        super.release();
    }

    private void releaseBanner() {
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }
}
