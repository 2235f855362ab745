/*
 * Binds each TaskEntity to a task row: it loads the icon, sets title and description, and styles
 * the action button from status. Status 0 gives an outlined button labelled by type_name, 1 a
 * filled one, and 2 a grey disabled one.
 */
package com.rendalio.mili.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.TaskEntity

import app.dispatch.ImageLoader

class FuLiTaskAdapter : BaseQuickAdapter<TaskEntity, BaseViewHolder>(R.layout.item_fu_li_task) {

    /*
    * type_name
    * newcomer_red_envelope == 新人红包
    * read_novel_make_ money== 阅读赚钱
    * withdraw == 体现
    * */

    override fun convert(holder: BaseViewHolder, item: TaskEntity) {

        ImageLoader.loadImage(context, item.image, holder.getView<ImageView>(R.id.ivTackIcon))
        val button = holder.getView<TextView>(R.id.tvBtnTask)
        holder.setText(R.id.tvTaskTip, item.title)
        holder.setText(R.id.tvTaskDetail, item.description)
        // Only status 2 disables the button; any other value leaves it enabled, even one the when
        // below does not handle.
        holder.setEnabled(R.id.tvBtnTask, item.status != 2)
        // Each handled branch sets background, colour and text, so a recycled row keeps no stale
        // style; a status outside 0..2 keeps the view's previous look.
        when (item.status) {
            0 -> {
                button.setBackgroundResource(R.drawable.frame_fe8152_15dp)
                button.setTextColor(context.resources.getColor(R.color.color_fe8152))
                when (item.type_name) {
                    "withdraw" -> button.text = "去提现"
                    "read_novel_make_ money" -> button.text = "立即前往"
                    "newcomer_red_envelope" -> button.text = "立即领取"
                    else -> button.text = "+${item.amount}元"
                }
            }
            1 -> {
                button.setBackgroundResource(R.drawable.card_fe8152_15dp)
                button.setTextColor(context.resources.getColor(R.color.white))
                button.text = "立即领取"
            }
            2 -> {
                button.setBackgroundResource(R.drawable.frame_bbbbbb_15dp)
                button.setTextColor(context.resources.getColor(R.color.color_bbbbbb))
                button.text = "已领取"
            }
        }

    }


}
