package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader

/**
 * Hot serialised books, each with a button that adds it to the shelf or removes it.
 */
class ReGengBookAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_add_shelf) {

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        bindShelfBook(holder, item)
    }

    companion object {
        /** Shared with WanBenBookAdapter: the two lists show their books alike. */
        fun bindShelfBook(holder: BaseViewHolder, item: BookInfoEntity) {
            // Uses the item view's context rather than an adapter's, so either adapter can call
            // this.
            ImageLoader.loadRadiusImage(holder.itemView.context, item.pic, holder.getView(R.id.ivBook), 10)
            holder.setText(R.id.tvBookTitle, item.title)
            // For example, author "A", category "B" and word "C" give "A · B · C".
            holder.setText(R.id.tvBookAuthor, item.author + " · " + item.category_name + " · " + item.word)
            holder.setText(R.id.tvBookDesc, item.content)
            // Any shelf_status other than 0 shows the remove icon.
            holder.setImageResource(
                R.id.ivBtnAddBookShelf,
                if (item.shelf_status == 0) R.drawable.ic_book_add_bookshelf else R.drawable.ic_book_remove_bookshelf
            )
        }
    }
}
