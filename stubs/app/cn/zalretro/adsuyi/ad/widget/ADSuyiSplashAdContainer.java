// Stand-in for the ad-mediation SDK (not available here): the view a splash ad is shown in. It
// shows the ad with a skip view, counts down five seconds and closes the ad at the end or on skip.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.util.ADSuyiDisplayUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiSplashAdContainer extends FrameLayout {

    private static final long COUNTDOWN_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADSuyiSplashAdListener listener;
    private ADSuyiExposeChecker exposeChecker;
    private ADSuyiAdInfo adInfo;
    private TextView skipView;
    private long millisLeft;

    public ADSuyiSplashAdContainer(Context context) {
        super(context);
    }

    public void setSplashAdListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the ad view for its exposure once it is rendered.
     */
    public void setExposeChecker(ADSuyiExposeChecker exposeChecker) {
        releaseExposeChecker();
        this.exposeChecker = exposeChecker;
    }

    /**
     * Shows adView. allowSkip shows the skip view (tap: skip, then close); countDown runs the five
     * second countdown, told to the listener each second, that closes the ad at its end.
     */
    public void render(ADSuyiAdInfo adInfo, View adView, TextView skipView, boolean allowSkip, boolean countDown) {
        this.adInfo = adInfo;
        removeAllViews();
        ADSuyiViewUtil.removeSelfFromParent(adView);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (allowSkip && skipView != null) {
            this.skipView = skipView;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT);
            params.topMargin = ADSuyiDisplayUtil.dp2px(24);
            params.rightMargin = ADSuyiDisplayUtil.dp2px(16);
            ADSuyiViewUtil.removeSelfFromParent(skipView);
            addView(skipView, params);
            skipView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdSkip(this.adInfo);
                }
                close();
            });
        }
        if (exposeChecker != null) {
            exposeChecker.startExposeCheck(adView);
        }
        if (countDown) {
            millisLeft = COUNTDOWN_MILLIS;
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (millisLeft <= 0) {
                close();
                return;
            }
            if (listener != null) {
                listener.onADTick(millisLeft);
            }
            if (skipView != null) {
                skipView.setText("跳过 " + millisLeft / 1000);
            }
            millisLeft -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Ends the ad once: stops the countdown and the expose check and tells the listener.
     */
    private void close() {
        handler.removeCallbacks(tick);
        releaseExposeChecker();
        ADSuyiSplashAdListener closeListener = listener;
        listener = null;
        if (closeListener != null) {
            closeListener.onAdClose(adInfo);
        }
    }

    private void releaseExposeChecker() {
        if (exposeChecker != null) {
            exposeChecker.releaseExposeCheck();
            exposeChecker = null;
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        releaseExposeChecker();
        listener = null;
        removeAllViews();
    }
}
