/*
 * Shows the user's income and expense details as two swipeable tabs, with a login check before the
 * screen opens. start sends logged-out users to the login screen. For logged-in users it opens
 * this screen directly when given an Activity, and otherwise goes through startNewTask. initView,
 * driven by BaseActivity, styles the header and connects both PayMentFragment pages to the pager
 * and the tab strip.
 */
package com.rendalio.mili.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.fragment.PayMentFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import kotlinx.android.synthetic.main.activity_ji_fen_detail.*

/**
 * 积分明细
 */
class JiFenDetailActivity : BaseActivity() {
    companion object {
        // 启动方法
        fun start(context: Context) {
            // 是否有登录
            if (MiLiWenXueApp.isLogin()) {
                // Starting an Activity from a non-Activity Context requires
                // FLAG_ACTIVITY_NEW_TASK, which is why that case is sent to startNewTask.
                if (context is Activity) context.startActivity(Intent(context, JiFenDetailActivity::class.java)) else startNewTask(context)
            } else {
                // 跳转到登录页
                LoginActivity.start(context)
            }
        }

        // 启动方法
        fun startNewTask(context: Context) {
            val intent = Intent(context, JiFenDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    // Both pages use the same fragment class and differ only in the "type" argument; this one
    // appears under the first tab title.
    private val cashFragment = PayMentFragment().apply {
        arguments = Bundle().apply {
            putString("type", "1")
        }
    }
    private val rewardFragment = PayMentFragment().apply {
        arguments = Bundle().apply {
            putString("type", "2")
        }
    }

    override fun initView() {
        setHeaderTitle("收支明细")
        setLeftIconColor(R.color.black)
        setHeaderTextTitleColor(R.color.black)
        setHeaderTitleBarColor(R.color.white)
        val fragments = arrayListOf<Fragment>(cashFragment, rewardFragment)
        // With this behavior only the visible tab's fragment is moved to the resumed state, while
        // the other one stays started.
        val adapter = BaseFragmentAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)
        // Titles are matched to fragments by index, so this order must follow the fragments list:
        // index 0 is type "1" and index 1 is type "2".
        val arrays = arrayOf("零钱明细", "书友奖励")
        // The limit equals the page count, so both pages stay alive while swiping and neither is
        // rebuilt when the user switches back.
        vpReGengWanBen.offscreenPageLimit = fragments.size
        vpReGengWanBen.adapter = adapter
        tablayout.setViewPager(vpReGengWanBen, arrays)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_ji_fen_detail
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    // 状态栏的颜色
    override fun reSetStatusBarColor(): Int {
        return R.color.white
    }
}
