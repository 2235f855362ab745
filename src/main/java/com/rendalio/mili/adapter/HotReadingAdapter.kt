package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader

/**
 * The channel's hot books as small covers with title and author.
 */
class HotReadingAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_small) {

    /**
     * The page the caller last loaded; the caller steps it for "change batch".
     */
    var startPage = 1

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.etvBookName, item.title)
        holder.setText(R.id.tvBookAuthor, item.author)
        // Corner radius 10, a little rounder than the 8 used for buttons and products.
        ImageLoader.loadRadiusImage(context, item.pic, holder.getView(R.id.ivBookImg), 10)
    }
}
