// Stand-in for the ByteDance (Pangle) ad SDK's express (SDK-drawn) ad, which is not served here:
// the ad is the plain view it is made with, and its callbacks come from that view.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {

    private final View expressAdView;
    private ExpressAdInteractionListener listener;

    public TTNativeExpressAd(View expressAdView) {
        this.expressAdView = expressAdView;
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /**
     * Milliseconds between carousel slides; the stand-in's ad has a single slide, so it keeps none.
     */
    public void setSlideIntervalTime(int slideIntervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the render result on the main thread. Afterwards a tap on the view is a click, its
     * attaching to a window a show, and for an interstitial its detaching the dismissal.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (expressAdView == null) {
                listener.onRenderFail(null, "no ad view", -1);
                return;
            }
            expressAdView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            });
            expressAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, 0);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                }
            });
            listener.onRenderSuccess(expressAdView, expressAdView.getWidth(), expressAdView.getHeight());
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
