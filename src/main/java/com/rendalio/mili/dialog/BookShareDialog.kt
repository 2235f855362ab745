package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

/**
 * Share popup in the middle of the screen: the book and the WeChat / Moments buttons
 * (dialog_book_share). The caller fills it and wires the buttons.
 */
class BookShareDialog : CenterPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the popup; the caller fills and wires it by view id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_share
}
