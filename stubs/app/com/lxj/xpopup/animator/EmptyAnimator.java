// Stand-in for XPopup's EmptyAnimator (com.lxj.xpopup, not served): the popup appears and goes at once.
package com.lxj.xpopup.animator;

public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator() {
        super(null, 0);
    }

    @Override
    public void initAnimator() {
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}
