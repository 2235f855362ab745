/*
 * Shows one type of message as a paged, pull-to-refresh list and lets the user open, mark read or
 * delete messages through the API service. getArgumentsData reads the type, initView builds the
 * list, adapter and refresh listener, and requestData loads the page held in the paging state it
 * shares with the base fragment. Every request runs on the io scheduler and reports to a
 * BaseObserver on the main thread. The host must be a MessageCenterActivity, since page one casts
 * it to set the title, and deleteAllMessage and markAllRead are public actions for that host.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.common.widget.dialog.MessageDialogBuilder
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.JiFenDetailActivity
import com.rendalio.mili.activity.MessageCenterActivity
import com.rendalio.mili.activity.MessageDetailActivity
import com.rendalio.mili.activity.WebviewActivity
import com.rendalio.mili.adapter.MessageAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.MessageEntity
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragmnet_message.*

class MessageFragment : BaseFragment() {

    // Being lateinit, type must be set by getArgumentsData before any request or click handler
    // reads it, or Kotlin throws UninitializedPropertyAccessException.
    private lateinit var type: String
    // Assigned only in initView, so the request callbacks and the public delete and read actions
    // all rely on initView having run first.
    private lateinit var messageAdapter: MessageAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_message
    }

    /**
     * 获取数据
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.getMessageList(page, type = type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<MessageEntity>>(context!!, this@MessageFragment) {
                override fun onSuccessResponse(response: BaseResponse<MessageEntity>) {
                    val result = response.result
                    if (result != null) {
                        val list = result.list
                        if (list != null) {
                            // A short page ends paging only after the first page; a short first
                            // page instead goes to the refresh layout's
                            // finishRefreshWithNoMoreData() call, so a one-page list sets
                            // hasNoMoreData on no path.
                            if (list.size < pageSize) {
                                if (page != 1) {
                                    hasNoMoreData = true
                                } else {
                                    smartRresh.finishRefreshWithNoMoreData()
                                }
                            }
                            if (page == 1) {
                                // This cast throws ClassCastException if the fragment sits in any
                                // other activity.
                                val messageCenterActivity = activity as MessageCenterActivity
                                // The title falls back to the fixed text when the response carries
                                // no title.
                                messageCenterActivity.updateTitle(response.result?.title ?: "您没有未读消息")
                                // Page one replaces the adapter contents through setNewData(); later pages
                                // append through addData(), so a refresh discards the old list.
                                messageAdapter.setNewData(list)
                                smartRresh.finishRefresh()
                            } else {
                                messageAdapter.addData(list)
                                smartRresh.finishLoadMore()
                            }
                            // page advances only when the list is non-null, so an empty or
                            // failed response retries the same page on the next load.
                            page++
                        }
                    }
                }
            })
    }

    override fun initView(view: View?) {
        mTvEmptyDataTip.text = "空空如也，去逛逛吧"
        mTvEmptyDataTip.setTextColor(resources.getColor(R.color.color_888888))
        mTvEmptyDataTip.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.icon_empty,
            0,
            0
        )

        tvBtnNoDataRefresh.setBackgroundResource(R.drawable.card_fbb504_22dp)
        val linearLayoutManager = LinearLayoutManager(context!!);
        rvMessage.layoutManager = linearLayoutManager
        val dividerItemDecoration =
            HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.normal_divider)
                .colorResId(R.color.divider_color).build();
        rvMessage.addItemDecoration(dividerItemDecoration)
        // One listener serves every clickable view in a row: the row index comes from the view's
        // tag, which must be an Int, and the view id picks the action.
        messageAdapter = MessageAdapter(View.OnClickListener {
            val position = it.tag as Int
            when (it.id) {
                R.id.content -> {
                    val data = messageAdapter.getItem(position)
                    // An open_type that matches none of the four cases opens nothing, yet the
                    // message is still marked read below.
                    when (data.open_type) {
                        "open_url" -> {
                            WebviewActivity.start(context!!, data.url)
                        }
                        "enter_detail" -> {
                            MessageDetailActivity.start(context!!, data)

                        }
                        "open_novel" -> {
                            // The detail screen gets a new BookInfoEntity holding only the novel
                            // id.
                            BookDetailActivity.start(context!!,
                                BookInfoEntity().apply { this.id = data.novel_id })

                        }
                        "income_detail" -> {
                            JiFenDetailActivity.start(context!!)
                        }

                    }
                    //记录状态 已读
                    readMessage(position)
                }
                R.id.btnDelete -> {
                    deleteMessage(position)
                }
            }
        })
        rvMessage.adapter = messageAdapter

        // Pull-down reloads from the first page and pull-up asks for the next, both through
        // methods of the base fragment.
        smartRresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    override fun getArgumentsData() {
        // Missing arguments or a missing "type" key fall back to "0".
        type = arguments?.getString("type") ?: "0"
    }

    fun deleteMessage(position: Int) {
        // The entity is read at tap time; its id is the key the server deletes by.
        val data = messageAdapter.data.get(position)
        RetrofitHelp.getInstance().apiService.deleteMessage(type, data.id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(context!!, this@MessageFragment) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // The message itself is removed, wherever the list has moved it since the tap.
                    messageAdapter.remove(data)
                    // Removing the last row switches the screen to the empty view.
                    if (messageAdapter.data.size == 0) showEmpty()
                    ToastUtils.showShort("删除成功")
                }

                // showLoading is overridden to return false here, while requestData keeps the
                // observer's default.
                override fun showLoading(): Boolean {
                    return false
                }
            })
    }

    fun readMessage(messagePosition: Int) {
        val data = messageAdapter.getItem(messagePosition)
        RetrofitHelp.getInstance().apiService.readMessage(type, data.id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(context!!, this@MessageFragment) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // The opened message is marked, wherever the list has moved it since the tap.
                    data.read_status = 1
                    //局部刷新
                    messageAdapter.getItemPosition(data).takeIf { it >= 0 }?.let { messageAdapter.notifyItemChanged(it) }
                }

                override fun showLoading(): Boolean {
                    return false
                }
            })
    }

    fun deleteAllMessage() {
        // With no loaded rows the user gets a toast instead of the confirmation dialog.
        if (messageAdapter.data.size > 0) {
            // Back presses and outside taps cannot close the dialog, so only its two buttons do.
            val dialogBuilder = MessageDialogBuilder().setWidthScale(0.8f).setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle("删除消息")
                .setMessage("您确定要删除所有消息吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", View.OnClickListener {
                    // -1 removes every message of this type
                    RetrofitHelp.getInstance().apiService.deleteMessage(type, -1L)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<BaseResponse<String>>(context!!, this@MessageFragment) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                // The list is cleared locally rather than fetched again, so the
                                // size check that follows always leads to showEmpty.
                                messageAdapter.setNewData(ArrayList<MessageEntity>())
                                if (messageAdapter.data.size == 0) showEmpty()
                                ToastUtils.showShort("删除成功")
                            }

                            override fun showLoading(): Boolean {
                                return false
                            }
                        })
                })
            dialogBuilder.show(activity?.supportFragmentManager)
        } else {
            ToastUtils.showShort("您没有消息可删除")
        }
    }

    // The request is sent even when nothing is loaded; on success an empty list shows the empty
    // view, otherwise every loaded row is marked read and the whole list is redrawn.
    fun markAllRead() {
        // -1 marks every message of this type as read
        RetrofitHelp.getInstance().apiService.readMessage(type, -1L)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(context!!, this@MessageFragment) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    if (messageAdapter.data.size > 0) {
                        val size = messageAdapter.data.size
                        // Only rows already loaded change here; pages not yet fetched come from
                        // the server with their read state on the next load.
                        for (i in 0 until size) {
                            messageAdapter.data[i].read_status = 1
                        }
                        messageAdapter.notifyDataSetChanged()
                    } else {
                        showEmpty()
                    }
                }

                override fun showLoading(): Boolean {
                    return false
                }
            })
    }

    // Nothing beyond the base fragment's teardown happens here; in-flight requests are left to
    // their observers.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
