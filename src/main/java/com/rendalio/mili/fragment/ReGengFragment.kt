/*
 * Shows a book list that can be refreshed and paged, fetched with a query map passed in the
 * fragment arguments, and lets a button on each row add that book to the shelf. Pull-to-refresh
 * calls loadFirstPage and load-more calls loadMore. The success callback in requestData replaces
 * the adapter data on page 1 or appends on later pages, then advances page. The fragment is also
 * the shelf callback given to BookShelfUtil, and redraws the whole list when a book is added to or
 * removed from the shelf.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.ReGengBookAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.BookShelfUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_re_geng.*

class ReGengFragment : BaseFragment(), BookShelfInterface {
    // Query parameters handed over in the fragment arguments
    private val queryMap: HashMap<String, String> by lazy {
        // Read once, on first access in requestData, and reused unchanged for every page; page and
        // pageSize travel as separate arguments.
        arguments?.getSerializable("queryMap") as HashMap<String, String>
    }
    // Created with the fragment rather than in initView, so the same adapter instance and its rows
    // survive when the view is rebuilt.
    private val reGengBookAdapter = ReGengBookAdapter()

    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService
            .getBooks(page, pageSize, queryMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@ReGengFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    val list = response.result?.list
                    // A null list skips everything, leaving the data, page and refresh layout as
                    // they were. An empty list counts as a short page, so on page 1 it clears the
                    // rows and page still advances.
                    list?.let {
                        // Fewer items than pageSize means the end is reached; only a later page
                        // sets hasNoMoreData.
                        if (list.size < pageSize) {
                            if (page != 1) {
                                hasNoMoreData = true
                            } else {
                                smartRresh.finishRefreshWithNoMoreData()
                            }
                        }
                        // Example with pageSize 20: a refresh returning 20 books sets them as new
                        // data and moves page from 1 to 2; a loadMore returning 5 appends them,
                        // sets hasNoMoreData and moves page to 3.
                        if (page == 1) {
                            reGengBookAdapter.setNewData(list)
                            smartRresh.finishRefresh()
                        } else {
                            reGengBookAdapter.addData(list)
                            smartRresh.finishLoadMore()
                        }
                        page++
                    }

                }
            })
    }

    override fun getLayoutId(): Int = R.layout.fragment_re_geng

    override fun initView(view: View?) {
        rvReGengBook.layoutManager = LinearLayoutManager(context!!)
        val decoration = HorizontalDividerItemDecoration.Builder(context)
            .sizeResId(R.dimen.divider_size)
            .colorResId(R.color.divider_color)
            .build()
        rvReGengBook.addItemDecoration(decoration)
        rvReGengBook.adapter = reGengBookAdapter
        smartRresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        // Registering this id sends taps on the button to the child listener below instead of the
        // row click listener.
        reGengBookAdapter.addChildClickViewIds(R.id.ivBtnAddBookShelf)
        reGengBookAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivBtnAddBookShelf) {
                // This fragment is passed as the BookShelfInterface, so the shelf result comes
                // back through onAddedToShelf or onRemovedFromShelf.
                BookShelfUtil.addBookToShelf(context!!, reGengBookAdapter.getItem(position), this)
            }
        }
        reGengBookAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(context!!, reGengBookAdapter.getItem(position))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The book is not looked up; notifyDataSetChanged rebinds every row instead of only the one
    // for bookInfoEntity.
    override fun onAddedToShelf(bookInfoEntity: BookInfoEntity) {
        reGengBookAdapter.notifyDataSetChanged()
    }

    override fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity) {
        reGengBookAdapter.notifyDataSetChanged()
    }

}
