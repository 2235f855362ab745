/*
 * Wraps each loaded native ad in a generic adapter ad info. When loading is reported, it renders
 * the first ad into the splash container through a SplashAdView. The container, the
 * show-when-ready flag and the listener are set at construction. notifyAdLoaded creates the
 * renderer, and release frees it. release clears the listener first, so a later notifyAdLoaded
 * does nothing.
 */
package cn.zalretro.adsuyi.adapter.admobile.loader;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.splash.SplashAdView;

import java.util.List;

public class SplashAdapter extends BaseAdLoader {

    public ADSuyiSplashAdContainer container;
    public SplashAdView renderer;
    public boolean showWhenReady;

    public SplashAdapter(ADSuyiSplashAdContainer container,
                         boolean showWhenReady,
                         String posId,
                         boolean preferCache,
                         boolean allowRefresh,
                         String adKey,
                         ADSuyiSplashAdListener adListener) {
        super(posId, 1, preferCache, allowRefresh, adKey, "splashad", adListener);
        this.container = container;
        this.showWhenReady = showWhenReady;
    }

    /**
     * The renderer is nulled after release, so repeated calls do nothing more.
     */
    private void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    @Override
    public ADSuyiAdInfo createAdInfo(IAdmNativeAd adInfo, String adKey) {
        return createSplashAd(adInfo,adKey);
    }

    /**
     * Unlike the reward path, any ad type is accepted here, so this never returns null.
     */
    public AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> createSplashAd(IAdmNativeAd admAdInfo, String adKey){
        AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> splashAd = new AdapterAdInfo<>(adKey);
        splashAd.setAdapterAdInfo(admAdInfo);
        splashAd.setAdListener(adListener);
        return splashAd;
    }

    @Override
    public void release() {
        // Because the listener is nulled before the renderer and base are released, the guard in
        // notifyAdLoaded rejects any load reported afterward.
        adListener = null;
        releaseRenderer();
        super.release();
    }

    @Override
    public void notifyAdLoaded(List adInfos) {
        if (container != null && adListener != null) {
            // Only the first ad is used. The renderer is kept in a field so release can free it,
            // and onAdReceive is sent only after showAd has been called.
            AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd> splashAd = (AdapterAdInfo<ADSuyiSplashAdListener, IAdmNativeAd>)adInfos.get(0);
            renderer = new SplashAdView(container, splashAd,(ADSuyiSplashAdListener) adListener);
            renderer.showAd(showWhenReady);
            ((ADSuyiSplashAdListener) adListener).onAdReceive(splashAd);
        }
    }
}
