/*
 * Shows a rewarded video in a black full-screen dialog holding the platform's ad view, a
 * transparent click layer over it, the platform mark and a close icon. Video completion, playback
 * errors, clicks, exposure and dismissal are each passed on to the listener kept by AdapterAdInfo.
 * The listener is checked for null at every callback, since release can clear it while the video
 * plays.
 */
package cn.zalretro.adsuyi.adapter.admobile.data;

import zalverio.library.ad.model.IAdmNativeRewardAd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSingleClickListener;
import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

/**
 * A rewarded video of this platform.
 */
public class RewardVodAdInfo extends AdapterAdInfo<ADSuyiRewardVodAdListener, IAdmNativeRewardAd>
        implements ADSuyiRewardVodAdInfo {

    public RewardVodAdInfo(String adKey) {
        super(adKey);
    }

    /**
     * Plays the video full screen over the activity. The end of the video earns the reward; the
     * close icon or back closes the ad.
     */
    @Override
    public void showRewardVod(Activity activity) {
        IAdmNativeRewardAd ad = getAdapterAdInfo();
        // Returns with no listener callback when the ad was released or never set, or when there
        // is no activity.
        if (ad == null || activity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        // On completion, onVideoComplete is called first and onReward right after it, in the same
        // call.
        ad.setVideoListener(mp -> {
            if (getAdListener() != null) {
                getAdListener().onVideoComplete(this);
                getAdListener().onReward(this);
            }
        }, (mp, what, extra) -> {
            if (getAdListener() != null) {
                // The error carries the platform's what code, with extra appended to the message.
                getAdListener().onVideoError(this, ADSuyiError.createErrorDesc("admobile", adKey, what,
                        "视频播放失败, " + extra));
            }
            return true;
        });
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(ad.getAdView(activity), videoLp);

        // A full-size layer added after the video, so it covers the video; its taps are reported
        // both to the platform ad and to the listener.
        FrameLayout clickView = new FrameLayout(activity);
        clickView.setOnClickListener(new ADSuyiSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getAdapterAdInfo() != null) {
                    getAdapterAdInfo().adClick(v);
                }
                if (getAdListener() != null) {
                    getAdListener().onAdClick(RewardVodAdInfo.this);
                }
            }
        });
        root.addView(clickView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ad.readyTouch(clickView);
        ADSuyiViewUtil.addDefaultAdTargetView(R.drawable.adsuyi_admobile_platform_icon, root);

        ImageView closeView = ADSuyiViewUtil.getDefaultCloseView(activity);
        ADSuyiViewUtil.addDefaultCloseIcon(closeView, root);
        closeView.setOnClickListener(v -> dialog.dismiss());
        // Both the close icon and the back key end in dismissal, so onAdClose fires once per
        // dismissal, however the dialog was closed.
        dialog.setOnDismissListener(d -> {
            if (getAdListener() != null) {
                getAdListener().onAdClose(this);
            }
        });
        dialog.setContentView(root);
        dialog.show();

        // Exposure is reported only after the dialog is shown, tied to the click layer, and then
        // to the listener.
        ad.adExposure(clickView);
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }
}
