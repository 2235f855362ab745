/*
 * Shows reading-preference categories as selectable labels. Selection has two modes: at first the
 * row whose category id matches chooseId is selected, and after setChoosePosition the selection
 * follows a stored adapter position instead. In id mode, binding records the position of the
 * matching row, so choosedPosition is filled in lazily as rows are bound.
 */
package com.rendalio.mili.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.CategoryEntity

/**
 * 阅读偏好
 */
class ReadingPreferAdapter(private val chooseId: Int,
                           var choosedPosition :Int = -1) :BaseQuickAdapter<CategoryEntity,
        BaseViewHolder>(R.layout.item_reading_prefer) {
    /**
     * False until setChoosePosition is called with choosed true. Calling it with false returns to
     * matching by chooseId.
     */
    private var chooseMode =false


    override fun convert(holder: BaseViewHolder, item: CategoryEntity) {

        if (chooseMode){
            holder.getView<TextView>(R.id.tvReadingPrefer).setSelected(choosedPosition==holder.adapterPosition)
        }else{
            holder.getView<TextView>(R.id.tvReadingPrefer).setSelected(chooseId == item.getId())
            // Until the row matching chooseId has been bound, choosedPosition keeps its
            // constructor value, -1 by default.
            if (chooseId==item.getId()){
                choosedPosition =holder.adapterPosition
            }
        }

        holder.setText(R.id.tvReadingPrefer, item.getTitle())
    }

    /**
     * Stores the position and rebinds every row, so only one row is selected. For example,
     * setChoosePosition(3) selects only row 3 and clears all the others.
     */
    fun setChoosePosition(position: Int,choosed :Boolean =true){
        this.choosedPosition =position
        this.chooseMode =choosed
        notifyDataSetChanged()
    }

}
