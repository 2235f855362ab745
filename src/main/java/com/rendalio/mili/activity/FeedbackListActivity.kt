/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh and load-more. The
 * refresh layout's callbacks go to refreshData and loadMoreData in the base class, and requestData
 * fetches the page numbered by startPage. Page 1 replaces the adapter contents and ends the
 * refresh; later pages are appended and end the load-more. The shared startPage counter advances
 * after every page with a non-null list, so the next request asks for the following page.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.FeedbackListAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.FeedbackEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackListActivity: BaseActivity() {

    /**
     * Created on first access, which happens in initView when the adapter is attached to the list.
     */
    val feedbackListAdapter by lazy {
        FeedbackListAdapter()
    }

    override fun getContentLayoutId() = R.layout.activity_feedback_list

    override fun initView() {
        setHeaderTitle("我的反馈")
        // If mTvEmptyDataTip is null, no tip text is set.
        mTvEmptyDataTip?.text = "没有记录"
        findViewById<RecyclerView>(R.id.rvFeedback).layoutManager = LinearLayoutManager(this@FeedbackListActivity)
        findViewById<RecyclerView>(R.id.rvFeedback).adapter = feedbackListAdapter
        findViewById<SmartRefreshLayout>(R.id.smartRresh).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })
    }

    override fun requestData() {
        super.requestData()
        // Requests the page currently held in startPage; the callback runs on the main thread
        // because of observeOn.
        RetrofitHelp.getInstance().apiService.getFeedbackList(
                startPage
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<FeedbackEntity>>(this@FeedbackListActivity) {
                    override fun onSuccessResponse(response: BaseResponse<FeedbackEntity>) {
                        // If the result or its list is null the block is skipped, so the adapter,
                        // startPage and the layout's refresh state all stay unchanged.
                        response.result?.list?.let {
                            // A page shorter than limitPages is the last one; on page 1 load-more
                            // is turned off on the layout instead of setting hasNoMoreData.
                            if (it.size < limitPages) {
                                if (startPage != 1) {
                                    hasNoMoreData = true
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                                }
                            }
                            // Page 1 means a refresh, so setNewData replaces the old rows instead
                            // of appending to them.
                            if (startPage == 1) {
                                feedbackListAdapter.setNewData(it)
                                findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefresh()
                            } else {
                                feedbackListAdapter.addData(it)
                                findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMore()
                            }
                            // After page 1 loads, this makes the next request ask for page 2.
                            startPage++
                        }
                    }
                })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackListActivity::class.java))
        }
    }
}
