/*
 * Binds recommended books into the same row layout as search results, filling the text fields and
 * cover image but doing no highlighting and no match tip.
 */
package com.rendalio.mili.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader
import com.rendalio.mili.widget.EnhanceEmphasisTextView

class SearchRecommendBookAdapter :
    BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_search) {

    /**
     * Each text view is looked up with getViewOrNull, so a view missing from the layout is
     * skipped. The cover image uses getView, so ivBookImg must exist.
     */
    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.getViewOrNull<EnhanceEmphasisTextView>(R.id.etvBookName)
            ?.setText(item.title)
        holder.getViewOrNull<TextView>(R.id.tvBookAuthor)
            ?.setText(item.author)
        holder.getViewOrNull<TextView>(R.id.tvBookIsOver)
            ?.setText(item.serialize)
        // Word count and monthly hits are joined by a bullet, for example "120•35".
        holder.getViewOrNull<TextView>(R.id.tvBookNum)
            ?.setText(item.word + "•" + item.hits_month)
        holder.getViewOrNull<TextView>(R.id.tvBookLikes)
            ?.setText(item.hits_month)
        holder.getViewOrNull<TextView>(R.id.tvBookContent)
            ?.setText(item.content)
        holder.getViewOrNull<TextView>(R.id.tvBookType)
            ?.setText(item.category_name)
        holder.getViewOrNull<TextView>(R.id.tvQuanZhong)
            ?.setText(item.rating)

        ImageLoader.loadImage(
            context,
            item.pic,
            holder.getView<ImageView>(R.id.ivBookImg)
        )
    }
}
