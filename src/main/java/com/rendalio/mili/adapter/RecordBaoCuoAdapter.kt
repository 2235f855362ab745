/*
 * Binds each BookInfoEntity to an item_record_ju_bao row showing its title, author, category,
 * reason, content after a fixed prefix, and cover image. A selection checkbox appears only in
 * check mode. The selection is kept on each item's isChecked flag, so callers read the chosen rows
 * from the adapter's data rather than from its views.
 */
package com.rendalio.mili.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

class RecordBaoCuoAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_record_ju_bao){

    private var checkMode = false

    /**
     * Rebinds every row so that each checkbox's visibility follows the new mode.
     */
    fun setCheckMode(mode: Boolean) {
        checkMode = mode
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvBookTitle, item.title)
        holder.setText(R.id.tvBookAuthor, item.author)
        holder.setText(R.id.tvBookCategory, item.category_name)
        holder.setText(R.id.tvBookJuBaoReson, item.reason)
        holder.setText(R.id.tvBookJuBaoContent, "补充信息："+item.content)

        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivBook))

        holder.setVisible(R.id.cbBookRecord, checkMode)

        val checkBox = holder.getView<CheckBox>(R.id.cbBookRecord)
        // detach the recycled view's old listener so it does not update the previous item
        checkBox.setOnCheckedChangeListener(null)
        // Restored from the item on every bind, because a recycled row still shows the checked
        // state of the item it held before.
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
        }
    }
}
