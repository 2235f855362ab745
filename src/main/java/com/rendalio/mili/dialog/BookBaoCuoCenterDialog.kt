package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

/**
 * Error-report popup in the middle of the reader: reason list, detail text, close and submit
 * (dialog_book_bao_cuo_center). The caller wires the buttons.
 */
class BookBaoCuoCenterDialog : CenterPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the popup; its view ids are what the caller wires.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_bao_cuo_center
}
