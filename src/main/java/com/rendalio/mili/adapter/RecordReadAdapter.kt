/*
 * Binds each BookInfoEntity to an item_record_read row with its title, reading progress as a
 * percentage, chapter title, time, author, category and cover. The shelf controls at the end of
 * the row depend on both check mode and shelf_status. The checkbox selection is stored on
 * item.isChecked, as in the other record adapters.
 */
package com.rendalio.mili.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

class RecordReadAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_record_read){

    private var checkMode = false

    fun setCheckMode(mode: Boolean) {
        checkMode = mode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvBookTitle, item.title)
        // progress is joined in as it is, so a value of 35 reads as 已读35%, with no rounding or
        // clamping here.
        holder.setText(R.id.tvBookProgress, "已读"+item.progress+"%")
        holder.setText(R.id.tvBookChapters, item.chapter_title)
        holder.setText(R.id.tvBookReadTime, item.ftime)
        holder.setText(R.id.tvBookAuthor, item.author)
        holder.setText(R.id.tvBookCategory, item.category_name)

        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivBook))

        val ivBtnAddBookShelf = holder.getView<ImageView>(R.id.ivBtnAddBookShelf)
        val tvBtnAddSucc = holder.getView<TextView>(R.id.tvBtnAddSucc)

        // Every branch sets both views, because recycled rows keep the visibility left by the
        // previous item. In check mode both shelf controls are hidden. Otherwise a shelf_status of
        // 0 shows the add button, and any other value shows the added text.
        if(checkMode) {
            ivBtnAddBookShelf.visibility = View.GONE
            tvBtnAddSucc.visibility = View.GONE
        }else {
            if (item.shelf_status == 0) {
                ivBtnAddBookShelf.visibility = View.VISIBLE
                tvBtnAddSucc.visibility = View.GONE
            } else {
                ivBtnAddBookShelf.visibility = View.GONE
                tvBtnAddSucc.visibility = View.VISIBLE
            }
        }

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
