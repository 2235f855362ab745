package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

/**
 * Rating popup in the middle of the screen: the book, its score and a star bar to choose one
 * (dialog_book_remark). The caller fills it and wires the buttons.
 */
class BookRemarkDialog : CenterPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the popup; the caller fills and wires it by view id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_remark
}
