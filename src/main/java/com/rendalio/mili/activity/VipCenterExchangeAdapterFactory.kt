/*
 * Sets up the horizontal exchange list rvVipExchange and returns its adapter, which is already
 * attached and reports taps through VipCaoTanItemClickListener.
 */
package com.rendalio.mili.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendalio.mili.R
import com.rendalio.mili.adapter.VipCaoTanAdapter
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class VipCenterExchangeAdapterFactory(
        private val activity: VipCenterActivity
) : (() -> VipCaoTanAdapter) {
    override fun invoke(): VipCaoTanAdapter {
        val caoTanAdapter = VipCaoTanAdapter()
        activity.findViewById<RecyclerView>(R.id.rvVipExchange).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A transparent divider with the normal_divider width serves only as spacing between the
        // horizontal items.
        val decoration = VerticalDividerItemDecoration.Builder(activity).sizeResId(R.dimen.normal_divider).colorResId(R.color.transparent).build()
        // Each invoke adds one more decoration to the same RecyclerView, so repeated calls add to
        // the spacing.
        activity.findViewById<RecyclerView>(R.id.rvVipExchange).addItemDecoration(decoration)
        activity.findViewById<RecyclerView>(R.id.rvVipExchange).adapter = caoTanAdapter
        caoTanAdapter.setOnItemClickListener(VipCaoTanItemClickListener(caoTanAdapter, activity))
        return caoTanAdapter
    }
}
