/*
 * Shows withdrawal amounts as cards with a tip label, one card chosen at choosePosition.
 * setChoosedPosition stores the index and rebinds all cards. convert sets the chosen card's
 * background and tip styling, the amount with a 元 suffix, and tip text chosen from ad_views.
 */
package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.WithdrawInfoEntity

/**
 * 提现适配器
 * */
class WithdrawAdapter(var choosePosition: Int = 0) :  BaseQuickAdapter<WithdrawInfoEntity, BaseViewHolder>(R.layout.item_withdraw) {
    /**
     * 设置索引值
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun setChoosedPosition(position:Int){
        choosePosition = position
        // A full rebind is needed so the old chosen card loses its selected background and tip
        // style.
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: WithdrawInfoEntity) {
        // 是否选中背景
        holder.getView<RelativeLayout>(R.id.rlMain).isSelected = choosePosition == holder.adapterPosition
        // 是否选中文字颜色
        if (choosePosition == holder.adapterPosition) {
            // Background and text colour are set in both branches, so a recycled card carries no
            // stale styling.
            holder.setBackgroundResource(R.id.tvTips, R.drawable.card_selwithdraw)
            holder.setTextColor(R.id.tvTips, context.resources.getColor(R.color.white))
        } else {
            holder.setBackgroundResource(R.id.tvTips, R.drawable.card_unwithdraw)
            holder.setTextColor(R.id.tvTips, context.resources.getColor(R.color.color_888888))
        }
        // 价格
        holder.setText(R.id.tvMoney, "${item.withdraw_amount}元")
        // 根据所需看广告次数设置提示
        if(item.ad_views == 0){
            // Only an ad_views of exactly 0 gives the "no ads needed" text. Any other count,
            // including a negative one, falls to the instant-arrival text.
            holder.setText(R.id.tvTips, "无需看广告")
        }
        else{
            holder.setText(R.id.tvTips, "秒到")
        }

    }
}
