/*
 * Shows new books as a paged carousel loaded from the API, filtered by a boy/girl toggle. The
 * toggle changes moduleType and calls requestData again. initView wires up the adapter, the click
 * handlers and a page transformer that lets neighbouring cards show at the edges. A successful
 * response replaces the adapter list and jumps back to the first page. The activity is also the
 * shelf callback, so a book added through the favour button comes back through onAddedToShelf and
 * refreshes only that card.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.rendalio.mili.R
import com.rendalio.mili.adapter.NewBookComingAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.BookShelfUtil
import com.blankj.utilcode.util.ConvertUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_book_coming.*

/**
 * 新书来了
 */
class NewBookComingActivity : BaseActivity(), BookShelfInterface {

    // Sent as the "module_type" query value. Only the two toggle listeners change it, and each
    // then calls requestData right away.
    private var moduleType: String = "boy_new"
    private val bannerNewBookComingAdapter = NewBookComingAdapter()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewBookComingActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_new_book_coming

    override
    fun requestData() {
        super.requestData()
        // The query map is rebuilt from the current moduleType on every call, so a toggle press
        // takes effect on this request.
        RetrofitHelp.getInstance().apiService.getBooks(startPage, limitPages, hashMapOf<String, String>().apply {
            put("module_type", moduleType)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                    override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                        // When result or list is null, nothing is changed and the carousel keeps
                        // the books it already shows.
                        response.result?.run {
                            list?.let {
                                bannerNewBookComingAdapter.setList(it)
                                // Jumping without animation means that after a category switch the
                                // user starts at the first book of the new list.
                                vpNewBook.setCurrentItem(0, false)
                            }
                        }
                    }
                })
    }

    override fun initView() {
        setHeaderTitleBarColor(R.color.white)
        setLeftIconColor(R.color.black)
        setHeaderTextTitleColor(R.color.black)
        setHeaderTitle("新书来了")
        setHeaderRightIcon(R.drawable.ic_search) { SearchActivity.start(this@NewBookComingActivity) }
        vpNewBook.adapter = bannerNewBookComingAdapter
        bannerNewBookComingAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.start(this, bannerNewBookComingAdapter.data[position])
        }
        // The favour button must be registered here, or the child click listener below never fires
        // for it.
        bannerNewBookComingAdapter.addChildClickViewIds(R.id.tvBtnFavor)
        bannerNewBookComingAdapter.setOnItemChildClickListener { _, _, position ->
            addBookToShelf(bannerNewBookComingAdapter.data[position])
        }
        setShowSideItems(
                vpNewBook,
                ConvertUtils.dp2px(20F),
                ConvertUtils.dp2px(30F)
        )
        tvBtnBoy.isSelected = true
        tvBtnBoy.setOnClickListener {
            // The guard skips a reload when the tab that is already selected is tapped again.
            if (!tvBtnBoy.isSelected) {
                tvBtnBoy.isSelected = true
                tvBtnGirl.isSelected = false
                moduleType = "boy_new"
                requestData()
            }
        }
        tvBtnGirl.setOnClickListener {
            if (!tvBtnGirl.isSelected) {
                tvBtnGirl.isSelected = true
                tvBtnBoy.isSelected = false
                moduleType = "girl_new"
                requestData()
            }
        }
    }

    override
                               fun reSetStatusBarColor(): Int {
        return R.color.white
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    private fun setShowSideItems(viewPager2: ViewPager2, pageMarginPx: Int, offsetPx: Int) {
        // Turning off clipping lets neighbouring pages draw inside the padding. The offscreen
        // limit keeps them laid out so they stay visible at the sides.
        viewPager2.clipToPadding = false
        viewPager2.clipChildren = false
        viewPager2.offscreenPageLimit = 3
        viewPager2.setPageTransformer(OffsetPageTransformer(viewPager2, offsetPx, pageMarginPx))
    }

    private class OffsetPageTransformer(
            private val viewPager2: ViewPager2, private val offsetPx: Int,
            private val pageMarginPx: Int
    ) : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // For example, offsetPx 30 and pageMarginPx 20 give a factor of -80. The page one step
            // to the right (position 1) then shifts 80 px toward the centre, and the current page
            // (position 0) stays put.
            val offset = position * -(2 * offsetPx + pageMarginPx)
            if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                // In right-to-left layouts the page order is mirrored, so the shift is negated.
                if (ViewCompat.getLayoutDirection(
                                viewPager2
                        ) === ViewCompat.LAYOUT_DIRECTION_RTL
                ) {
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            } else {
                page.translationY = offset
            }
        }
    }

    override fun onAddedToShelf(bookInfoEntity: BookInfoEntity) {
        bannerNewBookComingAdapter.run {
            // The book's position is found by indexOf, so only that card is re-bound.
            notifyItemChanged(data.indexOf(bookInfoEntity))
        }
    }

    override fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity) {
        bannerNewBookComingAdapter.run {
            notifyItemChanged(data.indexOf(bookInfoEntity))
        }
    }

    private fun addBookToShelf(entity: BookInfoEntity) {
        // The activity is passed both as the context and as the callback that receives
        // onAddedToShelf.
        BookShelfUtil.addBookToShelf(this, entity, this@NewBookComingActivity)
    }

}
