package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

/**
 * Finished books, each with a button that adds it to the shelf or removes it.
 */
class WanBenBookAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_add_shelf) {

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        // Binding comes from ReGengBookAdapter, so both adapters must keep the layout
        // item_book_add_shelf.
        ReGengBookAdapter.bindShelfBook(holder, item)
    }
}
