package com.rendalio.mili.activity

import com.lxj.xpopup.core.ImageViewerPopupView
import h.o.c.f.g_2

object ImageViewerListener: g_2 {
    /**
     * Intentionally does nothing; the viewer API requires a listener to be passed in.
     */
    override fun a(view: ImageViewerPopupView, position: Int) {
    }
}
