/*
 * Shows a list of hot new books in which the first row uses a larger header layout and every later
 * row uses a small book layout. A nested delegate picks a view-type key from the row position. The
 * init block maps each key to its layout, and convert branches on the same key so that it only
 * sets views that exist in the chosen layout. The keys 2449 and 2450 must stay the same in all
 * three places.
 */
package com.rendalio.mili.adapter

import app.dispatch.ImageLoader
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

class NewBookHotAdapter : BaseDelegateMultiAdapter<BookInfoEntity, BaseViewHolder>() {

    class ItemViewTypeSelector : BaseMultiTypeDelegate<BookInfoEntity>() {
        /**
         * The type depends only on position, not on the item. After any insert or removal at the
         * top, whichever item lands at index 0 is drawn as the header.
         */
        override fun getItemType(data: List<BookInfoEntity>, position: Int): Int {
            // 第一项使用头部布局
            return if (position == 0) {
                2449
            } else {
                2450
            }
        }
    }

    /**
     * Public and mutable with a starting value of 1. This class never reads it, so any paging that
     * uses it happens in its callers.
     */
    var startPage = 1

    init {
        // The delegate has to be set before getMultiTypeDelegate can return it. Otherwise the let
        // block is skipped and no layouts are registered for either key.
        setMultiTypeDelegate(ItemViewTypeSelector())
        getMultiTypeDelegate()?.let {
            it.addItemType(2449, R.layout.item_new_book_hot_header)?.
                    addItemType(2450, R.layout.item_book_info_small)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        // Branching on the holder's view type, not on the position, keeps the binding consistent
        // with the layout that was actually inflated.
        when (holder.getItemViewType()) {
            2449 -> {
                holder.setText(R.id.tvBookName, item.getTitle())
                holder.setText(R.id.tvReadingNum, item.getHits_month())
                holder.setText(R.id.tvBookTypeResource, item.getCategory_name())
                holder.setText(R.id.tvDesc, item.getContent())
                holder.setText(R.id.tvBookType, item.getAuthor()+" · " + item.getCategory_name())

                // Joins serialize state and word count with a middle dot, for example "连载·30万".
                holder.setText(R.id.tvEndState, item.getSerialize()+"·"+ item.getWord())

                ImageLoader.loadRadiusImage(context,
                        item.getPic(), holder.getView(R.id.iv_book), 10)
            }
            2450 -> {

                holder.setText(R.id.tvBookName, item.getTitle())
                holder.setText(R.id.tvBookType, item.getAuthor())
                ImageLoader.loadRadiusImage(context,
                        item.getPic(), holder.getView(R.id.iv_book), 10)
            }
        }

    }
}
