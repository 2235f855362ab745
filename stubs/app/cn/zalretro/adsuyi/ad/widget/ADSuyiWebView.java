// Stand-in for the ad-mediation SDK (not available here): the web view that ad pages are drawn in.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiWebView extends WebView {

    public ADSuyiWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void destroyWebView(boolean removeFromParent) {
        if (removeFromParent) {
            ADSuyiViewUtil.removeSelfFromParent(this);
        }
        stopLoading();
        removeAllViews();
        destroy();
    }

    /**
     * A page showing the image over the whole view, its corners rounded by cornerRadius pixels.
     */
    public static String getImageHtml(String imageUrl, int cornerRadius) {
        return "<html><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,"
                + " user-scalable=no\"/><body style=\"margin:0;padding:0;width:100%;height:100%\">"
                + "<img style=\"width:100%;height:100%;object-fit:cover;border-radius:" + cornerRadius
                + "px\" src=\"" + (imageUrl == null ? "" : TextUtils.htmlEncode(imageUrl)) + "\"/>"
                + "</body></html>";
    }
}
