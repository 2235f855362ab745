package zalverio.library.ad.model;

import android.view.View;

/**
 * An ad as the adapters show it: its material and texts, and the three events they report (touch
 * points, click, exposure).
 */
public interface IAdmNativeAd {

    /**
     * 2 is the native template (image, title, description, button); other values show the bare
     * image.
     */
    int getMaterialType();

    String getButtonText();

    String getImageUrl();

    String getTitle();

    String getContent();

    /**
     * True when the ad has video material. VideoAdData answers from its video URL being neither
     * null nor empty.
     */
    boolean isVideo();

    /**
     * Records the touch points on the view for the click macros of the click reports.
     */
    void readyTouch(View view);

    /**
     * Reports the click and opens the ad's target.
     */
    void adClick(View view);

    /**
     * Reports the exposure, once per ad.
     */
    void adExposure(View view);
}
