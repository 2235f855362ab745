package com.rendalio.mili.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R

/**
 * Activity基类: a header (title, back button, right icon or text), the subclass's layout, and
 * loading, error and empty states; paging for lists. Order on create: initStatusBar, initView,
 * getIntentData, requestData.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** The page the next list request asks for; 1 after refreshData. */
    @JvmField
    var startPage = 1
    /** Page size of list requests; a shorter page is the last. */
    @JvmField
    var limitPages = 20
    /** True until the first onResume has passed. */
    var firstIn = true
    /** Set when the last page has come; loadMoreData then calls noMoreData instead. */
    var hasNoMoreData = false

    var mTvEmptyDataTip: TextView? = null
    var mLoadingDialog: BasePopupView? = null
    private lateinit var contentView: View
    private var errorView: View? = null

    abstract fun getContentLayoutId(): Int

    abstract fun initView()

    /** Reads the intent's extras, after initView. */
    open fun getIntentData() {}

    /** Loads the screen's data; lists read startPage. */
    @CallSuper
    open fun requestData() {}

    /** The activity draws its own header (ids flHeader, ivHeaderLeft, tvHeaderTitle, ivHeaderRight). */
    open fun hideHeader(): Boolean = false

    /** Colour resource of the page background. */
    open fun setActivityBackgrounColor(): Int = R.color.white

    /** Colour resource of the status bar. */
    open fun reSetStatusBarColor(): Int = R.color.colorMain

    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(reSetStatusBarColor())
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()
    }

    /** Called by loadMoreData once the last page has come. */
    open fun noMoreData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the shared frame: header, content container, error view and empty tip. Once
        // flHeader is removed, the header setters below find nothing and do nothing.
        val root = layoutInflater.inflate(R.layout.activity_base, null) as ViewGroup
        if (hideHeader()) {
            root.removeView(root.findViewById(R.id.flHeader))
        }
        val container = root.findViewById<FrameLayout>(R.id.flBaseContent)
        contentView = layoutInflater.inflate(getContentLayoutId(), container, false)
        // Added at index 0, so it sits below any other child of flBaseContent in drawing order.
        container.addView(contentView, 0)
        mTvEmptyDataTip = root.findViewById(R.id.tvEmptyDataTip)
        errorView = root.findViewById(R.id.llErrorView)
        root.findViewById<View>(R.id.tvBtnRetry).setOnClickListener { refreshData() }
        root.setBackgroundResource(setActivityBackgrounColor())
        // Header lookups such as ivHeaderLeft only find views after setContentView; with the
        // header removed they return null.
        setContentView(root)
        findViewById<View>(R.id.ivHeaderLeft)?.setOnClickListener { onBackPressed() }
        // Created once per activity and reused by showLoading and hideLoading.
        mLoadingDialog = XPopup.Builder(this).asLoading()
        initStatusBar()
        initView()
        getIntentData()
        // Order matters. initView runs before getIntentData, so views cannot use extras there.
        // requestData runs last, with both done.
        requestData()
    }

    override fun onResume() {
        super.onResume()
        // firstIn is still true while the first onResume runs its super call, and false from then
        // on.
        firstIn = false
    }

    fun refreshData() {
        // Resets paging before asking again, so the next request is for page 1 and load-more is
        // allowed again.
        startPage = 1
        hasNoMoreData = false
        requestData()
    }

    fun loadMoreData() {
        // Once the last page has come, no request is sent; the subclass hears noMoreData and the
        // user sees a toast.
        if (hasNoMoreData) {
            noMoreData()
            ToastUtils.showShort(R.string.no_more_data)
            return
        }
        requestData()
    }

    // state views

    fun showLoading() {
        mLoadingDialog?.show()
    }

    fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    fun showContentView() = showState(contentView)

    fun showErrorView() = showState(errorView)

    fun showEmptyDataView() = showState(mTvEmptyDataTip)

    private fun showState(shown: View?) {
        // Exactly one of content, error and empty is visible; a null shown view hides all of them.
        for (view in listOf(contentView, errorView, mTvEmptyDataTip)) {
            view?.visibility = if (view == shown) View.VISIBLE else View.GONE
        }
    }

    // header

    fun setHeaderTitle(title: String?) {
        findViewById<TextView>(R.id.tvHeaderTitle)?.text = title
    }

    fun setHeaderTextTitleColor(colorRes: Int) {
        findViewById<TextView>(R.id.tvHeaderTitle)?.setTextColor(ContextCompat.getColor(this, colorRes))
    }

    fun setHeaderTitleBarColor(colorRes: Int) {
        findViewById<View>(R.id.flHeader)?.setBackgroundResource(colorRes)
    }

    fun setHeaderLeftIcon(iconRes: Int) {
        findViewById<ImageView>(R.id.ivHeaderLeft)?.setImageResource(iconRes)
    }

    fun setLeftIconColor(colorRes: Int) {
        findViewById<ImageView>(R.id.ivHeaderLeft)?.setColorFilter(ContextCompat.getColor(this, colorRes))
    }

    fun setRightIconColor(colorRes: Int) {
        findViewById<ImageView>(R.id.ivHeaderRight)?.setColorFilter(ContextCompat.getColor(this, colorRes))
    }

    /**
     * The right icon becomes visible only through this call; the listener replaces any earlier
     * one.
     */
    fun setHeaderRightIcon(iconRes: Int, listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.ivHeaderRight)?.apply {
            setImageResource(iconRes)
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
    }

    fun setHeaderRightText(text: String, listener: View.OnClickListener) {
        getTvHeaderRight()?.apply {
            this.text = text
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
    }

    fun getTvHeaderRight(): TextView? = findViewById(R.id.tvHeaderRight)
}
