/*
 * Shows one MessageEntity passed through the intent extra "message", filling in its title, content
 * and creation time. start writes the extra, and getIntentData reads it back under the same key.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.MessageEntity
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_message_detail.*
import java.text.SimpleDateFormat
import java.util.Locale

class MessageDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context, messageEntity: MessageEntity) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an activity.
            intent.putExtra("message", messageEntity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initView() {
        setHeaderTitle("活动专题")
    }

    override fun getIntentData() {
        // The intent must carry a MessageEntity under "message", as start writes it.
        val message: MessageEntity = intent.getParcelableExtra("message")
        // return value is not used
        Gson().toJson(message)
        tvMessageTitle.text = message.title
        tvMessageContent.text = message.content
        val sdf = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.getDefault())
        // create_time is taken as seconds and multiplied by 1000 to get milliseconds. A value of
        // 60 becomes 60000 ms, and the result is formatted with a hyphen between hours and
        // minutes.
        tvMessageTime.text =
            TimeUtils.millis2String(message.create_time.toLong() * 1000, sdf).toString()
    }
}
