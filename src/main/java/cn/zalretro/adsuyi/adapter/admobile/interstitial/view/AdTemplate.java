/*
 * Base for the interstitial ad views. The constructor takes the context from the parent, then runs
 * initViews and setupListeners in that order, so listeners can rely on views built in initViews.
 * create picks a subclass from a numeric style; the other methods fill the views, expose the root,
 * click and close views for placing and wiring, and free resources.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.view;

import zalverio.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ADSuyiSdk;

public abstract class AdTemplate {

    public Context context;
    public ViewGroup parent;
    public ViewGroup rootView;
    public ViewGroup clickView;

    public RelativeLayout container;
    public IAdmNativeAd ad;
    public ImageView closeView;
    public ImageView imageView;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;

    /**
     * initViews runs before any subclass constructor body or field initializer. Subclass fields
     * assigned in initViews must therefore not carry initializers, which would overwrite them
     * afterwards.
     */
    public AdTemplate(ViewGroup parent, IAdmNativeAd ad) {
        this.parent = parent;
        this.ad = ad;
        context = parent.getContext();
        initViews();
        setupListeners();
    }

    public void release() {

    }

    public void setSize(int width, int height) {

    }

    public abstract void initViews();

    public abstract View getRootView();


    public abstract void setupListeners();

    /**
     * Style 1 is a full picture, 2 a picture with title and description, 3 an HTML view of the
     * image, 4 a video. Any other value returns null, so the result must be checked.
     */
    public static AdTemplate create(ViewGroup parent, int materialStyle, IAdmNativeAd ad) {
        switch (materialStyle) {
            case 1:
                //  图片
                return new InterstitialPicTemplate(parent, ad);
            case 2:
                //  上图片
                return new TopPicTemplate(parent, ad);
            case 3:
                //  html
                return new WebTemplate(parent, ad);
            case 4:
                //  视频
                return new VideoTemplate(parent, ad);
        }

        return null;
    }

    public abstract ViewGroup getClickView();

    public abstract ImageView getCloseView();

    /**
     * Each step checks both the ad and its view, so a subclass that leaves titleView or descView
     * null just skips that part. The image goes through the SDK's shared image loader.
     */
    public void bindData() {
        if (ad != null && imageView != null) {
            ADSuyiSdk.getInstance().getImageLoader().loadImage(imageView.getContext(), ad.getImageUrl(), imageView);
        }
        if (ad != null && titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (ad != null && descView != null) {
            descView.setText(ad.getContent());
        }

    }

}
