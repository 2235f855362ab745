/*
 * Fills one row of a points and cash transaction list per record. Each bind first hides the status
 * and reason views, then sets the description from the record's type code. For a withdrawal it
 * also shows a colored status badge, and for a failed withdrawal the failure reason. Last it
 * formats the creation time and shows the amount with a sign and color chosen by whether the
 * record is a withdrawal.
 */
package com.rendalio.mili.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.JiFenDetailEntity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 消费记录
 */
class PaymentAdapter :BaseQuickAdapter<JiFenDetailEntity, BaseViewHolder>(R.layout.item_payment) {

    override fun convert(holder: BaseViewHolder, item: JiFenDetailEntity) {

        val textViewReason = holder.getView<TextView>(R.id.tvReason)
        val textViewState = holder.getView<TextView>(R.id.tvStatus)
        val textCash = holder.getView<TextView>(R.id.tvIncomeAmount)
        // Rows are recycled, so both views are reset to hidden on every bind. Without this, a
        // status or reason left over from an earlier withdrawal row would show on a non-withdrawal
        // row.
        textViewReason.setVisibility(View.GONE)
        textViewState.setVisibility(View.GONE)
        when(item.getType()){
            // 1 签到奖励 2 新人红包 3 好评得金额 4 晒收入得收入 5绑定手机号码 6绑定邀请码 7 提现 8 阅读奖励 9 书友阅读奖励
            1->{
                holder.setText(R.id.tvIncomeDesc, "签到奖励")
            }
            2->{
                holder.setText(R.id.tvIncomeDesc, "新人红包")
            }
            3->{
                holder.setText(R.id.tvIncomeDesc, "好评得金额")
            }
            4->{
                holder.setText(R.id.tvIncomeDesc, "晒收入得收入")
            }
            5->{
                holder.setText(R.id.tvIncomeDesc, "绑定手机号码")
            }
            6->{
                holder.setText(R.id.tvIncomeDesc, "绑定邀请码")
            }
            7->{
                holder.setText(R.id.tvIncomeDesc, "提现")
                textViewState.setVisibility(View.VISIBLE)
                // Matches exact lowercase status strings. Only "failed" reveals the reason view,
                // and it fills that view from the record's content.
                when(item.getWithdraw_status()){
                    "reviewing"->{
                        textViewState.setText("审核中")
                        holder.setBackgroundResource(R.id.tvStatus,
                                R.drawable.card_fda323_12dp)
                    }
                    "failed"->{
                        textViewState.setText("提现失败")
                        holder.setBackgroundResource(R.id.tvStatus,
                                R.drawable.card_ee411a_12dp)
                        textViewReason.setVisibility(View.VISIBLE)
                        textViewReason.setText(item.getContent())
                    }
                    "success"->{
                        textViewState.setText("success")
                        holder.setBackgroundResource(R.id.tvStatus,
                                R.drawable.card_4eca2c_12dp)
                    }
                }
            }

            8->{
                holder.setText(R.id.tvIncomeDesc, "阅读奖励")
            }

            9->{
                holder.setText(R.id.tvIncomeDesc, "书友阅读奖励")
            }
        }

        // A new formatter with the device's default locale is built on each bind, so the shown
        // time follows the device's time zone and locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        // create_time is multiplied by 1000, which treats it as seconds and turns it into the
        // milliseconds TimeUtils expects. For example, 1500 becomes 1,500,000 ms.
        holder.setText(R.id.tvIncomeTime, TimeUtils.millis2String(item.getCreate_time()*1000, formatter).toString())

        // Type 7 (withdrawal) is the only outgoing entry. An amount of 5 shows as "-5元" with one
        // color, and every other type shows "+5元" with the other color.
        if (item.getType() ==7){
            holder.setText(R.id.tvIncomeAmount, "-"+item.getAmount()+"元")
            textCash.setTextColor(context.getResources().getColor(R.color.color_34C275))
        }else{
            holder.setText(R.id.tvIncomeAmount, "+"+item.getAmount()+"元")
            textCash.setTextColor(context.getResources().getColor(R.color.color_FF4D22))
        }
    }

}
