/*
 * A shared, stateless callback whose update hook does nothing, passed to the feedback screen's
 * image viewer popup.
 */
package com.rendalio.mili.activity

import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener

object ImageViewerListener: OnSrcViewUpdateListener {
    override fun onSrcViewUpdate(view: ImageViewerPopupView, position: Int) {
    }
}
