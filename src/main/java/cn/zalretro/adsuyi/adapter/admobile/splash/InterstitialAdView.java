/*
 * Interstitial view that builds its content in the constructor from the given ad info. Video ads
 * go into a centred box with a transparent click layer and a default close icon; other ads go
 * through a template chosen by material type. Both paths set adContainer, which receives clicks,
 * touch binding and the exposure check, and closeIcon, which the owner wires through
 * setCloseClickListener. The box size comes from adHeight. release drops the ad info, listener and
 * click handler, and frees the expose checker and any template.
 */
package cn.zalretro.adsuyi.adapter.admobile.splash;

import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeVideoAd;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSingleClickListener;
import cn.zalretro.adsuyi.adapter.admobile.data.AdmobileAdInfo;
import cn.zalretro.adsuyi.adapter.admobile.interstitial.view.AdTemplate;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

/**
 * <pre>
 *     desc   : 插屏 view
 * </pre>
 */
public class InterstitialAdView extends RelativeLayout {

    public AdmobileAdInfo adInfo;
    public ADSuyiInterstitialAdListener listener;

    public AdTemplate renderer;
    public ADSuyiExposeChecker exposeChecker;
    public int adHeight;
    public ViewGroup adContainer;
    public ImageView closeIcon;

    public InterstitialAdView(Context context, AdmobileAdInfo adInfo, ADSuyiInterstitialAdListener listener) {
        super(context);
        this.adInfo = adInfo;
        this.listener = listener;
        //屏幕短边减去 64dp 的边距
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        adHeight = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                - displayMetrics.density * 64.0F);
        // Landscape scales the height to 9/16. For example, a 1080 by 2340 screen at density 3
        // gives 1080 - 192 = 888, and in landscape 888 * 9 / 16 = 499.
        adHeight = ADSuyiDisplayUtil.activityIsLandscape(context) ? adHeight * 9 / 16 : adHeight;
        bindView();
    }

    private void renderAdView() {
        // Only material type 2 uses template 2; any other value, including unknown ones, gets
        // template 1.
        IAdmNativeAd adInfo = this.adInfo.getAdapterAdInfo();
        if(adInfo.getMaterialType() == 2){
            renderer = AdTemplate.create(InterstitialAdView.this,2,adInfo);
        }else{
            renderer = AdTemplate.create(InterstitialAdView.this,1,adInfo);
        }
        // Data is bound before the root view is added and sized.
        renderer.bindData();
        //添加渲染后的View到当前容器
        LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(renderer.getRootView(), viewLp);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(adHeight, screenWidth);
        // Width is capped at the screen width, and height follows a 9:16 portrait ratio; with
        // adHeight 888 on a 1080-wide screen this gives 888 by 1578.
        int height = 16 * width / 9;
        renderer.setSize(width,height);

        adContainer = renderer.getClickView();
        // clickListener is set by a field initializer, so it is already non-null when the
        // constructor reaches bindView.
        adContainer.setOnClickListener(clickListener);
        adInfo.readyTouch(adContainer);

        // closeIcon must be set here, or setCloseClickListener has nothing to attach to.
        closeIcon = renderer.getCloseView();
    }

    private void renderVideoAd() {

        //视频播放作为背景的容器
        RelativeLayout backgroundContainer = new RelativeLayout(getContext());
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(adHeight, screenWidth);
        // Same sizing as renderAdView, so both kinds of ad fill the same box, here centred
        // vertically.
        int height = 16 * width / 9;
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_VERTICAL);
        backgroundContainer.setLayoutParams(params);
        addView(backgroundContainer);

        //视频内容区域
        IAdmNativeAd admAdInfo = adInfo.getAdapterAdInfo();
        // bindView routes here only for ads that implement the video interface, so this cast
        // holds.
        IAdmNativeVideoAd videoAdInfo = (IAdmNativeVideoAd)admAdInfo;
        View videoContainer = videoAdInfo.getAdView(getContext());
        if (videoContainer != null) {
            // The video view is detached from any earlier parent first, since an Android view can
            // have only one parent.
            ADSuyiViewUtil.removeSelfFromParent(videoContainer);
            LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            viewLp.addRule(CENTER_IN_PARENT);
            backgroundContainer.addView(videoContainer, viewLp);
        }

        //点击作用范围
        adContainer = new FrameLayout(getContext());
        adContainer.setBackgroundColor(Color.TRANSPARENT); //透明的点击层
        adContainer.setOnClickListener(clickListener);
        backgroundContainer.addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        admAdInfo.readyTouch(adContainer);

        ADSuyiViewUtil.addDefaultAdTargetView(adInfo.getPlatformIcon(), backgroundContainer);

        //关闭按钮
        closeIcon = ADSuyiViewUtil.getDefaultCloseView(getContext());
        // The owner attaches the close handler later through setCloseClickListener.
        ADSuyiViewUtil.addDefaultCloseIcon(closeIcon, backgroundContainer);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置关闭按钮的点击监听
     * */
    public void setCloseClickListener(OnClickListener closeClick) {
        // Calls made when no ad was rendered, and so no icon exists, do nothing.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(closeClick);
        }
    }

    private void bindView() {
        // With no ad info nothing is rendered, adContainer and closeIcon stay null, and no
        // exposure check starts.
        if (adInfo == null || adInfo.getAdapterAdInfo() == null) {
            return;
        }
        IAdmNativeAd admAdInfo = adInfo.getAdapterAdInfo();
        if(admAdInfo.isVideo() && admAdInfo instanceof IAdmNativeVideoAd){
            renderVideoAd();
        }else{
            renderAdView();
        }
        // Any earlier checker is released before a new one is made, so at most one watches
        // adContainer.
        releaseExposeChecker();
        exposeChecker = new ADSuyiExposeChecker(new ADSuyiExposeListener() {
            @Override
            public void onExpose() {
                // Exposure is reported to the ad object first, then to the listener; once release
                // has nulled adInfo nothing is reported.
                if (adInfo != null) {
                    if (adInfo.getAdapterAdInfo() != null && adContainer != null) {
                        adInfo.getAdapterAdInfo().adExposure(adContainer);
                    }
                    if (listener != null) {
                        listener.onAdExpose(adInfo);
                    }
                }
            }
        });
        exposeChecker.startExposeCheck(adContainer);
    }

    /**
     * 点击回调
     */
    public ADSuyiSingleClickListener clickListener = new ADSuyiSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (adInfo != null) {
                if (adInfo.getAdapterAdInfo() != null && adContainer != null) {
                    adInfo.getAdapterAdInfo().adClick(adContainer);
                }
                if (listener != null) {
                    // onAdExpose is sent on every click ahead of onAdClick.
                    listener.onAdExpose(adInfo);
                    listener.onAdClick(adInfo);
                }
            }
        }
    };

    private void releaseExposeChecker() {
        if (exposeChecker != null) {
            exposeChecker.releaseExposeCheck();
            exposeChecker = null;
        }
    }

    /**
     * The fields are nulled before the checker and template are freed, so a click reaching the
     * listener already attached to a view finds no ad info and reports nothing.
     */
    public void release() {
        adInfo = null;
        listener = null;
        clickListener = null;
        releaseExposeChecker();

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
