/*
 * Shows a paged list of books fetched from the API using the filter map from the fragment
 * arguments, with pull-to-refresh and load-more on a SmartRefreshLayout. Each requestData result
 * lands in onSuccessResponse, which replaces the adapter contents for page 1 or appends to them,
 * then advances page. Tapping a row opens the book detail screen, and the add button goes through
 * BookShelfUtil, whose shelf callbacks rebind the list.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.WanBenBookAdapter
import com.rendalio.mili.base.BaseFragment
import app.dispatch.BookShelfUtil
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WanBenFragment : BaseFragment(), BookShelfInterface {

    /**
     * Read from the arguments on first access and then cached; the fragment relies on a HashMap
     * stored under the "queryMap" key, sent as the query parameters of every page request.
     */
    private val queryMap: HashMap<String, String> by lazy {
        arguments?.getSerializable("queryMap") as HashMap<String, String>
    }

    private val wanBenBookAdapter = WanBenBookAdapter()


    override fun requestData() {
        super.requestData()
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the view and adapter are touched.
        RetrofitHelp.getInstance().getApiService().getBooks(page, pageSize, queryMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@WanBenFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // If the response has no result or no list, nothing below runs: page stays the
                    // same and the refresh or load-more animation is not finished here.
                    response.result?.list?.let { list ->
                        if (list.size < pageSize) {
                            //数据不足一页，判断当前页是否是第一页
                            if (page != 1) {
                                // A short later page means the end was reached; with pageSize 20,
                                // a third page of 7 items sets hasNoMoreData and is still appended
                                // below.
                                hasNoMoreData = true
                            } else {
                                // A short first page, say 12 items with pageSize 20, tells the
                                // refresh layout there is nothing more to load.
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh)
                                    .finishRefreshWithNoMoreData()
                            }
                        }
                        // Page 1 replaces the adapter contents through setNewData(). Later pages are
                        // appended.
                        if (page == 1) {
                            wanBenBookAdapter.setNewData(list)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh)
                                .finishRefresh()
                        } else wanBenBookAdapter
                            .addData(list).also {
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh)
                                    .finishLoadMore()
                            }
                        // Advanced only after a list arrives, so the next request asks for the
                        // following page; after the first page, page is 2.
                        page++
                    }
                }
            })
    }

    /**
     * Rebinds every row after a shelf change; the passed entity is not used to pick out a single
     * row.
     */
    override fun onAddedToShelf(bookInfoEntity: BookInfoEntity) {
        wanBenBookAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wan_ben
    }

    override fun initView(view: View?) {

        requireView().findViewById<RecyclerView>(R.id.rvWanBenBook).apply {
            layoutManager = LinearLayoutManager(this@WanBenFragment.context!!)
            val divider = HorizontalDividerItemDecoration.Builder(this@WanBenFragment.context).apply {
                sizeResId(R.dimen.divider_size)
                colorResId(R.color.divider_color)
            }.build()
            addItemDecoration(divider)
            adapter = wanBenBookAdapter
        }

        // Pull-down and scroll-to-bottom gestures are forwarded to loadFirstPage and loadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadFirstPage()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }

            })

        wanBenBookAdapter.apply {
            // Child clicks reach the listener below only for view ids registered here.
            addChildClickViewIds(R.id.ivBtnAddBookShelf)
            // The fragment passes itself as the callback, so a shelf change comes back through
            // onAddedToShelf and the list is rebound.
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.ivBtnAddBookShelf) BookShelfUtil.addBookToShelf(this@WanBenFragment.context!!, getItem(position), this@WanBenFragment)
            }

            setOnItemClickListener { adapter, view, position ->
                BookDetailActivity.start(this@WanBenFragment.context!!, getItem(position))
            }
        }

    }

    /**
     * Same full rebind as onAddedToShelf, so a removal is reflected in the list.
     */
    override fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity) {
        wanBenBookAdapter.notifyDataSetChanged()

    }
}
