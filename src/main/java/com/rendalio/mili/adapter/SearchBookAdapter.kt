/*
 * Binds book search results into rows and highlights the current search key inside each title.
 * setSearchKey stores the key and rebinds every row, and convert then reads it twice: an exact,
 * case-sensitive title match shows a tip label and a special background, while highlighting
 * ignores case.
 */
package com.rendalio.mili.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader
import com.rendalio.mili.widget.EnhanceEmphasisTextView
import com.athkalia.emphasis.HighlightMode

class SearchBookAdapter :
    BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_info_search) {

    private var searchKey = ""

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        val etvBookName = holder.getViewOrNull<EnhanceEmphasisTextView>(R.id.etvBookName)
        holder.getViewOrNull<TextView>(R.id.tvBookAuthor)
            ?.setText(item.author)
        holder.getViewOrNull<TextView>(R.id.tvBookIsOver)
            ?.setText(item.serialize)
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
        val searchTipTextView = holder.getView<TextView>(R.id.tvSearchTip)
        val rootView = holder.getView<ConstraintLayout>(R.id.clItemRoot)
        // Both branches set the visibility and the background because rows are recycled; without
        // the else branch, a reused row would keep an earlier match's tip and background.
        if (searchKey == item.title) {
            searchTipTextView.visibility = View.VISIBLE
            rootView.setBackgroundResource(R.drawable.bg_search_book_first_hint)
        } else {
            searchTipTextView.visibility = View.GONE
            rootView.setBackgroundResource(0)
        }
        etvBookName?.text = item.title
        etvBookName?.textToHighlight = searchKey
        etvBookName?.textHighlightColor = R.color.red
        etvBookName?.highlightMode = HighlightMode.TEXT
        etvBookName?.isCaseInsensitive = true
        // Runs after text, key, colour, mode and case flag are all set, so the highlight uses this
        // row's values.
        etvBookName?.applyHighlight()
    }

    fun setSearchKey(searchWord: String) {
        searchKey = searchWord
        // Every row is rebound, because both the tip and the highlight depend on the key.
        notifyDataSetChanged()
    }
}
