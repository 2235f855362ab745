/*
 * Shows a book list whose first position uses a header layout with more fields, while every later
 * position uses the small book layout. ItemTypeResolver chooses the type from the position alone.
 * The init block registers one layout per type, and convert fills views according to the holder's
 * type.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.dispatch.ImageLoader
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

class SexBiBeiAdapter : BaseDelegateMultiAdapter<BookInfoEntity, BaseViewHolder>() {

    var startPage = 1
    class ItemTypeResolver : BaseMultiTypeDelegate<BookInfoEntity>() {
        // the first item uses the header layout, all others the small one
        override fun getItemType(data: List<BookInfoEntity>, position: Int): Int {
            return when (position) {
                0 -> 2449
                else -> 2450
            }
        }
    }

    init {
        // The delegate is set first so that getMultiTypeDelegate returns it and the addItemType
        // chain runs instead of being skipped by the safe calls.
        setMultiTypeDelegate(ItemTypeResolver())
        // The type ids 2449 and 2450 must match those returned by ItemTypeResolver and checked in
        // convert.
        getMultiTypeDelegate()?.addItemType(2449, R.layout.item_sex_bi_bei_header)
            ?.addItemType(2450, R.layout.item_book_info_small)
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        when(holder.itemViewType) {
            2449 -> {
                holder.setText(R.id.etvBookName, item.title)
                // Author and category share one line, so "A" and "B" show as "A · B". Serialize
                // and word are joined the same way below.
                holder.setText(R.id.tvBookType, item.author + " · " + item.category_name)
                holder.setText(R.id.tvBookContent, item.content)
                holder.setText(R.id.tvQuanZhong, item.serialize + " · " + item.word)
                holder.setText(R.id.tvBooknum, item.hits_month)
                ImageLoader.loadRadiusImage(context,item.pic,holder.getView(R.id.ivBookImg),10)
            }
            2450 -> {
                // Small rows fill only the title, author and cover.
                holder.setText(R.id.etvBookName, item.title)
                holder.setText(R.id.tvBookAuthor, item.author)
                ImageLoader.loadRadiusImage(context,item.pic,holder.getView(R.id.ivBookImg),10)
            }
        }
    }
}
