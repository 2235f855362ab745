/*
 * Shows a row of sign-in day cells. Each cell has a status icon, a day label and left and right
 * connector bars, and a bar is coloured only between two neighbouring signed days. convert reads
 * neighbouring items by adapterPosition, so it depends on list order. It reports back through two
 * callbacks: alreadySign gets today's signed state, and signForFuLi asks for an automatic sign.
 */
package com.rendalio.mili.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.entity.SignDaysEntity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

class SignFuliAdapter(
    val signForFuLi: (SignDaysEntity, Boolean) -> Unit,
    val alreadySign: (Boolean) -> Unit
) : BaseQuickAdapter<SignDaysEntity, BaseViewHolder>(R.layout.item_sign_fu_li) {

    override fun convert(holder: BaseViewHolder, item: SignDaysEntity) {
        val vSignLeft = holder.getView<View>(R.id.vSignLeft)
        val vSignRight = holder.getView<View>(R.id.vSignRight)
        val tvSignJiFen = holder.getView<TextView>(R.id.tvSignJiFen)
        val ivSignStatus = holder.getView<ImageView>(R.id.ivSignStatus)
        // A continue_sign_day of 3 shows as "3天".
        tvSignJiFen.text = "${item.continue_sign_day}天"
        // A signed value of 0 means not signed, and any other value counts as signed.
        if (item.signed == 0) {
            ivSignStatus.setImageResource(R.drawable.ic_sign_not_yet)
            tvSignJiFen.setTextColor(ContextCompat.getColor(tvSignJiFen.context, R.color.white))
        } else {
            ivSignStatus.setImageResource(R.drawable.ic_sign_already)
            tvSignJiFen.setTextColor(ContextCompat.getColor(context, R.color.color_ji_fen))
        }
        if (holder.adapterPosition == 0) {
            // INVISIBLE keeps the bar's space, so the first cell stays aligned with the others.
            vSignLeft.visibility = View.INVISIBLE
        } else {
            vSignLeft.visibility = View.VISIBLE
            // The left bar is coloured only when the previous day and this day are both signed.
            // For example, a previous signed=1 and a current signed=0 give white.
            if (getItem(holder.adapterPosition - 1).signed == 0) {
                vSignLeft.setBackgroundResource(R.color.white)
            } else {
                if (item.signed == 0) {
                    vSignLeft.setBackgroundResource(R.color.white)
                } else {
                    vSignLeft.setBackgroundResource(R.color.color_ji_fen)
                }
            }
        }
        if (holder.adapterPosition == data.size - 1) {
            // The last cell hides its right bar.
            vSignRight.visibility = View.INVISIBLE
        } else {
            vSignRight.visibility = View.VISIBLE
            // The right connector is coloured only when both this day and the next one are signed,
            // so it matches that cell's left connector.
            if (getItem(holder.adapterPosition + 1).signed == 0 || item.signed == 0) {
                vSignRight.setBackgroundResource(R.color.white)
            } else {
                vSignRight.setBackgroundResource(R.color.color_ji_fen)
            }
        }
        // The formatter is built on every bind and is used to read sign_day as a date.
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // When sign_day, parsed as yyyyMMdd with this formatter, is today, alreadySign receives
        // whether that day is signed.
        if (TimeUtils.isToday(item.sign_day, formatter)) {
            alreadySign((item.signed != 0))
        }
        // Auto-sign asks only for today's cell while it is unsigned.
        if (SPUtils.getInstance().getBoolean("autoSign", false) && MiLiWenXueApp.isLogin()
            && item.signed == 0 && TimeUtils.isToday(item.sign_day, formatter)) {
            // convert runs again on every rebind, so this is called each time today's cell is
            // bound while it is still unsigned.
            signForFuLi(item, false)
        }
    }
}
