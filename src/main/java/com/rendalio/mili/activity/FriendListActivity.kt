/*
 * Shows a paged friend list in a pull-to-refresh RecyclerView. Pull and load-more gestures go to
 * the inherited refreshData and loadMoreData, while requestData fetches the page held in
 * startPage. Page 1 replaces the adapter's contents and later pages are appended. The shared
 * fields startPage, limitPages and hasNoMoreData steer which page is asked for and when paging
 * ends.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.FriendAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.FriendEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_friend_list.*

class FriendListActivity : BaseActivity() {

    // Created on first access, which is when initView attaches it to rvFriend.
    val friendadapter: FriendAdapter by lazy { FriendAdapter() }

    override fun requestData() {
        super.requestData()

        RetrofitHelp.getInstance().apiService.getFriendList(startPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<FriendEntity>>(this){
                override fun onSuccessResponse(response: BaseResponse<FriendEntity>) {

                    // A null result or list skips everything below, so the refresh or load-more
                    // indicator is not finished and startPage stays the same.
                    response.result?.list?.let {

                        // A page shorter than limitPages is taken as the last one. With limitPages
                        // 10 and 4 items, page 1 ends the refresh with no more data, while page 3
                        // only sets hasNoMoreData.
                        if (it.size < limitPages) {
                            if (startPage != 1)
                                hasNoMoreData = true
                            else smartRresh.finishRefreshWithNoMoreData()
                        }
                        if (startPage == 1) {
                            friendadapter.setNewData(it)
                            smartRresh.finishRefresh()
                        }
                        else {
                            friendadapter.addData(it)
                            smartRresh.finishLoadMore()
                        }
                        // Advances after each page that has a list, so after page 1 loads, the
                        // next request asks for page 2.
                        startPage++
                    }
                }
            })


    }

    override fun initView() {
        setHeaderTitle("好友列表")
        mTvEmptyDataTip?.text = "暂无记录"
        rvFriend.layoutManager = LinearLayoutManager(this)
        rvFriend.adapter = friendadapter

        smartRresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            // pull to refresh
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            // load next page
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })
    }

    companion object {
        /**
         * Launches the screen with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, FriendListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    override fun getContentLayoutId(): Int = R.layout.activity_friend_list
}
