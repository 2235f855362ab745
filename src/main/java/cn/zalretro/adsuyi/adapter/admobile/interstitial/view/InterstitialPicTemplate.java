/*
 * Builds the full-picture interstitial (style 1) by inflating a layout and binding its image,
 * action button, click area and close view to the base fields. It sets no title or description
 * view, so the inherited bindData only loads the image.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.view;

import zalverio.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalretro.adsuyi.adapter.admobile.R;

public class InterstitialPicTemplate extends AdTemplate {

    public InterstitialPicTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attachToRoot false lets the layout's root params be resolved
        // against it without adding the view; the returned root is left for the caller to attach.
        rootView = (ViewGroup) inflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_pic, parent, false);
        clickView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_fl_click);
        container = rootView.findViewById(R.id.adsuyi_admobile_interstitial_container);
        imageView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_pic);
        actionButton = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_action_button);
        closeView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_close);
        // Reads the ad directly, unlike bindData, so the ad must be non-null here. Null or empty
        // button text hides the button.
        if (!TextUtils.isEmpty(ad.getButtonText())) {
            actionButton.setText(ad.getButtonText());
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * No extra listeners; the click area and close view are exposed through the getters for
     * outside wiring.
     */
    @Override
    public void setupListeners() {

    }

    @Override
    public ImageView getCloseView() {
        return closeView;
    }

    @Override
    public ViewGroup getClickView() {
        return clickView;
    }
}
