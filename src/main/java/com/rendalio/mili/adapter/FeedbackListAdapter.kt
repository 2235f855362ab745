/*
 * Turns each feedback entry into one row: its numeric type becomes a label, its time and content
 * are shown as given, and its reply is hidden when null or empty.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.FeedbackEntity

/**
 * Submitted feedback with its type, time and the reply, if any.
 */
class FeedbackListAdapter : BaseQuickAdapter<FeedbackEntity, BaseViewHolder>(R.layout.item_feedback_list) {

    override fun convert(holder: BaseViewHolder, item: FeedbackEntity) {
        // The same type codes FeedbackActivity sends.
        holder.setText(
            R.id.tvFeedbackType, when (item.type) {
                1 -> "功能需求"
                2 -> "bug"
                // Type 4, or any code not listed, shows the general label.
                3 -> "产品使用"
                else -> "其他意见"
            }
        )
        holder.setText(R.id.tvFeedbackTime, item.create_time)
        holder.setText(R.id.tvFeedbackContent, item.content)
        holder.setText(R.id.tvFeedbackReply, item.reply)
        // The reply is hidden rather than left blank, so rows without a reply take no space.
        holder.setGone(R.id.tvFeedbackReply, item.reply.isNullOrEmpty())
    }
}
