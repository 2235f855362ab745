package com.rendalio.mili.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.adapter.VipPayWayAdapter
import h.f.a.b.a.t.g_2

/**
 * Only stores the tapped position as the chosen pay method.
 */
class VipPayWayItemClickListener(
        private val payWayAdapter: VipPayWayAdapter
) : g_2 {
    override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        payWayAdapter.setChoosedPosition(position)
    }
}
