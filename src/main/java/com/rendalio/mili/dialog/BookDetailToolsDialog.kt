package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView
import com.rendalio.mili.R

/**
 * Book-detail tools menu dropped below the given view, shadow under it: its own header and the
 * add-to-shelf, share, report and book-city buttons (dialog_book_detail_tools).
 */
class BookDetailToolsDialog : PartShadowPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the part-shadow popup; callers wire its buttons by id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_detail_tools
}
