/*
 * Shows a ranked book list under a row of three fixed rank titles, loading pages of books through
 * getBooks with the chosen order and a module type taken from the arguments. initView builds both
 * lists and the adapters, and must run before requestData, because the success callback uses
 * rankBookAdapter and the refresh layout. Tapping a title stores its id in order, passes it to the
 * book adapter, restarts from the first page and scrolls back to the top. Pull-to-refresh is off,
 * so later pages arrive only through load-more, and each non-empty page advances page by one.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.RankBookAdapter
import com.rendalio.mili.adapter.RankTitleAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.RankTitleEntity
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_rank.view.*

class RankFragment : BaseFragment() {
    // Set only from the tapped rank title's id, 1 to 3; requests use the first title's 1 until then.
    private var order: Int? = null
    private lateinit var rankTitleAdapter: RankTitleAdapter
    private lateinit var rankBookAdapter: RankBookAdapter
    // Filled by getArgumentsData from the "moduleType" argument and sent unchanged as module_type;
    // it becomes null when that argument is absent.
    private var moduleType: String? = ""
    override fun requestData() {
        super.requestData()
        val map = hashMapOf<String, String?>()
        map["order"] = (order ?: 1).toString()
        map["module_type"] = moduleType
        RetrofitHelp.getInstance().apiService
            .getBooks(page, pageSize, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@RankFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    val list = response.result?.list
                    // A missing or empty first page replaces what is shown with an empty list and
                    // the empty layout; a later one only ends loading more. page stays unchanged.
                    if (list.isNullOrEmpty()) {
                        if (page != 1) {
                            hasNoMoreData = true
                            noMoreData()
                            return
                        }
                        rankBookAdapter.setNewData(arrayListOf())
                        rankBookAdapter.setEmptyView(R.layout.layout_empty_data)
                        requireView().smartRresh.finishRefreshWithNoMoreData()
                        return
                    }
                    // A page shorter than the page size means there is nothing more to load
                    if (list.size < pageSize) {
                        // A short first page and a short later page are handled differently; only
                        // a later one sets hasNoMoreData.
                        if (page != 1) {
                            hasNoMoreData = true
                        } else {
                            requireView().smartRresh.finishRefreshWithNoMoreData()
                        }
                    }
                    // Example with pageSize 20: a first page of 12 books calls
                    // finishRefreshWithNoMoreData, is set as new data and moves page from 1 to 2;
                    // a third page of 12 is appended, sets hasNoMoreData and moves page to 4.
                    if (page == 1) {
                        rankBookAdapter.setNewData(list)
                        requireView().smartRresh.finishRefresh()
                    } else {
                        rankBookAdapter.addData(list)
                        requireView().smartRresh.finishLoadMore()
                    }
                    page++
                }

                override fun showLoading(): Boolean {
                    return false
                }
            })
    }

    // A missing argument leaves moduleType null, and that null goes into the query map as
    // module_type.
    override fun getArgumentsData() {
        moduleType = arguments?.getString("moduleType")
    }

    override fun initView(view: View) {
        requireView().rvRankHead.layoutManager = LinearLayoutManager(context)
        val decoration = HorizontalDividerItemDecoration.Builder(context)
            .sizeResId(R.dimen.big_divider)
            .colorResId(R.color.transparent)
            .build()
        requireView().rvRankHead.addItemDecoration(decoration)
        rankTitleAdapter = RankTitleAdapter()
        val rankTitles = arrayListOf<RankTitleEntity>(
            RankTitleEntity(1, "评分"),
            RankTitleEntity(2, "阅读"),
            RankTitleEntity(3, "收藏")
        )
        rankTitleAdapter.setNewData(rankTitles)
        requireView().rvRankHead.adapter = rankTitleAdapter
        // The position indexes the same rankTitles list given to the adapter, so position 2 yields
        // id 3. The adapter gets the new rank type before loadFirstPage starts the new request.
        rankTitleAdapter.setOnItemClickListener { _, _, position ->
            rankTitleAdapter.setSelectedIndex(position)
            val rankTitleEntity = rankTitles.get(position)
            order = rankTitleEntity.id
            rankBookAdapter.setRankType(order ?: 1)
            loadFirstPage()
            requireView().rvRankContent.scrollToPosition(0)
        }

        requireView().rvRankContent.layoutManager = LinearLayoutManager(context)
        val bookDecoration = HorizontalDividerItemDecoration.Builder(context)
            .sizeResId(R.dimen.divider_size)
            .colorResId(R.color.divider_color)
            .showLastDivider()
            .build()
        requireView().rvRankContent.addItemDecoration(bookDecoration)
        rankBookAdapter = RankBookAdapter()
        requireView().rvRankContent.adapter = rankBookAdapter
        // With the refresh gesture off, a first page is loaded only through calls such as
        // loadFirstPage in the title tap.
        requireView().smartRresh.setEnableRefresh(false)
        requireView().smartRresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        // Opens BookDetailActivity with the book at the tapped position; context!! throws if the
        // fragment is no longer attached.
        rankBookAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.start(context!!, rankBookAdapter.getItem(position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank
    }

    // Reached from the success callback when a later page comes back empty, and it ends load-more
    // in the no-more-data state.
    override fun noMoreData() {
        requireView().smartRresh.finishLoadMoreWithNoMoreData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
