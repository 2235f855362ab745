/*
 * Shows a boy ranking and a girl ranking as two RankFragment pages in a ViewPager linked to a tab
 * layout. Swipes and tab taps both go through onPageChoosed, which makes the chosen tab title
 * larger and shrinks the rest. start passes a starting tab index, and getIntentData applies it.
 * The header is hidden, and the layout's own search button opens SearchActivity.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.fragment.RankFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_rank.*

class RankActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_rank
    override fun initView() {
        setLeftIconColor(R.color.black)
        ivBtnSearch.setOnClickListener {
            SearchActivity.start(this)
        }
        val tabs = arrayOf("男生", "女生")
        val fragments: ArrayList<Fragment> = ArrayList()
        // Each page is told its list through the "moduleType" argument; page order must match the
        // tabs array, with boy_rank at 0 and girl_rank at 1.
        fragments.add(RankFragment().apply {
            arguments = Bundle().apply {
                putString("moduleType", "boy_rank")
            }
        })
        fragments.add(RankFragment().apply {
            arguments = Bundle().apply {
                putString("moduleType", "girl_rank")
            }
        })
        // With this behavior, only the visible page reaches RESUMED; the other stays at STARTED.
        val fragmentAdapter = BaseFragmentAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)
        vpRank.adapter = fragmentAdapter
        // Must run after the pager has its adapter; the tab titles come from tabs, one for each
        // page.
        tlSexChannel.setViewPager(vpRank, tabs)
        vpRank.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                onPageChoosed(
                    position,
                    tabs
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        tlSexChannel.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                onPageChoosed(
                    position,
                    tabs
                )
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // No selection callback fires for the initial page, so tab 0 is enlarged by hand to match
        // later selections.
        with(tlSexChannel.getTitleView(0)) {
            textSize = 20f
        }
    }

    // For i = 1 with two tabs, title 1 becomes 20f and title 0 becomes 16f. The empty branch
    // leaves the chosen title at the size just set.
    private fun onPageChoosed(
        i: Int,
        tabs: Array<String>
    ) {
        tlSexChannel.getTitleView(i).apply {
            textSize = 20f
        }
        for (current in tabs.indices) {
            if (current == i) {

            } else {
                tlSexChannel.getTitleView(current).apply {
                    textSize = 16f
                }
            }
        }
    }

    // A missing "index" extra gives 0, the boy tab. This needs tlSexChannel to be inflated before
    // getIntentData runs.
    override fun getIntentData() {
        super.getIntentData()
        val index=intent.getIntExtra("index",0)
        tlSexChannel.currentTab=index
    }


    companion object {
        /**
         * Callers pass 0 for the boy ranking or 1 for the girl ranking; other values have no
         * matching tab.
         */
        fun start(
            context: Context,
            index:Int=0
        ) {
            context.startActivity(Intent(context, RankActivity::class.java).apply {
                putExtra("index",index)
            })
        }
    }

    override fun hideHeader(): Boolean =true

    override fun setActivityBackgrounColor(): Int= R.color.white

    override fun reSetStatusBarColor(): Int = R.color.white

}
