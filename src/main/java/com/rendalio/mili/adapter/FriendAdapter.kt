/*
 * Binds a friend row: circular avatar, nickname, a registration date formatted as yyyy-MM-dd in
 * the device locale, the total award with its label coloured, and today's award.
 */
package com.rendalio.mili.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.FriendEntity
import com.blankj.utilcode.util.TimeUtils
import app.dispatch.ImageLoader
import java.text.SimpleDateFormat
import java.util.Locale

class FriendAdapter : BaseQuickAdapter<FriendEntity, BaseViewHolder>(R.layout.item_friend) {
    override fun convert(holder: BaseViewHolder, item: FriendEntity) {
        ImageLoader.loadCircleImage(context!!, item.avatar, holder.getView<ImageView>(R.id.ivHead))

        holder.setText(R.id.tvName, item.nickname)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // reg_time is multiplied by 1000 before formatting, so it is treated as seconds; a value
        // of 60 becomes 60000 ms.
        holder.setText(R.id.tvTime, "注册:" + TimeUtils.millis2String(item.reg_time.toLong() * 1000, sdf))

        // The span below covers characters 0 to 4, which are the four-character label and its
        // space. Only the amount after it keeps the TextView's own colour.
        val spannableString = SpannableString("累计奖励 ${item.total_award}元")

        val color = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_333333))

        //设置颜色
        spannableString.setSpan(color, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        holder.setText(R.id.tvTotalMoney, spannableString)

        holder.setText(R.id.tvTodayMoney, "今日奖励${item.today_award}元")
    }
}
