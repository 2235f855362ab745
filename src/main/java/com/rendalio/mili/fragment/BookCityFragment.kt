/*
 * Builds a book city screen of three tabs, filled from one server request, and signs in as a
 * tourist when no token is held. requestData subscribes to two calls at once: the book city data
 * and, unless the current user already has a non-blank token, a tourist login keyed by the device
 * udid. A successful data response packs each section into the arguments bundle of a pre-built
 * child fragment and only then calls initTab, which binds those children and their titles to the
 * pager. The login result is written to MiLiWenXueApp.userInfo and to SPUtils for later requests.
 */
package com.rendalio.mili.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.rendalio.mili.MiLiWenXueApp
import com.blankj.utilcode.util.SPUtils
import com.rendalio.mili.R
import com.rendalio.mili.activity.SearchActivity
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.TouristLoginEntity
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_book_city.*

class BookCityFragment : BaseFragment() {

    // The children are created once per fragment instance and reused on each response; boy and
    // girl share a class and differ only by the "type" string put in their bundle.
    private val bookCityJingXuanFragment = BookCityJingXuanFragment()
    private val bookCityBoyFragment = BookCitySexFragment()
    private val bookCityGirlFragment = BookCitySexFragment()

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_city
    }

    override fun initView(view: View?) {
        tvSearchBar.setOnClickListener {
            SearchActivity.start(context!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar takes colorMain again whenever this fragment
        // returns to the foreground.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .statusBarColor(R.color.colorMain)
            .init()
    }

    override fun requestData() {
        super.requestData()
        // Both subscriptions start here without waiting on each other, so the data request may run
        // before the tourist token is saved.
        RetrofitHelp.getInstance().apiService.getBookCityData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@BookCityFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // A null section leaves that child's arguments as they were, empty on the
                    // first response; children read the "data" and "type" keys.
                    response.result?.hot_category?.let {
                        bookCityJingXuanFragment.arguments = Bundle().apply {
                            putParcelable("data", it)
                            putString("type", "hot_category")
                        }
                    }
                    response.result?.boy?.let {
                        bookCityBoyFragment.arguments = Bundle().apply {
                            putParcelable("data", it)
                            putString("type", "boy")
                        }
                    }
                    response.result?.girl?.let {
                        bookCityGirlFragment.arguments = Bundle().apply {
                            putParcelable("data", it)
                            putString("type", "girl")
                        }
                    }
                    // Runs only on a successful response and even when all three sections are
                    // null; on failure no tabs are bound.
                    initTab()
                }
            })
        // 已有登录凭证时不再游客登录
        if (!MiLiWenXueApp.userInfo?.token.isNullOrBlank()) {
            return
        }
        //登录
        RetrofitHelp.getInstance().apiService.touristLogin(MiLiWenXueApp.udid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<BaseResponse<TouristLoginEntity>>(context!!, this@BookCityFragment) {
                override fun onSuccessResponse(response: BaseResponse<TouristLoginEntity>) {
                    // The top-level token is copied into user_info before it becomes the global
                    // user, and it is also persisted under the "token" key; a null user_info
                    // stores nothing.
                    if (response.result.user_info != null) {
                        MiLiWenXueApp.userInfo = response.result.user_info.also {
                            it.token = response.result.token
                        }
                        SPUtils.getInstance().put("token", response.result.token)
                        if (!MiLiWenXueApp.userInfo.mobile.toString().isNullOrBlank()
                        ) {
                        }
                    }
                }

                // Returns false here, while the book city request keeps the BaseObserver default.
                override fun showErrorView(): Boolean {
                    return false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Errors and failed responses are also serialized by Gson; the result is unused.
                    Gson().toJson(e)
                }

                override fun onFailResponse(response: BaseResponse<TouristLoginEntity>) {
                    Gson().toJson(response)
                }
            })
    }

    /**
     * 初始化菜单
     */
    private fun initTab() {
        // Titles and fragments are matched by index, so their orders must stay aligned.
        val titles = arrayOf("精选", "男生", "女生")
        val mFragments = arrayListOf<Fragment>(bookCityJingXuanFragment, bookCityBoyFragment, bookCityGirlFragment)
        tlBookCity.setViewPager(
            vpBookCityContent,
            titles,
            activity,
            mFragments
        )
        vpBookCityContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setTabTextSize(position, titles)
            }
        })
        // The first title is enlarged by hand because a ViewPager listener gets no onPageSelected
        // for its initial page.
        tlBookCity.getTitleView(0).apply {
            setTextSize(20f)
        }
        // With a limit of 3 all children stay alive, so switching tabs does not rebuild them.
        vpBookCityContent.offscreenPageLimit = mFragments.size
        tlBookCity.onPageSelected(0)
    }

    // The selected title is set to 20 and every other index to 16; titles must have one entry per
    // tab.
    private fun setTabTextSize(position: Int, titles: Array<String>) {
        // For position 1, title 1 becomes 20 and titles 0 and 2 become 16.
        tlBookCity.getTitleView(position).apply {
            setTextSize(20f)
        }
        for (j in titles.indices) {
            if (j != position) {
                tlBookCity.getTitleView(j).apply {
                    setTextSize(16f)
                }
            }
        }
    }


    private fun setStatusBarColor() {
        // Page 0 sets colorMain without auto dark mode; any other page also turns auto dark mode
        // on.
        if (vpBookCityContent.currentItem == 0) {
            ImmersionBar.with(this)
                .statusBarColor(R.color.colorMain)
                .init()
        } else {
            ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.colorMain)
                .init()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
