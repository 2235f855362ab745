package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeAd;

/**
 * Result of one ad load, called on the main thread.
 */
public interface AdLoadListener {

    /**
     * Called instead of onSuccess; msg gives the reason there is no ad.
     */
    void onFailed(String msg);

    void onSuccess(IAdmNativeAd ad);
}
