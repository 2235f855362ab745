// Stand-in for XPopup's PopupInfo (com.lxj.xpopup, not served): the options a popup is shown with.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

public class PopupInfo {
    /** The view the popup sits below; null centres it. */
    public View atView;
    /** Null: the popup's own fade. */
    public PopupAnimator customAnimator;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean moveUpToKeyboard = true;
}
