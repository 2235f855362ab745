package cn.zalretro.adsuyi.adapter.admobile.data;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * An ad as the SDK hands it to the app: the platform's own ad object (A) and the app's listener
 * (L), both dropped on release.
 */
public class AdapterAdInfo<L extends ADSuyiAdListener, A> implements ADSuyiAdInfo {

    public final String adKey;
    private A adapterAdInfo;
    private L adListener;
    /**
     * Only ever set to true; after release() both getters return null.
     */
    private boolean released;

    public AdapterAdInfo(String adKey) {
        this.adKey = adKey;
    }

    public void setAdapterAdInfo(A adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public A getAdapterAdInfo() {
        return adapterAdInfo;
    }

    /**
     * Takes the base listener type, as the loaders keep their listener under that type.
     */
    @SuppressWarnings("unchecked")
    public void setAdListener(ADSuyiAdListener adListener) {
        // The cast is unchecked, so a listener of another type fails only where its result is used
        // as L.
        this.adListener = (L) adListener;
    }

    public L getAdListener() {
        return adListener;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
        adapterAdInfo = null;
        adListener = null;
    }
}
