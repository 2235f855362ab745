package zalverio.library.ad.model;

import android.content.Context;
import android.view.View;

/**
 * An ad with video material.
 */
public interface IAdmNativeVideoAd extends IAdmNativeAd {

    /**
     * A new view that plays the video and reports its playback events.
     */
    View getAdView(Context context);
}
