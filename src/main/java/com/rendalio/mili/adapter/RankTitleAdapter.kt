package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.RankTitleEntity

/**
 * The ranking orders; the selected one, the first until another is chosen, is drawn selected.
 */
class RankTitleAdapter : BaseQuickAdapter<RankTitleEntity, BaseViewHolder>(R.layout.item_rank_title) {

    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // The whole list rebinds because the previously selected row is not kept; index counts
        // list items, header rows excluded.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RankTitleEntity) {
        holder.setText(R.id.tvRankTitle, item.title)
        holder.itemView.isSelected = holder.adapterPosition - headerLayoutCount == selectedIndex
    }
}
