/*
 * Binds each BookInfoEntity to an item_record_favor row with its title, intro text taken from
 * ncontent, author, category and cover, plus a checkbox that is visible only in check mode.
 * Checking a row writes straight to the item's isChecked, so the selection lives in the data list
 * and survives scrolling.
 */
package com.rendalio.mili.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

class RecordFavorAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_record_favor){

    private var checkMode = false

    /**
     * notifyDataSetChanged makes convert run again for the visible rows, which reapplies checkMode
     * to each checkbox.
     */
    fun setCheckMode(mode: Boolean) {
        checkMode = mode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvBookTitle, item.title)
        holder.setText(R.id.tvBookIntro, item.ncontent)
        holder.setText(R.id.tvBookAuthor, item.author)
        holder.setText(R.id.tvBookCategory, item.category_name)

        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivBook))

        holder.setVisible(R.id.cbBookRecord, checkMode)

        val checkBox = holder.getView<CheckBox>(R.id.cbBookRecord)
        // detach the recycled view's old listener so it does not update the previous item
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
        }

    }
}
