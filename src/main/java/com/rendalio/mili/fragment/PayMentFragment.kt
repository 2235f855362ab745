/*
 * Lists income records a page at a time from getPaymentList(page, type) in a pull-to-refresh list.
 * Pull gestures go to the inherited loadFirstPage and loadMore. The observer in requestData fills
 * the adapter, ends the running gesture and advances page. A page shorter than pageSize marks the
 * end of the list.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.PaymentAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.JiFenDetailEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One page of the income details, paged: argument "type" "1" lists the cash records (零钱明细),
 * "2" the reader-friend rewards (书友奖励).
 */
class PayMentFragment : BaseFragment() {

    private val paymentAdapter = PaymentAdapter()
    private var type = "1"

    override fun getLayoutId(): Int = R.layout.fragment_pay_ment

    override fun initView(view: View) {
        mTvEmptyDataTip.text = "暂无记录"
        view.findViewById<RecyclerView>(R.id.rvPayment).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.divider_color)
                .sizeResId(R.dimen.divider_size)
                .build())
            adapter = paymentAdapter
        }
        refreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    override fun getArgumentsData() {
        // A missing bundle or key falls back to "1", the cash records.
        type = arguments?.getString("type") ?: "1"
    }

    override fun noMoreData() {
        refreshLayout().finishLoadMoreWithNoMoreData()
    }

    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.getPaymentList(page, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<JiFenDetailEntity>>(requireContext(), this) {
                // The loading popup covers only a first page going into an empty list; later pages
                // and refreshes use the layout's own indicators.
                override fun showLoading(): Boolean = page == 1 && paymentAdapter.data.isEmpty()

                override fun onSuccessResponse(response: BaseResponse<JiFenDetailEntity>) {
                    // A response without a result or list returns here, leaving the gesture
                    // unfinished and page unchanged.
                    val list = response.result?.list ?: return
                    // A page shorter than pageSize is the last one.
                    if (page == 1) {
                        paymentAdapter.setList(list)
                        // If pageSize were 20, a first page of 7 items would close load-more at
                        // once, while 20 items would leave it open.
                        if (list.size < pageSize) {
                            refreshLayout().finishRefreshWithNoMoreData()
                        } else {
                            refreshLayout().finishRefresh()
                        }
                    } else {
                        paymentAdapter.addData(list)
                        if (list.size < pageSize) {
                            hasNoMoreData = true
                            noMoreData()
                        } else {
                            refreshLayout().finishLoadMore()
                        }
                    }
                    // Advanced only after a successful page, so the next load asks for the
                    // following page and a failed page keeps its number.
                    page++
                }

                // Both gestures are closed as failed, since either one could have started the
                // request.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout().finishRefresh(false)
                    refreshLayout().finishLoadMore(false)
                }
            })
    }

    /**
     * requireView throws once the view is destroyed, so this only works while the fragment has a
     * view.
     */
    private fun refreshLayout() = requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh)
}
