/*
 * Shows the user's records in five ViewPager pages linked to a tab strip: reading, collect, score,
 * report and error. Each page is a RecordFragment whose operation_type argument is its tab index
 * plus one. The TAB_ constants name those indexes, so callers can open a given page through
 * startAtPosition.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.fragment.RecordFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import kotlinx.android.synthetic.main.activity_record.*

/**
 * 阅读记录
 * 收藏、评分、举报、报错
 */
class RecordActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_record
    }

    companion object {
        /**
         * 历史记录访问页签position
         */
        const val TAB_READ = 0
        const val TAB_COLLECT = 1
        const val TAB_SCORE = 2
        const val TAB_REPORT = 3
        const val TAB_ERROR = 4
        fun start(context: Context) {
            context.startActivity(Intent(context, RecordActivity::class.java))
        }

        /**
         * Stores the tab index under the "position" extra, which getIntentData reads back. For
         * example, passing TAB_SCORE opens the score page.
         */
        fun startAtPosition(context: Context, position: Int) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun getIntentData() {
        // Falls back to 0, the reading tab, when the screen is opened through start without an
        // extra.
        val position = intent.getIntExtra("position", 0)
        tlRecord.currentTab = position
    }


    override fun initView() {
        // List order must match the titles and the TAB_ constants. The fragment at index i gets
        // operation_type i+1, so TAB_REPORT (3) shows operation_type "4".
        val fragments = arrayListOf<Fragment>(RecordFragment().apply {
            arguments = Bundle().apply { putString("operation_type", "1") }
        }, RecordFragment().apply {
            arguments = Bundle().apply { putString("operation_type", "2") }
        }, RecordFragment().apply {
            arguments = Bundle().apply { putString("operation_type", "3") }
        }, RecordFragment().apply {
            arguments = Bundle().apply { putString("operation_type", "4") }
        }, RecordFragment().apply {
            arguments = Bundle().apply { putString("operation_type", "5") }
        })
        val adapter = BaseFragmentAdapter(supportFragmentManager
                , androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)
        val titles = arrayOf("阅读", "收藏", "评分", "举报", "报错")
        vpRecord.adapter = adapter
        // A limit equal to the page count keeps every page alive once it has been created.
        vpRecord.offscreenPageLimit = fragments.size
        tlRecord.setViewPager(vpRecord, titles)
    }

    override fun hideHeader(): Boolean {
        return true
    }
}
