/*
 * Binds each package entry into a list row showing its current price, title, crossed-out original
 * price or new-user badge, and styles one row as chosen. The chosen index lives in choosePosition.
 * setChoosedPosition changes it and rebinds every row. convert compares it with the holder's
 * adapter position to pick the colours and backgrounds.
 */
package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.TaoCanEntity

import com.blankj.utilcode.util.ConvertUtils

/**
 * 升级套餐适配器
 * */
class VipCaoTanAdapter(
    // 当前选中项
    var choosePosition: Int = 0
) :
    BaseQuickAdapter<TaoCanEntity, BaseViewHolder>(R.layout.item_vip_tao_cao) {
    /**
     * 设置选中索引
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun setChoosedPosition(position: Int) {
        choosePosition = position
        // Rebinding all rows lets the previously chosen row drop its chosen style and the new one
        // gain it. Refreshing only the new index would leave two rows looking chosen.
        notifyDataSetChanged()
    }

    /**
     * A nonzero new_user shows the badge and hides the original price, and zero does the reverse.
     * For example, new_user = 1 shows only the badge.
     */
    override fun convert(holder: BaseViewHolder, item: TaoCanEntity) {
        // 新人专属
        holder.setVisible(R.id.tvOnlyNewUser, item.new_user != 0)
        // 单品价格
        holder.setVisible(R.id.tvOringinFee, item.new_user == 0)
        // 套餐现价
        val badgeSpan = SpannableString("¥ ${item.money}")
        // The span covers index 0 up to 1, so only the "¥" sign is drawn at 12sp, converted to
        // pixels. For money 30, "¥ 30" keeps the TextView's own size for " 30".
        badgeSpan.setSpan(
            TextAppearanceSpan(null, 0, ConvertUtils.sp2px(12f),  null,  null), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(R.id.tvTaoCanFee, badgeSpan)
        // 载入单品原价
        holder.setText(R.id.tvOringinFee, "¥"+item.original_price)
        // 套餐名
        holder.setText(R.id.tvTaoCanName, "${item.title}")
        // 给单品价格中间划线
        holder.getView<TextView>(R.id.tvOringinFee).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // 选中/未选中样式
        holder.getView<ConstraintLayout>(R.id.clVipCaoCan).isSelected =
            choosePosition == holder.adapterPosition
        // 选中/未选中时隔文本配色
        if (choosePosition == holder.adapterPosition) {
            // Every colour and the badge background are set in both branches, so a recycled row
            // never keeps the other state's styling.
            holder.setTextColor(
                R.id.tvTaoCanName,
                this.context.resources.getColor(R.color.color_fu_li2)
            )
            holder.setTextColor(
                R.id.tvTaoCanFee,
                this.context.resources.getColor(R.color.color_fu_li2)
            )
            holder.setTextColor(
                R.id.tvOnlyNewUser,
                this.context.resources.getColor(R.color.white)
            )
            holder.setBackgroundResource(R.id.tvOnlyNewUser, R.drawable.bg_corner_fd6d4d_bottom)
        } else {
            holder.setTextColor(
                R.id.tvTaoCanName,
                this.context.resources.getColor(R.color.color_999999)
            )
            holder.setTextColor(
                R.id.tvTaoCanFee,
                this.context.resources.getColor(R.color.color_333333)
            )
            holder.setTextColor(
                R.id.tvOnlyNewUser,
                this.context.resources.getColor(R.color.color_888888)
            )
            holder.setBackgroundResource(R.id.tvOnlyNewUser, R.drawable.bg_corner_gray_bottom)
        }
    }
}
