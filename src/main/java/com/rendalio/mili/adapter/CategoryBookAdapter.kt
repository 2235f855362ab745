/*
 * Binds one row of a category book list. It writes title, author with category, serial status with
 * word count, monthly hits, description, type and rating into text views, then loads the cover.
 */
package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader

class CategoryBookAdapter :
    BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_category) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        // getViewOrNull skips any of these text views that the layout lacks. Only ivBook is
        // fetched with getView, so that is the one view this binding requires.
        holder.getViewOrNull<TextView>(R.id.tvTitle)?.text = item.title
        holder.getViewOrNull<TextView>(R.id.tvAuthor)?.text = item.author + "·" + item.category_name
        holder.getViewOrNull<TextView>(R.id.tvSub)?.text = "·" + item.serialize + "·" + item.word
        holder.getViewOrNull<TextView>(R.id.tvSubscription)?.text = item.word
        holder.getViewOrNull<TextView>(R.id.tvHot)?.text = item.hits_month
        holder.getViewOrNull<TextView>(R.id.tvDes)?.text = item.content
        holder.getViewOrNull<TextView>(R.id.tvType)?.text = item.category_name
        holder.getViewOrNull<TextView>(R.id.tvScore)?.text = item.rating
        ImageLoader.loadImage(
            context,
            item.pic,
            holder.getView<ImageView>(R.id.ivBook)
        )

    }

}
