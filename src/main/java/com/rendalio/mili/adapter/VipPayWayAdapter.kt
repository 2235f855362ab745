/*
 * Lists payment methods as rows with a loaded icon and title, and marks the row at choosePosition
 * through both its selected state and its radio button. setChoosedPosition stores the new index
 * and rebinds all rows.
 */
package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.RadioButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.PayTypeEntity

import app.dispatch.ImageLoader

/**
 * 升级套餐-支付方式适配器
 * */
class VipPayWayAdapter(
    // 当前选择项
    var choosePosition: Int = 0
) : BaseQuickAdapter<PayTypeEntity, BaseViewHolder>(R.layout.item_vip_pay_way) {
    /**
     * 设置当前选中项
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun setChoosedPosition(position: Int) {
        choosePosition = position
        // Each row's radio is only set inside convert. Rebinding every row is what unchecks the
        // previously chosen one.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: PayTypeEntity) {
        // 整行是否选中
        holder.getView<ConstraintLayout>(R.id.clVipPayWay).isSelected = choosePosition == holder.adapterPosition
        // 是否选中
        holder.getView<RadioButton>(R.id.rbPayWay).isChecked = choosePosition == holder.adapterPosition
        // 支付方式图标
        ImageLoader.loadImage(context, item.icon, holder.getView<ImageView>(R.id.ivPayWayIcon))
        // 支付方式名
        holder.setText(R.id.tvPayWayTitle, item.title)
    }
}
