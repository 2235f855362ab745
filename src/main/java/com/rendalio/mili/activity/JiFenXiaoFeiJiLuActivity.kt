/*
 * Lists the user's points spending records, with pull-to-refresh and page-by-page loading.
 * initView attaches the lazily built adapter and forwards the refresh and load-more gestures to
 * BaseActivity's refreshData and loadMoreData. requestData fetches the page held in startPage on
 * an IO thread and handles the reply on the main thread. Page 1 replaces the list, later pages are
 * appended, and then startPage moves forward, so the startPage, limitPages and hasNoMoreData
 * fields inherited from BaseActivity decide which page comes next.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.JiFenDetailRecordAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.JiFenDetailEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ji_fen_xiao_fei_ji_lu.*

/**
 * 积分消费记录
 */
class JiFenXiaoFeiJiLuActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, JiFenXiaoFeiJiLuActivity::class.java))
        }
    }

    val recordAdapter by lazy {
        JiFenDetailRecordAdapter()
    }

    override fun initView() {
        setHeaderTitle("消费记录")
        mTvEmptyDataTip?.text = "暂无记录"
        rvJIFenXiaoFeiJiLu.layoutManager = LinearLayoutManager(this)
        rvJIFenXiaoFeiJiLu.adapter = recordAdapter
        smartRresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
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
        // apply makes orderPoints resolve on apiService. Inside the observer, a plain this would
        // mean the observer itself, which is why the activity's fields below need the qualified
        // this@JiFenXiaoFeiJiLuActivity.
        RetrofitHelp.getInstance().apiService.apply {
            orderPoints(startPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object :
                        BaseObserver<BaseResponse<JiFenDetailEntity>>(this@JiFenXiaoFeiJiLuActivity) {
                        override fun onSuccessResponse(response: BaseResponse<JiFenDetailEntity>) {
                            // If result or its list is null, nothing below runs: the refresh or
                            // load-more indicator is not finished and startPage does not advance.
                            response.result?.also {
                                it.list?.also {
                                    // A page shorter than limitPages counts as the last one. For
                                    // example, with limitPages 10, a first page of 4 items puts
                                    // the refresh into its no-more-data state right away, while 4
                                    // items on page 3 only sets hasNoMoreData.
                                    if (it.size < limitPages) {
                                        if (this@JiFenXiaoFeiJiLuActivity.startPage != 1) {
                                            this@JiFenXiaoFeiJiLuActivity.hasNoMoreData = true
                                        } else {
                                            smartRresh.finishRefreshWithNoMoreData()
                                        }
                                    }
                                    if (this@JiFenXiaoFeiJiLuActivity.startPage == 1) {
                                        recordAdapter.setNewData(it)
                                        smartRresh.finishRefresh()
                                    } else {
                                        recordAdapter.addData(it)
                                        smartRresh.finishLoadMore()
                                    }
                                    // After page 1 loads, startPage becomes 2, so the next
                                    // load-more request asks for page 2.
                                    this@JiFenXiaoFeiJiLuActivity.startPage++
                                }
                            }
                        }
                    }
                )
        }
    }

    // Puts the load-more footer into its no-more-data state so that no further pages are requested
    // by swiping.
    override fun noMoreData() {
        smartRresh.finishLoadMoreWithNoMoreData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_ji_fen_xiao_fei_ji_lu
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.activity_backgroup2
    }
}
