/*
 * Shows two MessageFragment lists in tabs, one built with argument type "1" and one with "2", and
 * swaps them inside flContent. The selected tab index is stored in type. The clear-unread and
 * delete buttons read type to decide which fragment gets markAllRead or deleteAllMessage. Other
 * code can set the unread-count text through updateTitle.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.fragment.MessageFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import app.model.TabItem
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : BaseActivity() {

    // Both fragments are created along with the activity object, so the tab layout and the button
    // handlers work on the same two instances.
    private val personalMessage =
        MessageFragment().apply { arguments = Bundle().apply { putString("type", "1") } }
    private val systemMessage =
        MessageFragment().apply { arguments = Bundle().apply { putString("type", "2") } }
    // Holds the selected tab index. 0 means the personal tab and any other value means the system
    // tab. It starts at 0 to match the first tab.
    private var type = 0

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageCenterActivity::class.java))
        }
    }

    override fun initView() {
        setHeaderTitle("消息中心")
        val tabTitles = arrayOf("个人消息", "系统消息")
        val tabIcons = intArrayOf(
            R.mipmap.icon_unpersonal,
            R.mipmap.icon_unsystem
        )
        val tabSelectedIcons = intArrayOf(
            R.mipmap.icon_selpersonal,
            R.mipmap.icon_selsystem
        )
        // The order here must match the tab entities, because position 0 maps to personalMessage
        // and position 1 maps to systemMessage.
        val fragments = arrayListOf<Fragment>(
            personalMessage, systemMessage
        )
        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(
            TabItem(
                tabTitles[0],
                tabSelectedIcons[0],
                tabIcons[0]
            )
        )
        mTabEntities.add(
            TabItem(
                tabTitles[1],
                tabSelectedIcons[1],
                tabIcons[1]
            )
        )
        tabMessage.setTabData(mTabEntities, this, R.id.flContent, fragments)
        tabMessage.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only onTabSelect changes type, so reselecting the current tab leaves it as it
                // is.
                type = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tvBtnCleanUnReadMessage.setOnClickListener {
            // For example, after the user selects position 1, type is 1 and this button calls
            // systemMessage.markAllRead.
            if (type == 0) {
                personalMessage.markAllRead()
            } else {
                systemMessage.markAllRead()
            }
        }
        ivDelete.setOnClickListener {
            if (type == 0) {
                personalMessage.deleteAllMessage()
            } else {
                systemMessage.deleteAllMessage()
            }
        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_center
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.activity_backgroup2
    }

    /**
     * 设置未读数量
     * @param noReadTip 未读数量
     */
    fun updateTitle(noReadTip: String) {
        // The string is shown exactly as given, so the caller must format the count.
        tvUnReadMessageNumber.text = noReadTip
    }
}
