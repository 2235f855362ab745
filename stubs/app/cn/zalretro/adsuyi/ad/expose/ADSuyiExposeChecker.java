// Stand-in for the ad-mediation SDK (not available here): watches an ad view and tells its listener
// once, the first time the view is on screen.
package cn.zalretro.adsuyi.ad.expose;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ADSuyiExposeChecker implements ViewTreeObserver.OnPreDrawListener {

    private ADSuyiExposeListener listener;
    private View view;

    public ADSuyiExposeChecker(ADSuyiExposeListener listener) {
        this.listener = listener;
    }

    public void startExposeCheck(View view) {
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        if (!check()) {
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        check();
        return true;
    }

    private boolean check() {
        if (view == null || listener == null) {
            return true;
        }
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            ADSuyiExposeListener exposeListener = listener;
            releaseExposeCheck();
            exposeListener.onExpose();
            return true;
        }
        return false;
    }

    public void releaseExposeCheck() {
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view = null;
        }
        listener = null;
    }
}
