/*
 * Shows a swipeable pager of three guide images with a page indicator and leaves for the main
 * screen either when skip is tapped or when the user drags past the last page. Leaving stores a
 * "guide" flag in shared preferences and finishes this screen. The page-change callback keeps two
 * flags, one set on page selection and one on scroll-state changes, and onPageScrolled combines
 * them to detect that final drag.
 */
package com.rendalio.mili

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.adapter.GuideImagesAdapter
import com.rendalio.mili.base.BaseActivity
import com.blankj.utilcode.util.SPUtils
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(){
    // True while the selected page is the adapter's final item, and updated only in
    // onPageSelected.
    private var isLastPage = false
    // True only while the scroll state is dragging, so idle or settling scroll callbacks never
    // trigger navigation.
    private var isDragging = false
    private val guideImagesAdapterLazy: GuideImagesAdapter by lazy { GuideImagesAdapter() }

    // Shared exit path for skip and the last-page drag; the flag is written before the main screen
    // starts and this activity finishes.
    private fun goToMainActivity() {
        //记录引导页已看过
        SPUtils.getInstance().put("guide",true)
        MainActivity.start(this)
        finish()
    }

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    private fun getGuideImagesAdapter(): GuideImagesAdapter{
        return guideImagesAdapterLazy
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun initView() {
        ImmersionBar.setStatusBarView(this, vStatusBar)
        // The list size drives the last-page test, so with three images the page at index 2 counts
        // as last.
        getGuideImagesAdapter().setNewData(arrayListOf(R.drawable.ic_guide_01,R.drawable.ic_guide_02,R.drawable.ic_guide_03))

        vpBannerGuide.adapter = getGuideImagesAdapter()
        indicator.setupWithViewPager(vpBannerGuide)

        //跳过点击逻辑
        tvBtnSkip.setOnClickListener {
            goToMainActivity()
        }

        vpBannerGuide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                //当前是否为最后一页
                isLastPage = (position == getGuideImagesAdapter().data.size - 1)
            }

            // On the last page, a drag that cannot move the page further reports 0 offset pixels;
            // that combination with dragging leaves the guide.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (isLastPage && isDragging && positionOffsetPixels == 0)
                    goToMainActivity()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                //是否正在拖动
                isDragging = state == ViewPager2.SCROLL_STATE_DRAGGING
            }
        })
    }

    override fun hideHeader(): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_guide
    }

}
