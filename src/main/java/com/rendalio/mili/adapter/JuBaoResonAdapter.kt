/*
 * select redraws only the old and the new chip. It adds the header count because notifications use
 * adapter positions, while selectedPosition counts data items.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R

/**
 * Report reasons as chips; exactly one is selected, the first one until another is tapped.
 */
open class JuBaoResonAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_reason) {

    var selectedPosition = 0
        private set

    fun select(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // If position equals old, the same chip is simply redrawn twice.
        notifyItemChanged(old + headerLayoutCount)
        notifyItemChanged(position + headerLayoutCount)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvReason, item)
        holder.itemView.isSelected = holder.adapterPosition - headerLayoutCount == selectedPosition
    }
}
