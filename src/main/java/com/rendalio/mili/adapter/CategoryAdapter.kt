/*
 * Keeps one selected index and redraws every chip when it changes, marking the chip whose data
 * position matches.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.CategoryEntity

/**
 * Filter chips; the selected one, the first until another is chosen, is drawn selected.
 */
class CategoryAdapter : BaseQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_category) {

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full redraw also clears the chip that was selected before.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CategoryEntity) {
        holder.setText(R.id.tvCategory, item.title)
        // Header rows are subtracted; with one header, the holder at adapter position 3 is chip 2.
        holder.itemView.isSelected = holder.adapterPosition - headerLayoutCount == selectedPosition
    }
}
