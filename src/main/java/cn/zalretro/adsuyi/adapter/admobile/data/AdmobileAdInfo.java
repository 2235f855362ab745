/*
 * Binds the generic adapter ad to an interstitial listener and the platform's native ad object,
 * and supplies the icon drawable for the platform's ad mark.
 */
package cn.zalretro.adsuyi.adapter.admobile.data;

import zalverio.library.ad.model.IAdmNativeAd;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.R;

/**
 * An interstitial ad of this platform.
 */
public class AdmobileAdInfo extends AdapterAdInfo<ADSuyiInterstitialAdListener, IAdmNativeAd> {

    public AdmobileAdInfo(String adKey) {
        super(adKey);
    }

    /**
     * The platform's ad mark.
     */
    public int getPlatformIcon() {
        return R.drawable.adsuyi_admobile_platform_icon;
    }
}
