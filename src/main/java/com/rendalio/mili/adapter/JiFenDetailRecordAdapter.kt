/*
 * Binds one payment record per row. It sets month headers in Chinese and English from create_time
 * and a pay-method label coloured by pay_type. It then shows either a duration in minutes or a
 * money amount, and four label-value lines for order number, pay time, start time and end time.
 * Every timestamp is treated as seconds and multiplied by 1000 before formatting. Each label line
 * greys its first five characters: the four-character label plus the space.
 */
package com.rendalio.mili.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.JiFenDetailEntity

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ConvertUtils
import app.dispatch.FormatUtil

import java.text.SimpleDateFormat
import java.util.Locale

class JiFenDetailRecordAdapter : BaseQuickAdapter<JiFenDetailEntity, BaseViewHolder>(R.layout.item_jifen_detail_record) {

    override fun convert(holder: BaseViewHolder, item: JiFenDetailEntity) {
        // The tip is made visible first, so a recycled row that hid it for pay_type 4 or 5 shows
        // it again for other types.
        holder.setVisible(R.id.tvJiFenPayTip, true)
        holder.setText(
            R.id.tvJiFenRecordTime,
            TimeUtils.millis2String(
                item.create_time * 1000,
                SimpleDateFormat("yyyy年MM月", Locale.getDefault())
            )
        )
        // Locale.ENGLISH keeps the full month name in English whatever the device locale.
        holder.setText(
            R.id.tvJiFenRecordTimeEnglish,
            TimeUtils.millis2String(
                item.create_time * 1000,
                SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
            )
        )
        holder.setText(R.id.tvJiFenRecordTttle, item.title)

        val textColor: Int
        // textColor is a val assigned in every branch. Types 2 and 3 get their own labels, 4 and 5
        // an empty label, and any other value, including 0, falls to the green else label.
        val textContent = when (item.pay_type) {
            2 -> {
                textColor = R.color.blue
                "支付宝支付"
            }
            3 -> {
                textColor = R.color.black
                "Apple pay"
            }
            4, 5 -> {
                textColor = R.color.black
                ""
            }
            else -> {
                textColor = R.color.green
                "微信支付"
            }
        }
        holder.getView<TextView>(R.id.tvJiFenPayWay).apply {
            setTextColor(ContextCompat.getColor(this@JiFenDetailRecordAdapter.context, textColor))
            text = textContent
        }
        // Types 4 and 5 show a duration instead of money and hide the pay tip in both cases.
        if (item.pay_type == 4 || item.pay_type == 5) {
            if (item.pay_type == 5) {
                holder.setVisible(R.id.tvJiFenPayTip, false)
            } else {
                holder.setVisible(R.id.tvJiFenPayTip, false)
            }
            // The value from getSecondsBetween is divided by 60 to give the number placed before
            // the minutes unit; a result of 3600 gives "60 分钟", with the red 20sp span over "60".
            val minutes = FormatUtil.getSecondsBetween(
                item.vip_start_time * 1000,
                item.vip_end_time * 1000
            )!! / 60
            // This prefix must equal the digits of minutes, because the red span below covers only
            // minutes.toString().length characters.
            val text = "${FormatUtil.getSecondsBetween(
                item.vip_start_time * 1000,
                item.vip_end_time * 1000
            )!! / 60} 分钟"
            val sb = SpannableString(text)
            sb.setSpan(
                TextAppearanceSpan(
                    null,
                    Typeface.NORMAL,
                    ConvertUtils.sp2px(20f),
                    ContextCompat.getColorStateList(context, R.color.red),
                    null
                ), 0,
                minutes.toString().length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tvJiFenPayAmount, sb)
        } else {
            // Span 0..2 covers "¥ " and enlarges only the symbol and space to 20sp, with no colour
            // change; the amount keeps the view's size.
            val amount = "¥ ${item.money}"
            val sb = SpannableString(amount)
            sb.setSpan(
                TextAppearanceSpan(null, Typeface.NORMAL, ConvertUtils.sp2px(20f), null, null),
                0,
                2,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tvJiFenPayAmount, sb)
        }

        // Index 5 ends just after the space, so only the label is greyed and the order number
        // keeps its colour.
        val defSb = SpannableString("订单编号 ${item.order_no}")
        defSb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
            0,
            5,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(R.id.tvJiFenOrderNumber, defSb)


        // pay_time is in seconds like the other timestamps; the format shows minutes but no
        // seconds.
        val formatTimestamp = TimeUtils.millis2String(
            item.pay_time * 1000,
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        )
        val defSbPay = SpannableString("付款时间 $formatTimestamp")
        defSbPay.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
            0,
            5,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(
            R.id.tvJiFenPayTime,
           defSbPay
        )
        // Start and end lines use the same vip_start_time and vip_end_time as the duration above,
        // so the minutes figure matches their gap.
        val defSbValide = SpannableString(
            "生效时间 ${TimeUtils.millis2String(
                item.vip_start_time * 1000,
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            )}"
        )
        defSbValide.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
            0,
            5,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(
            R.id.tvJiFenOrderValideTime, defSbValide
        )
        val defSbEnd = SpannableString(
            "到期时间 ${TimeUtils.millis2String(
                item.vip_end_time * 1000,
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            )}"
        )
        defSbEnd.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
            0,
            5,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(
            R.id.tvJiFenOrderEndTime, defSbEnd
        )
    }

}
