/*
 * Lists the books on the user's shelf in a three-column grid and lets the user tick books and
 * remove them. When the user is logged in, pages come from the server through fetchBookShelf.
 * onShelfResponse either replaces or extends the adapter list, then saves the whole list to
 * BookRepository. When logged out, the locally stored shelf is shown and refresh and load-more are
 * turned off. Deleting collects the ticked books, asks the server to remove them only when logged
 * in, and then deleteSuccess removes them from the repository, the event bus and the adapter.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.BookShelfBookManagerAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.rendalio.mili.event.EventDeleteBookFromBookShelf
import app.db.BookRepository
import app.net.RetrofitHelp
import app.net.BaseObserver
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_book_shelf_manager.*

/**
 * desc 管理书架
 */
class BookShelfManagerActivity : BaseActivity() {
    companion object {
        /**
         * Opens the shelf manager with no extras.
         */
        fun start(context: Context) {
            var starter = Intent(context, BookShelfManagerActivity::class.java);
            context.startActivity(starter);
        }
    }

    // Created on first use so the listener can reference the activity. Tapping a grid item opens
    // its detail page whether or not the item is ticked.
    private val bookShelfAdapter by lazy {
        BookShelfBookManagerAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                BookDetailActivity.start(this@BookShelfManagerActivity, getItem(position))
            }
        }
    }
    override fun initView() {
        setHeaderTitle("书架管理")
        // The header label doubles as the toggle state. "全选" means the next tap ticks every item
        // and switches the label to "取消", and the other way round. notifyDataSetChanged redraws
        // every checkbox.
        setHeaderRightText("全选", View.OnClickListener {
            if (getTvHeaderRight()?.text.toString() == "全选") {
                bookShelfAdapter.setAllChecked(true)
                getTvHeaderRight()?.text = "取消"
            } else {
                bookShelfAdapter.setAllChecked(false)
                getTvHeaderRight()?.text = "全选"
            }
            bookShelfAdapter.notifyDataSetChanged()
        })
        tvBtnDelete.setOnClickListener {
            deleteBookFromBookShelft()
        }
        // Pulling down and pulling up hand off to refreshData and loadMoreData, which are not
        // defined in this class.
        smartRresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })
        // The divider is transparent and sized by normal_divider, so it only adds spacing between
        // grid rows.
        rvBookShelfBook.setLayoutManager(GridLayoutManager(this, 3))
        val divider = HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.normal_divider)
                .colorResId(R.color.transparent)
                .build()
        rvBookShelfBook.addItemDecoration(divider)
        rvBookShelfBook.adapter = bookShelfAdapter
    }

    // Ticked books are collected as string ids, and nothing is sent when none are ticked. When
    // logged in, local removal happens only in onSuccessResponse, after the server call. When
    // logged out, books are removed locally straight away.
    private fun deleteBookFromBookShelft() {
        val ids = ArrayList<String>()
        for (i in 0 until bookShelfAdapter.data.size) {
            val bean = bookShelfAdapter.data[i]
            if (bean.isChecked) {
                ids.add(bean.id.toString())
            }
        }
        if (ids.size == 0) {
            ToastUtils.showShort("您还没有选中要删除的书籍")
            return
        }
        if (MiLiWenXueApp.isLogin()) {
            RetrofitHelp.getInstance().apiService
                    .removeBooksFromShelf(ids)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                        override fun onSuccessResponse(response: BaseResponse<String>) {
                            deleteSuccess()
                        }
                    })
        } else {
            deleteSuccess()
        }
    }

    // Removal goes through the iterator so items can be dropped during the walk. For example, [A✓,
    // B, C✓] ends as [B], with A and C deleted from the repository and posted.
    private fun deleteSuccess() {
        val iterator = bookShelfAdapter.data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isChecked) {
                // Each removed book is deleted from the local repository and posted as an
                // EventDeleteBookFromBookShelf event before it leaves the adapter list.
                BookRepository.getInstance().deleteBookShelf(next)
                EventBus.getDefault().post(EventDeleteBookFromBookShelf(next))
                iterator.remove()
            }
        }
        bookShelfAdapter.notifyDataSetChanged()
        ToastUtils.showShort("删除成功")
        // The empty view appears only once every book has been removed.
        if (bookShelfAdapter.data.size == 0)
            showEmptyDataView()
    }

    // Ends the refresh while marking that there is no further data to load.
    override fun noMoreData() {
        smartRresh.finishRefreshWithNoMoreData()
    }

    // The logged-in branch turns refresh and load-more back on, because the logged-out branch
    // turns them off. showLoading returns firstIn, so the loading indicator appears only when
    // firstIn is true.
    override fun requestData() {
        super.requestData()
        if (MiLiWenXueApp.isLogin()) {
            smartRresh.setEnableRefresh(true);
            smartRresh.setEnableLoadMore(true);
            RetrofitHelp.getInstance()
                    .apiService
                    .fetchBookShelf(startPage, limitPages)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {

                        override fun showLoading(): Boolean {
                            return firstIn
                        }

                        override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                            onShelfResponse(response)
                        }
                    })
        } else {
            val bookShelfs = BookRepository.getInstance().bookShelf
            // A null or empty local shelf leaves the adapter's current contents unchanged.
            if (bookShelfs != null && bookShelfs.size > 0) {
                bookShelfAdapter.setNewData(bookShelfs)
            }
            smartRresh.setEnableRefresh(false);
            smartRresh.setEnableLoadMore(false);
        }
    }

    // A page shorter than limitPages marks the end of the data. For example, with limitPages 10,
    // page 1 returning 7 books ends the refresh with no-more-data. Page 3 returning 7 instead sets
    // hasNoMoreData.
    private fun onShelfResponse(response: BaseResponse<BookInfoEntity>?) {
        if (response == null) {
            return
        }
        val list = response.result?.list
        if (list != null) {
            if (list.size < limitPages) {
                if (startPage != 1) {
                    hasNoMoreData = true
                } else {
                    smartRresh.finishRefreshWithNoMoreData()
                }
            }

            // Page 1 replaces the list and later pages append to it. Either way the full adapter
            // list is saved, not just the new page.
            if (startPage == 1) {
                bookShelfAdapter.setNewData(list)
                smartRresh.finishRefresh()
                BookRepository.getInstance().saveBookShelfs(bookShelfAdapter.data)
            } else {
                bookShelfAdapter.addData(bookShelfAdapter.data.size, list)
                smartRresh.finishLoadMore()
                BookRepository.getInstance().saveBookShelfs(bookShelfAdapter.data)
            }
            // The page advances only when the result held a list. A null list leaves startPage and
            // the refresh state untouched.
            startPage++
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_book_shelf_manager
    }
}
