/*
 * Builds the picture-with-text interstitial (style 2) by inflating a layout that holds an image,
 * title, description, action button, click area and close view, so the inherited bindData fills
 * image, title and description. setupListeners, which the base constructor runs right after
 * initViews, hooks a one-shot pre-draw listener that resizes the image to a 16:9 box from its
 * laid-out width.
 */
package cn.zalretro.adsuyi.adapter.admobile.interstitial.view;

import zalverio.library.ad.model.IAdmNativeAd;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.zalretro.adsuyi.adapter.admobile.R;

public class TopPicTemplate extends AdTemplate {

    public TopPicTemplate(ViewGroup parent, IAdmNativeAd ad) {
        super(parent, ad);
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.adsuyi_admobile_interstitial_template_style_top_pic, parent, false);
        clickView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_fl_click);
        container = rootView.findViewById(R.id.adsuyi_admobile_interstitial_container);
        imageView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_pic);
        descView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_desc);
        titleView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_title);
        actionButton = rootView.findViewById(R.id.adsuyi_admobile_interstitial_tv_action_button);
        closeView = rootView.findViewById(R.id.adsuyi_admobile_interstitial_iv_close);
        // Needs a non-null ad. Null or empty button text hides the button with GONE, so it takes
        // no room in the layout.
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

    @Override
    public void setupListeners() {
        // Once laid out, give the image a 16:9 height based on its width
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
                        // Removing a listener from a dead observer throws IllegalStateException,
                        // so this pass is skipped and drawing goes on.
                        if (!viewTreeObserver.isAlive()) {
                            return true;
                        }
                        int width = imageView.getWidth();
                        // Removed before resizing, so the layout pass that setLayoutParams
                        // triggers does not run this again.
                        viewTreeObserver.removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Integer math: a width of 1080 gives 1080 * 9 / 16 = 607, with 607.5
                        // truncated.
                        layoutParams.height = width * 9 / 16;
                        imageView.setLayoutParams(layoutParams);
                        // Returning true lets this frame draw; the new height applies on the
                        // following layout.
                        return true;
                    }

                });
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
