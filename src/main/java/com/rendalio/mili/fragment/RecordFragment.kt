/*
 * Shows one of five kinds of book record in a paged list with pull-to-refresh and load-more, and
 * lets the user tick rows and delete them on the server. getArgumentsData reads operation_type,
 * picks the matching adapter and wires row and child clicks. requestData fetches the current page
 * for that type and either replaces or appends the list. initView sets up the list, the refresh
 * layout and the manage, clear, delete, cancel-favor and complete buttons. operation_type is
 * shared by the list request, the delete request and setCheckMode, whose casts rely on the adapter
 * chosen for that same type.
 */
package com.rendalio.mili.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.BookShelfUtil
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.ReadingActivity
import com.rendalio.mili.adapter.RecordBaoCuoAdapter
import com.rendalio.mili.adapter.RecordFavorAdapter
import com.rendalio.mili.adapter.RecordJuBaoAdapter
import com.rendalio.mili.adapter.RecordRatingAdapter
import com.rendalio.mili.adapter.RecordReadAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mylhyl.circledialog.CircleDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class RecordFragment: BaseFragment(), BookShelfInterface {

    lateinit var baseQuickAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>
    /**
     * Record kind "1" to "5", sent to the server with both the list request and the delete
     * request.
     */
    private var operation_type = "1"

    override fun getArgumentsData() {
        // A missing argument bundle or key falls back to "1". The method calls requireView, so it
        // must run only once the fragment's view exists.
        operation_type = arguments?.getString("operation_type")?:"1"
        when(operation_type) {
            "1" -> {
                baseQuickAdapter = RecordReadAdapter().apply {
                    addChildClickViewIds(R.id.ivBtnAddBookShelf, R.id.tvBtnReadRecord)
                }
            }
            "2" -> {
                baseQuickAdapter = RecordFavorAdapter().apply {
                    // Only the favor type shows the cancel-favor button. requireView here is the
                    // fragment's, so the view must already be created.
                    requireView().findViewById<TextView>(R.id.tvBtnCancellFavor).visibility = View.VISIBLE
                    addChildClickViewIds(R.id.ivBtnFavorBook)
                }
            }
            "3" -> {
                baseQuickAdapter = RecordRatingAdapter()
            }
            "4" -> {
                baseQuickAdapter = RecordJuBaoAdapter().apply {
                    mTvEmptyDataTip.text = "没有数据"
                }
            }
            "5" -> {
                baseQuickAdapter = RecordBaoCuoAdapter().apply {
                    mTvEmptyDataTip.text = "没有数据"
                }
            }
            else->{
                // Any unknown type gets a reading adapter without the shelf and read button ids,
                // so those buttons send no child clicks.
                baseQuickAdapter = RecordReadAdapter()
            }
        }
        // Every type registers the checkbox, so ticking rows works for all record kinds.
        baseQuickAdapter.addChildClickViewIds(R.id.cbBookRecord)
        requireView().findViewById<RecyclerView>(R.id.rvRecord).adapter = baseQuickAdapter
        baseQuickAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position indexes the adapter's current data. context!! throws if the
                // fragment is detached when the row is tapped.
                BookDetailActivity.start(context!!, baseQuickAdapter.data[position])
            }
        })
        baseQuickAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = baseQuickAdapter.data[position]
                when(view.id){
                    R.id.ivBtnAddBookShelf -> {
                        addBookShelf(data)
                    }
                    R.id.tvBtnReadRecord -> {
                        ReadingActivity.launch(context!!, data)
                    }
                    R.id.cbBookRecord -> {
                        // The row follows its box, so deleteChooseRecord picks up only the rids of
                        // ticked rows.
                        data.isChecked = (view as CheckBox).isChecked
                    }
                }
            }
        })
    }

    override fun noMoreData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
    }

    /**
     * 在子类中实现该方法，加载数据
     */
    override fun requestData() {
        super.requestData()
        // page and pageSize are inherited paging state. page picks which slice of records for
        // operation_type is fetched.
        RetrofitHelp.getInstance().apiService.getRecordList(page, operation_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@RecordFragment){
                override fun showLoading(): Boolean {
                    // The loading indicator is shown only while the inherited needLoad flag is
                    // true.
                    return needLoad
                }

                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // If result or list is null, nothing happens: the page is not advanced and the
                    // refresh layout is not finished.
                    response.result?.let {
                        it.list?.let { list->
                            val size = list.size
                            // A page shorter than pageSize is the last one. After the first page
                            // this is flagged through hasNoMoreData. On page 1 the refresh layout
                            // is told directly, because no load-more step will follow.
                            if (size < pageSize) {
                                // Example with pageSize 10: page 3 returns 4 rows, so
                                // hasNoMoreData is set, the rows are appended and page becomes 4.
                                // Page 1 returning 4 rows ends the refresh with no more data, then
                                // replaces the list.
                                if (page != 1) {
                                    hasNoMoreData = true
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                                }
                            }
                            if (page == 1) {
                                baseQuickAdapter.setNewData(list)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefresh()
                            } else {
                                baseQuickAdapter.addData(list)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMore()
                            }
                            // Advanced after every non-null list, so the next requestData asks for
                            // the following page.
                            page ++
                        }
                    }
                }
            })
    }

    private fun addBookShelf(bookInfoEntity: BookInfoEntity) {
        BookShelfUtil.addBookToShelf(context!!, bookInfoEntity, this)
    }

    override fun onAddedToShelf(bookInfoEntity: BookInfoEntity) {
        // Shelf changes only redraw the list so row state such as the add-to-shelf button can
        // reflect the change.
        baseQuickAdapter.notifyDataSetChanged()
    }

    override fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity) {
        baseQuickAdapter.notifyDataSetChanged()
    }


    override fun initView(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.rvRecord).layoutManager = LinearLayoutManager(context!!)
        val divider = HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.divider_color)
            .sizeResId(R.dimen.divider_size)
            .showLastDivider()
            .build()
        requireView().findViewById<RecyclerView>(R.id.rvRecord).addItemDecoration(divider)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-down and pull-up map to the inherited loadFirstPage and loadMore.
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        requireView().findViewById<TextView>(R.id.tvBtnManage).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Manage hides itself and turns on check mode. Complete below shows it again and
                // turns check mode off.
                requireView().findViewById<TextView>(R.id.tvBtnManage).visibility = View.GONE
                setCheckMode(true)
            }
        })

        // 清除所有历史记录
        requireView().findViewById<TextView>(R.id.tvBtnClearRecord).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                CircleDialog.Builder()
                    .setWidth(0.8f)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("清除记录")
                    .setText("您确定要清除所有记录吗？")
                    .setNegative("取消", null)
                    .setPositive("确定", object : View.OnClickListener{
                        override fun onClick(view: View) {
                            // The list is emptied locally before the server confirms. The
                            // clear-all request is sent as an empty id list with the default type.
                            baseQuickAdapter.data.removeAll(baseQuickAdapter.data)
                            baseQuickAdapter.notifyDataSetChanged()
                            deleteRecord(arrayListOf())
                        }
                    })
                    .show(activity?.supportFragmentManager)
            }
        })

        // 删除选中记录
        requireView().findViewById<TextView>(R.id.tvBtnDeleteRecord).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                deleteChooseRecord()
            }
        })

        // 取消选中收藏
        requireView().findViewById<TextView>(R.id.tvBtnCancellFavor).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                deleteChooseRecord(2)
            }
        })

        // 取消编辑
        requireView().findViewById<TextView>(R.id.tvBtnComplete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                requireView().findViewById<TextView>(R.id.tvBtnManage).visibility = View.VISIBLE
                setCheckMode(false)
            }
        })
    }

    /**
     * type defaults to 1. The cancel-favor button passes 2. Rows are already removed locally
     * before this is called.
     */
    private fun deleteRecord(ids :ArrayList<Long>, type: Int = 1){
        RetrofitHelp.getInstance().apiService
            .deleteRecords(operation_type, ids, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(context!!, this@RecordFragment){
                // A failed delete does not swap the list for an error view; the list is loaded
                // again, so the rows removed locally come back.
                override fun showErrorView(): Boolean {
                    return false
                }

                override fun onFailResponse(response: BaseResponse<String>) {
                    super.onFailResponse(response)
                    // Both a failed response and a transport error reload from the first page,
                    // restoring whatever the server still holds.
                    loadFirstPage()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadFirstPage()
                }

                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // Success only redraws, shows the empty state once no rows remain, and toasts
                    // the server's message.
                    baseQuickAdapter.notifyDataSetChanged()
                    if (baseQuickAdapter.data.size == 0){
                        showEmpty()
                    }
                    ToastUtils.showShort(response.msg)
                }
            })
    }

    private fun deleteChooseRecord(type: Int = 1)
    {
        val ids = ArrayList<Long>()
        // The explicit iterator allows removing rows while scanning. Removing inside a for-each
        // over the same list would throw ConcurrentModificationException. Example: rows A
        // (ticked), B, C (ticked) give ids [A.rid, C.rid] and leave [B].
        val iterator = baseQuickAdapter.data.iterator()
        while (iterator.hasNext()){
            val bookInfoEntity =iterator.next()
            if (bookInfoEntity.isChecked) {
                ids.add(bookInfoEntity.rid)
                iterator.remove()
            }
        }
        // The list is redrawn even when nothing was ticked. In that case no request is sent, only
        // a toast.
        baseQuickAdapter.notifyDataSetChanged()
        if (ids.size > 0) {
            deleteRecord(ids, type)
        } else {
            ToastUtils.showShort("您还没有选择")
        }
    }


    private fun setCheckMode(mode: Boolean) {
        // Each adapter is a separate class, so the cast follows operation_type. A type outside "1"
        // to "5" matches no branch and check mode stays unchanged.
        when(operation_type) {
            "1" -> (baseQuickAdapter as RecordReadAdapter).setCheckMode(mode)
            "2" -> (baseQuickAdapter as RecordFavorAdapter).setCheckMode(mode)
            "3" -> (baseQuickAdapter as RecordRatingAdapter).setCheckMode(mode)
            "4" -> (baseQuickAdapter as RecordJuBaoAdapter).setCheckMode(mode)
            "5" -> (baseQuickAdapter as RecordBaoCuoAdapter).setCheckMode(mode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }
}
