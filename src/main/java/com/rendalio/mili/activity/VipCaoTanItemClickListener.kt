/*
 * Handles taps on the exchange list set up by VipCenterExchangeAdapterFactory. It marks the tapped
 * item as chosen in the adapter and rewrites the tvAliPay label with that item's money.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.R
import com.rendalio.mili.adapter.VipCaoTanAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class VipCaoTanItemClickListener(
        private val caoTanAdapter: VipCaoTanAdapter,
        private val activity: VipCenterActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        caoTanAdapter.setChoosedPosition(position)
        // For example, an item whose money is 30 gives the label 支付宝支付30元.
        activity.findViewById<TextView>(R.id.tvAliPay).text =
                "支付宝支付${caoTanAdapter.getItem(position).money}元"
    }
}
