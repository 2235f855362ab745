/*
 * Item click handler for the pay-way list. It passes only the tapped position to
 * setChoosedPosition on the adapter it was built with and ignores the adapter argument.
 */
package com.rendalio.mili.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.adapter.VipPayWayAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class VipPayWayItemClickListener(
        private val payWayAdapter: VipPayWayAdapter
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        payWayAdapter.setChoosedPosition(position)
    }
}
