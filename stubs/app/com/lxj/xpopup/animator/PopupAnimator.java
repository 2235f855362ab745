// Stand-in for XPopup's PopupAnimator (com.lxj.xpopup, not served): how a popup appears and goes away.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    /** The view that is animated; the popup sets it before initAnimator(). */
    public View targetView;
    /** Milliseconds the dismiss animation takes; the popup is removed after it. */
    public int animationDuration;

    public PopupAnimator() {
    }

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    public int getDuration() {
        return animationDuration;
    }
}
