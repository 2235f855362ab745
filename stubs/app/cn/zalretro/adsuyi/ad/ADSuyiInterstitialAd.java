// Stand-in for the ad-mediation SDK (not available here): the interstitial ad. It loads the ad from
// the ad library's client and shows it at once, in a dialog holding the admobile interstitial view
// of the app.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.app.Dialog;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.business.AdmobileAdClient;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdmobileAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.splash.InterstitialAdView;

/**
 * Loads one ad from the ad library's client and reports a failure through onAdFailed. On success
 * it reports receive and ready, then shows the ad at once in a translucent dialog. Dismissing that
 * dialog reports the close and releases the view and the ad info.
 */
public class ADSuyiInterstitialAd extends ADSuyiAd {

    private ADSuyiInterstitialAdListener listener;
    private IAdmobileAdClient adClient;
    private Dialog dialog;

    public ADSuyiInterstitialAd(Activity activity) {
        super(activity);
    }

    public void setListener(ADSuyiInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String posId) {
        if (isReleased()) {
            return;
        }
        if (adClient != null) {
            adClient.release();
        }
        adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
        adClient.loadAd(false, false, "interstitial", posId, posId, new AdLoadListener() {
            @Override
            public void onFailed(String msg) {
                if (listener != null) {
                    listener.onAdFailed(ADSuyiError.createErrorDesc("admobile", posId, -10002,
                            "广告获取失败, 数据为空, " + msg));
                }
            }

            @Override
            public void onSuccess(IAdmNativeAd ad) {
                if (isReleased() || listener == null) {
                    return;
                }
                AdmobileAdInfo adInfo = new AdmobileAdInfo(posId);
                adInfo.setAdapterAdInfo(ad);
                adInfo.setAdListener(listener);
                listener.onAdReceive(adInfo);
                listener.onAdReady(adInfo);
                show(adInfo);
            }
        });
    }

    private void show(final AdmobileAdInfo adInfo) {
        final InterstitialAdView adView = new InterstitialAdView(getActivity(), adInfo, listener);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        adView.setCloseClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClose(adInfo);
            }
            adView.release();
            adInfo.release();
        });
        dialog.setContentView(adView);
        dialog.show();
    }

    @Override
    public void release() {
        listener = null;
        if (adClient != null) {
            adClient.release();
            adClient = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.release();
    }
}
