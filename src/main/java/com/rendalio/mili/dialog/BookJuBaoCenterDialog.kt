package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

/**
 * Report popup in the middle of the screen: reason list, detail text, hotline, close and submit
 * (dialog_book_ju_bao_center). The caller wires the buttons.
 */
class BookJuBaoCenterDialog : CenterPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the popup; its view ids are what the caller wires.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_ju_bao_center
}
