/*
 * Shows each new book as a banner card: its description runs vertically and is cut to 100
 * characters, with title, rating, author and category, cover image and a shelf button. Each card
 * is filled in one convert call, and the button text depends on the item's shelf status.
 */
package com.rendalio.mili.adapter

import app.dispatch.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.widget.TextViewVertical

class NewBookComingAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.banner_new_book_coming) {

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        val tvDesc = holder.getView<TextViewVertical>(R.id.tvDesc)
        // Content longer than 100 characters is cut to its first 100 and "…" is added. A
        // 150-character text shows 100 characters plus the ellipsis, and a text of exactly 100 is
        // shown unchanged.
        tvDesc.setText(if (item.getContent().length > 100) {
            item.getContent().subSequence(0, 100).toString()+"…" }else{ item.getContent() })
        tvDesc.setTextSize(36F)
        holder.setText(R.id.tvBookName, item.getTitle())
        holder.setText(R.id.tvBookScore, item.getRating())
        holder.setText(R.id.tvBookType,
                item.getAuthor()+"•"+item.getCategory_name())
        ImageLoader.loadImage(context, item.getPic(),holder.getView(R.id.iv_book))


        // Only a shelf status of 0 gives the add-to-shelf label. Any other value shows the
        // already-added label.
        if (item.getShelf_status() ==0){
            holder.setText(R.id.tvBtnFavor,"加入书架")
        }else{
            holder.setText(R.id.tvBtnFavor,"已添加")

        }
    }

}
