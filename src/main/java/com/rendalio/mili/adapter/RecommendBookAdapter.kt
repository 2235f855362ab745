/*
 * Loads each recommended book's cover with corner radius 10 and shows its title; author and
 * description are not shown, and taps are left to the caller.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader

/**
 * Books recommended on the detail page: cover and title.
 */
class RecommendBookAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_recommend_book) {

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        ImageLoader.loadRadiusImage(context, item.pic, holder.getView(R.id.ivBook), 10)
        holder.setText(R.id.tvBookTitle, item.title)
    }
}
