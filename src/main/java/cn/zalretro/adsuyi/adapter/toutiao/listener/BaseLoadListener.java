/*
 * Holds what every platform load callback needs to report a result. onAdFailed turns a platform
 * code and message into an SDK error tagged "toutiao" with the placement id and passes it to the
 * app's listener.
 */
package cn.zalretro.adsuyi.adapter.toutiao.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * Base of the load callbacks: keeps the platform's placement id and the app's listener, which
 * release() drops.
 */
public abstract class BaseLoadListener<L extends ADSuyiAdListener> {

    private final String platformPosId;
    private L adListener;

    public BaseLoadListener(String platformPosId, L adListener) {
        this.platformPosId = platformPosId;
        this.adListener = adListener;
    }

    public L getAdListener() {
        return adListener;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void onAdFailed(int code, String msg) {
        if (adListener != null) {
            adListener.onAdFailed(ADSuyiError.createErrorDesc("toutiao", platformPosId, code, msg));
        }
    }

    /**
     * Only the listener is dropped; after this call failures are not passed on, and the placement
     * id stays readable.
     */
    public void release() {
        adListener = null;
    }
}
