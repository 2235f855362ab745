/*
 * Shows four book lists in a ViewPager with a tab strip: hot and finished lists for the boy and
 * girl channels. ReGengFragment and WanBenFragment alternate, and each gets a one-entry map under
 * "queryMap" that names its module_type. The header's right text opens CategoryActivity.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.fragment.ReGengFragment
import com.rendalio.mili.fragment.WanBenFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import kotlinx.android.synthetic.main.activity_re_geng_wan_ben.*

class ReGengWanBenActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_re_geng_wan_ben

    override fun initView() {
        setHeaderTitle("热更完本")
        setHeaderRightText("分类", View.OnClickListener {
            CategoryActivity.start(this)
        })
        // Fragment order must line up with the tabs array below: boy_hot, boy_finish, girl_hot,
        // girl_finish.
        val fragments=ArrayList<Fragment>().apply {
            add(ReGengFragment().apply {
                // HashMap is Serializable, which is what allows it to go into the Bundle with
                // putSerializable.
                val map = HashMap<String, String>().apply {
                    put("module_type", "boy_hot")
                }
                arguments= Bundle().apply {
                    putSerializable("queryMap",map)
                }
            })
            add(WanBenFragment().apply {
                val map = HashMap<String, String>().apply {
                    put("module_type", "boy_finish")
                }
                arguments= Bundle().apply {
                    putSerializable("queryMap",map)
                }
            })
            add(ReGengFragment().apply {
                val map = HashMap<String, String>().apply {
                    put("module_type", "girl_hot")
                }
                arguments= Bundle().apply {
                    putSerializable("queryMap",map)
                }
            })
            add(WanBenFragment().apply {
                val map = HashMap<String, String>().apply {
                    put("module_type", "girl_finish")
                }
                arguments= Bundle().apply {
                    putSerializable("queryMap",map)
                }
            })
        }
        val tabs= arrayOf("男频热更", "男频完本", "女频热更", "女频完本")
        // Only the visible page is resumed; the others stay at STARTED.
        val adapter=BaseFragmentAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragments)
        // A limit of 4 covers every page's 3 neighbours, so no page is torn down once it has been
        // created.
        vpReGengWanBen.offscreenPageLimit=fragments.size
        vpReGengWanBen.adapter=adapter
        tlReGengWanBen.setViewPager(vpReGengWanBen,tabs)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReGengWanBenActivity::class.java))
        }
    }
}
