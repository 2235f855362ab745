// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup, not served): content right below atView, shadow only below it.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/** BasePopupView places the content and starts the shadow at the bottom of popupInfo.atView. */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
