package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView
import com.rendalio.mili.R

/**
 * Bookshelf tools menu over the part of the screen below the given view, shadow under it:
 * favourites, ratings, shelf manager, search, sign and close (dialog_book_shelf_tools).
 */
class BookShelfToolsDialog : PartShadowPopupView {
    constructor(context: Context) : super(context)

    /**
     * XPopup inflates this layout into the part-shadow popup; callers wire its buttons by id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_book_shelf_tools
}
