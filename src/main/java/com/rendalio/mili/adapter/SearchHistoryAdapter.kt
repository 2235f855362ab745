/*
 * Shows each string as given in one chip; the adapter keeps no selection and handles no taps
 * itself.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R

/**
 * Search words (history or hot words) as chips.
 */
class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvSearchKey, item)
    }
}
