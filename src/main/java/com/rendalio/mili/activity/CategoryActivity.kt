/*
 * Shows book categories on two tabs, "男生" and "女生", each a CategoryFragment in a ViewPager linked
 * to the tab strip. requestData fetches the categories and fills one argument Bundle per fragment.
 * The boy and girl lists each go to their own fragment, while the serialize and word lists go to
 * both. initTab runs only from the success callback, so the pager gets its fragments after their
 * arguments are set. On every tab or page change, the selected title is drawn at 20 and the other
 * titles at 16.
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
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.fragment.CategoryFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import app.net.RetrofitHelp
import app.net.BaseObserver
import com.flyco.tablayout.listener.OnTabSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : BaseActivity() {
    // Both fragments exist from construction, but their arguments are assigned only when the
    // response arrives.
    private val categoryFragmentBoy = CategoryFragment()

    private val categoryFragmentGirl = CategoryFragment()
    companion object {
        // index picks the starting tab: 0, the default, selects "男生" and 1 selects "女生".
        fun start(context: Context, index:Int = 0) {
            var starter = Intent(context, CategoryActivity::class.java)
            starter.putExtra("index", index)
            context.startActivity(starter)
        }
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    override fun reSetStatusBarColor(): Int {
        return R.color.white
    }

    // The header is hidden because the layout provides its own search button.
    override fun hideHeader(): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_category
    }

    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance()
                .apiService
                .getCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                    override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                        var bundleBoy = Bundle()
                        var bundleGirl = Bundle()

                        // A list absent from the response leaves its key out of the bundle instead
                        // of storing null.
                        response.result?.category?.boy?.let {
                            bundleBoy.putParcelableArrayList("category", it)
                        }
                        response.result?.category?.girl?.let {
                            bundleGirl.putParcelableArrayList("category", it)
                        }
                        response.result?.serialize?.let {
                            bundleBoy.putParcelableArrayList("serialize", it)
                            bundleGirl.putParcelableArrayList("serialize", it)
                        }
                        response.result?.word?.let {
                            bundleBoy.putParcelableArrayList("word", it)
                            bundleGirl.putParcelableArrayList("word", it)
                        }
                        categoryFragmentBoy.arguments = bundleBoy
                        categoryFragmentGirl.arguments = bundleGirl
                        initTab()
                    }
                })
    }

    private fun initTab() {
        val mFragments = arrayListOf<Fragment>(categoryFragmentBoy, categoryFragmentGirl)
        // With this behaviour, only the visible fragment is moved to the resumed state.
        val mAdapter = BaseFragmentAdapter<Fragment>(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        vpCategory.adapter = mAdapter
        val mTitles = arrayOf("男生", "女生")
        tlSexChannel.setViewPager(vpCategory, mTitles)
        // Swiping and tapping can both report a selection. Repeating onPageChoosed for the same
        // position sets the same sizes again, so the result does not change.
        vpCategory.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                onPageChoosed(p0, mTitles)
            }

        })

        tlSexChannel.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(p0: Int) {
            }

            override fun onTabSelect(p0: Int) {
                onPageChoosed(p0, mTitles)
            }
        })
        // Title 0 is enlarged by hand here, before any selection callback has run. setCurrentTab
        // then moves to the tab given by the "index" extra.
        var view = tlSexChannel.getTitleView(0)
        view.setTextSize(20f)
        val index = intent.getIntExtra("index", 0)
        tlSexChannel.setCurrentTab(index)
    }

    override fun initView() {
        setLeftIconColor(R.color.black)
        ivBtnSearch.setImageResource(R.drawable.ic_search)
        ivBtnSearch.setOnClickListener {
            SearchActivity.start(this)
        }
    }


    // For position 1 with two titles, title 1 is set to 20 and title 0 to 16.
    private fun onPageChoosed(position: Int, titles: Array<String>) {
        var view = tlSexChannel.getTitleView(position)
        val size = titles.size
        view.setTextSize(20f)
        for (i in 0 until size) {
            if (i != position) {
                var view = tlSexChannel.getTitleView(i)
                view.setTextSize(16f)
            }
        }
    }
}
