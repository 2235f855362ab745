/*
 * Shows the banner image as HTML inside a web click view instead of native text views. The click
 * view and a default close view are created in initViews, and both root-view getters return parts
 * of that click view. Layout needs no adjusting, bindData loads only the image URL, and release
 * frees the click view.
 */
package cn.zalretro.adsuyi.adapter.admobile.banner;

import android.view.View;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.widget.ADSuyiWebClickView;
import cn.zalretro.adsuyi.ad.widget.ADSuyiWebView;
import cn.zalretro.adsuyi.adapter.admobile.R;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class WebBannerTemplate extends BannerTemplate {

    public ADSuyiWebClickView webClickView;

    public WebBannerTemplate(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initViews() {
        // This runs inside the base constructor, which is why webClickView has no field
        // initializer that could overwrite it.
        webClickView = new ADSuyiWebClickView(context, R.drawable.adsuyi_admobile_platform_icon, false);
        closeView = ADSuyiViewUtil.getDefaultCloseView(context);
        webClickView.addTargetView();
    }

    @Override
    public View getRootView() {
        return webClickView.getClickView();
    }

    @Override
    public View getAdView() {
        return webClickView;
    }

    @Override
    public void adjustLayout() {

    }


    @Override
    public void release() {
        if (webClickView != null){
            // The field is set to null so a second release call does nothing.
            webClickView.release();
            webClickView = null;
        }
    }

    @Override
    public void bindData(String imagUrl, String title, String desc) {
        // Title and description are ignored. Only an image page built from the URL is loaded.
        webClickView.getAdSuyiWebView().loadHtml(ADSuyiWebView.getImageHtml(imagUrl, 0));
    }
}
