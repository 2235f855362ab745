/*
 * Binds each BookInfoEntity to an item_record_rating row with its title, author, category, cover,
 * a star bar, the score text with a suffix, and a sentence built around rating_count. Check mode
 * shows a checkbox whose state is stored on item.isChecked, as in the other record adapters.
 */
package com.rendalio.mili.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

import per.wsj.library.AndRatingBar

class RecordRatingAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_record_rating){

    private var checkMode = false

    /**
     * Rebinding all rows after the switch also reloads the cover images and redraws the ratings,
     * not just the checkboxes.
     */
    fun setCheckMode(mode: Boolean) {
        checkMode = mode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvBookTitle, item.title)
        holder.setText(R.id.tvBookAuthor, item.author)
        holder.setText(R.id.tvBookCategory, item.category_name)

        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivBook))

        val rbBookScore = holder.getView<AndRatingBar>(R.id.rbBookScore)

        // the rating bar shows half of the score; unparsable scores count as 0
        rbBookScore.setRating(((item.rating?.toFloatOrNull()?:0f) / 2f))
        holder.setText(R.id.tvBookScore, item.rating + "分")

        holder.setText(R.id.tvBookScoreCount, "已有"+item.rating_count+"人为此书评分了，更期待您的评分哦…")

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
