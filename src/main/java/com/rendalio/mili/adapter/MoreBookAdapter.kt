/*
 * Binds a book to a horizontal row, setting each text field only if the inflated layout holds that
 * view, and loads the cover through loadRadiusImage with 10.
 */
package com.rendalio.mili.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

class MoreBookAdapter(layoutResId: Int) :
    BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_horizon) {

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        // getViewOrNull returns null for ids absent from the layout, so those fields are skipped;
        // the cover below uses getView and so needs ivBookCover in the layout.
        holder.getViewOrNull<TextView>(R.id.tvBookTitle)
            ?.run { this.text = item.title }
        holder.getViewOrNull<TextView>(R.id.tvBookAuthor)
            ?.run { this.text = item.author }
        holder.getViewOrNull<TextView>(R.id.tvBookStatus)
            ?.run { this.text = item.serialize }
        holder.getViewOrNull<TextView>(R.id.tv_book_word)
            ?.run { this.text = item.word }
        // The view named for score gets monthly hits, while tvBookScore further down gets the
        // rating.
        holder.getViewOrNull<TextView>(R.id.tv_book_score)
            ?.run { this.text = item.hits_month }
        holder.getViewOrNull<TextView>(R.id.tvBookIntroduce)
            ?.run { this.text = item.content }
        holder.getViewOrNull<TextView>(R.id.tvBookType)
            ?.run { this.text = item.category_name }
        holder.getViewOrNull<TextView>(R.id.tvBookScore)
            ?.run { this.text = item.rating }
        ImageLoader.loadRadiusImage(
            context,
            item.pic,
            holder.getView<ImageView>(R.id.ivBookCover),
            10
        )
    }

}
