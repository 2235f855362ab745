// Stand-in for the ad-mediation SDK (not available here): the splash ad. It shows the ad in the
// given view through the admobile adapter of the app.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.loader.SplashAdapter;

public class ADSuyiSplashAd extends ADSuyiAd {

    private final ViewGroup container;
    private ADSuyiSplashAdListener listener;
    private ADSuyiSplashAdContainer adContainer;
    private SplashAdapter adapter;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    /**
     * Whether the ad may draw under the status bar; the stand-in draws inside the given view either
     * way.
     */
    public void setImmersive(boolean immersive) {
    }

    public void setListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        if (isReleased()) {
            return;
        }
        releaseAdapter();
        adContainer = new ADSuyiSplashAdContainer(getActivity());
        container.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new SplashAdapter(adContainer, true, posId, false, false, posId, listener);
        adapter.loadAd();
    }

    @Override
    public void release() {
        releaseAdapter();
        super.release();
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (adContainer != null) {
            adContainer.release();
            container.removeView(adContainer);
            adContainer = null;
        }
    }
}
