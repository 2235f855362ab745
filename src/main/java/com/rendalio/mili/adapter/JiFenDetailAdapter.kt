/*
 * Shows a points history with two row kinds. The nested TypeResolver returns 991 for entries whose
 * origin_type is 20 or more and 990 otherwise, and the init block maps those ids to the add and
 * sub layouts. convert then switches on the holder's view type. A gain row gets a coloured amount
 * and an optional member bonus. A spend row gets a product image, order number, validity status
 * and expiry date.
 */
package com.rendalio.mili.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.JiFenDetailEntity

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ConvertUtils
import app.dispatch.ImageLoader

import java.text.SimpleDateFormat
import java.util.Locale

class JiFenDetailAdapter : BaseDelegateMultiAdapter<JiFenDetailEntity, BaseViewHolder>() {

    init {
        // The delegate must be set before the item types are registered on it; otherwise
        // getMultiTypeDelegate() is null and apply is skipped.
        setMultiTypeDelegate(TypeResolver())
        getMultiTypeDelegate()?.apply {
            // These ids must match both TypeResolver's return values and the branches in convert,
            // or a row gets no layout or no data.
            addItemType(
                990,
                R.layout.item_ji_fen_detail_add
            )
                .addItemType(991, R.layout.item_ji_fen_detail_sub)
        }
    }

    override fun convert(holder: BaseViewHolder, item: JiFenDetailEntity) {
        when (holder.itemViewType) {
            990 -> {
                holder.setText(R.id.tvJiFenTitle, item.title)
                // For change_num 30 the text is "+30积分"; the span covers the last two characters,
                // the unit, colouring it with sub_text_color while the number keeps the view
                // colour.
                val spannableString = SpannableStringBuilder("+" + item.change_num + "积分")
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
                    spannableString.length - 2,
                    spannableString.length,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.setText(R.id.tvJiFenAdded, spannableString)
                // Span 0..2 covers the two-character "会员" prefix, so the "+" and bonus keep the
                // view's colour.
                val sbVipAdded = SpannableStringBuilder("会员+" + item.vip_extra_gold)
                sbVipAdded.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
                    0,
                    2,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.setText(R.id.tvVipAdded, sbVipAdded)
                holder.setText(R.id.tvJiFenTime, item.ftime)
                holder.setText(R.id.tvJiFenContent, item.sub_title)
                // The bonus line is hidden when vip_extra_gold is 0 or less, though its text is
                // still set above.
                holder.setVisible(R.id.tvVipAdded, item.vip_extra_gold > 0)
            }
            991 -> {
                // Same two-character unit span as the gain row, but as a 14sp TextAppearanceSpan
                // in the normal text colour, so the number keeps the view's own size.
                var changeText = "-" + item.change_num + "积分"
                val spannableString = SpannableStringBuilder(changeText)
                spannableString.setSpan(
                    TextAppearanceSpan(
                        null,
                        Typeface.NORMAL,
                        ConvertUtils.sp2px(14f),
                        ContextCompat.getColorStateList(context, R.color.text_color_normal),
                        null
                    ),
                    spannableString.length - 2,
                    spannableString.length,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.setText(R.id.tvJiFenSub, spannableString)
                holder.setText(R.id.tvJiFenContent, item.sub_title)
                holder.setText(R.id.tvJiFenExchangeTime, item.ftime)
                ImageLoader.loadImage(
                    context,
                    item.pic,
                    holder.getView(R.id.ivProductIcon)
                )
                holder.setText(R.id.tvJiFenOrderNumber, item.order_no)
                holder.setText(R.id.tvExChangeProductName, item.title)
                // Only cur_status 0 counts as in effect; any other value shows the invalid label.
                changeText = if (item.cur_status == 0) {
                    "状态：已生效"
                } else {
                    "状态：无效"
                }
                // The "状态：" label is coloured.
                val statusText = SpannableStringBuilder(changeText)
                statusText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_text_color)),
                    0,
                    3,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.setText(R.id.tvJiFenStatus, statusText)
                // vip_end_time is taken as seconds and multiplied by 1000 for the millisecond
                // formatter, then shown as year-month-day in the device locale.
                holder.setText(
                    R.id.tvJiFenExpiredTime,
                    "有效期至：" +
                            TimeUtils.millis2String(
                                item.vip_end_time * 1000,
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            )
                )
            }
        }
    }

    class TypeResolver : BaseMultiTypeDelegate<JiFenDetailEntity>() {
        override fun getItemType(data: List<JiFenDetailEntity>, position: Int): Int {
            // The threshold is inclusive: origin_type 20 yields the spend row 991, and 19 yields
            // the gain row 990.
            return if (data[position].origin_type >= 20) {
                991
            } else {
                990
            }
        }
    }

}
