package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView
import com.rendalio.mili.R

/**
 * Reader tools menu dropped below the given view, shadow under it: detail, shelf, share, report,
 * error report and the go-to buttons (dialog_book_read_tools).
 */
class BookReadToolsDialog : PartShadowPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the part-shadow popup; callers wire its buttons by id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_read_tools
}
