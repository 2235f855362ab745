// Stand-in for the ad-mediation SDK (not available here): the view a banner ad is shown in. It
// checks each shown ad for its exposure and asks for a new ad every refresh interval.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiBannerAdContainer extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long refreshInterval;
    private ADSuyiExposeChecker exposeChecker;
    private final Runnable refresh = this::onRefresh;

    /**
     * refreshInterval is in seconds, 0 for none. The size is kept by the subclass.
     */
    public ADSuyiBannerAdContainer(Context context, long refreshInterval, ADSuyiAdSize adSize) {
        super(context);
        this.refreshInterval = refreshInterval;
    }

    /**
     * Called after a new ad was bound into adView: adds the close view when it is not in the ad's
     * layout, starts its expose check and schedules the next refresh.
     */
    public void refreshView(View adView, ImageView closeView, ADSuyiExposeChecker exposeChecker) {
        if (closeView != null && closeView.getParent() == null) {
            ADSuyiViewUtil.addDefaultCloseIcon(closeView, this);
        }
        releaseExposeChecker();
        this.exposeChecker = exposeChecker;
        if (exposeChecker != null) {
            exposeChecker.startExposeCheck(adView);
        }
        handler.removeCallbacks(refresh);
        if (refreshInterval > 0) {
            handler.postDelayed(refresh, refreshInterval * 1000);
        }
    }

    /**
     * Asks for the next ad.
     */
    public void onRefresh() {
    }

    private void releaseExposeChecker() {
        if (exposeChecker != null) {
            exposeChecker.releaseExposeCheck();
            exposeChecker = null;
        }
    }

    public void release() {
        handler.removeCallbacks(refresh);
        releaseExposeChecker();
    }
}
