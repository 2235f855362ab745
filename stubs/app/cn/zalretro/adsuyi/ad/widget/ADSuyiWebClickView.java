// Stand-in for the ad-mediation SDK (not available here): an ad drawn as a web page, with a
// transparent layer over it that takes the clicks and the platform's ad mark.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiWebClickView extends RelativeLayout {

    private final int iconRes;
    private ADSuyiWebView webView;
    private final FrameLayout clickView;

    public ADSuyiWebClickView(Context context, int iconRes) {
        this(context, iconRes, true);
    }

    /**
     * Without addTargetView the ad mark is added by a later addTargetView().
     */
    public ADSuyiWebClickView(Context context, int iconRes, boolean addTargetView) {
        super(context);
        this.iconRes = iconRes;
        webView = new ADSuyiWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clickView = new FrameLayout(context);
        addView(clickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (addTargetView) {
            addTargetView();
        }
    }

    public void addTargetView() {
        ADSuyiViewUtil.addDefaultAdTargetView(iconRes, this);
    }

    public View getClickView() {
        return clickView;
    }

    public ADSuyiWebView getAdSuyiWebView() {
        return webView;
    }

    public void loadHtml(String html) {
        if (webView != null) {
            webView.loadHtml(html);
        }
    }

    public void release() {
        if (webView != null) {
            webView.destroyWebView(true);
            webView = null;
        }
    }
}
