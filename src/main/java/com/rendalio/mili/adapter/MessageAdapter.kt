package com.rendalio.mili.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.MessageEntity

/**
 * Messages with an unread dot. Taps on the row body (content) and on its delete button go to
 * the given listener, with the row position in the tapped view's tag.
 */
class MessageAdapter(private val listener: View.OnClickListener) :
    BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_message) {

    override fun convert(holder: BaseViewHolder, item: MessageEntity) {
        holder.setText(R.id.tvMessageTitle, item.title)
        holder.setText(R.id.tvMessageContent, item.msg)
        holder.setText(R.id.tvMessageTime, item.show_time)
        holder.setVisible(R.id.vUnread, item.read_status == 0)

        // This is the list index, not the adapter position, because header rows are subtracted.
        // The listener can use the tag directly as an index into data. It is set on every bind
        // because row views are reused.
        val position = holder.adapterPosition - headerLayoutCount
        for (id in intArrayOf(R.id.content, R.id.btnDelete)) {
            holder.getView<View>(id).apply {
                tag = position
                setOnClickListener(listener)
            }
        }
    }
}
