package com.rendalio.mili.activity

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.R
import com.rendalio.mili.adapter.VipCaoTanAdapter
import com.rendalio.mili.entity.TaoCanEntity
import h.f.a.b.a.t.g_2

/**
 * Marks the tapped plan and shows its price on the Alipay button.
 */
class VipCaoTanItemClickListener(
        private val caoTanAdapter: VipCaoTanAdapter,
        private val activity: VipCenterActivity
) : g_2 {
    override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        caoTanAdapter.setChoosedPosition(position)
        // Assumes every adapter item is a TaoCanEntity; other items throw ClassCastException.
        activity.findViewById<TextView>(R.id.tvAliPay).text =
                "支付宝支付${(caoTanAdapter.getItem(position) as TaoCanEntity).money}元"
    }
}
