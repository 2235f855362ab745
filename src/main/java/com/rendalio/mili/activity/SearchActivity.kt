/*
 * Runs the search screen. It keeps a history of recent keywords saved as JSON in SPUtils under
 * "searchKeyWord", shows hot keywords fetched from the server, and runs title searches that fill a
 * result list and a recommended-books list. initView first loads the saved keys, then sets up the
 * keyword lists, the editor action and the result lists. A search from the keyboard, a history
 * chip or a hot chip goes through onSearchBook, which reorders and saves the history and then
 * calls onSearchBookServer. mSearchKeySet holds the saved keys oldest first, and
 * mSearchLocalEntities holds the same keys newest first for display.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rendalio.mili.R
import com.rendalio.mili.adapter.SearchBookAdapter
import com.rendalio.mili.adapter.SearchHistoryAdapter
import com.rendalio.mili.adapter.SearchRecommendBookAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search.*

private class SearchKeyTypeToken : TypeToken<LinkedHashSet<String>>()

class SearchActivity : BaseActivity() {
    //搜索历史数据==
    private var mSearchKeySet = linkedSetOf<String>()
    // Newest-first history behind searchHistoryAdapter. After each onSearchBook it holds at most
    // 15 entries, with no duplicates.
    private var mSearchLocalEntities = mutableListOf<String>()
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var searchHotKeyAdapter: SearchHistoryAdapter
    private lateinit var searchBookAdapter: SearchBookAdapter
    // Shown in the result list when a search returns no books. Its button opens
    // SubmitFindBookActivity.
    private lateinit var emptyView: View
    private lateinit var searchRecommendBookAdapter: SearchRecommendBookAdapter

    // Fills both history collections from SPUtils. The ?.let skips a null parse result, which
    // leaves both collections empty.
    private fun getSearchKeyLocal() {
        Gson().fromJson<LinkedHashSet<String>>(SPUtils.getInstance().getString("searchKeyWord"), SearchKeyTypeToken().type)
            ?.let { mSearchKeySet.addAll(it) }
        if (mSearchKeySet.isNotEmpty()) {
            // Stored keys are kept oldest first, so the display list is reversed to show the
            // newest-first order that onSearchBook maintains while the screen is open.
            mSearchLocalEntities.addAll(mSearchKeySet)
                mSearchLocalEntities.reverse()
        }
    }

    // Both keyword lists use row-direction Flexbox layouts so chips wrap across lines. A tap in
    // either list sends that keyword through onSearchBook, which records it as history.
    private fun initSearchView() {
        // 搜索历史==
        searchHistoryAdapter = SearchHistoryAdapter()
        val layoutManager = FlexboxLayoutManager(this)//创建布局管理器
        layoutManager.flexDirection = FlexDirection.ROW//设置主轴排布方式
        rvHistorySearch.layoutManager = layoutManager//设置布局管理器
        searchHistoryAdapter.setNewData(mSearchLocalEntities)
        rvHistorySearch.adapter = searchHistoryAdapter
        //设置监听
        searchHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val item = searchHistoryAdapter.getItem(position)
            onSearchBook(item)
        }

        // Both dividers are transparent, so they only add spacing. The same two instances are
        // added to the history and hot-word lists.
        val bigDivider = VerticalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.big_divider)
            .colorResId(R.color.transparent)
            .build()
        val normalDivider = HorizontalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.normal_divider)
            .colorResId(R.color.transparent)
            .showLastDivider()
            .build()
        rvHistorySearch.addItemDecoration(bigDivider)
        rvHistorySearch.addItemDecoration(normalDivider)
        // item间隔
        // 搜索热词=
        searchHotKeyAdapter = SearchHistoryAdapter()
        val layoutManagerHotKey = FlexboxLayoutManager(this)//创建布局管理器
        layoutManagerHotKey.flexDirection = FlexDirection.ROW//设置主轴排布方式
        rvHotSearch.layoutManager = layoutManagerHotKey//设置布局管理器
        rvHotSearch.addItemDecoration(bigDivider)
        rvHotSearch.addItemDecoration(normalDivider)
        // item间隔
        rvHotSearch.adapter = searchHotKeyAdapter
        searchHotKeyAdapter.setOnItemClickListener { adapter, _, position ->
            val item = searchHotKeyAdapter.getItem(position)
            onSearchBook(item)
        }
    }


    override fun getContentLayoutId(): Int = R.layout.activity_search

    override fun hideHeader(): Boolean = true
    // Fetches hot keywords on the IO scheduler and handles the result on the main thread. Error
    // and empty views are turned off, so a failed request just leaves the hot-word list empty.
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.getHotSearchWords().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseObserver<BaseResponse<String>>(this) {
            override fun showErrorView(): Boolean = false
            override fun showEmptyView(): Boolean = false
            override fun onSuccessResponse(model: BaseResponse<String>) {
                // The hot list is replaced only when the response carries a non-null hot_word.
                model.result?.hot_word?.let {
                    searchHotKeyAdapter.setNewData(it)
                }
            }
        })

    }

    // Starts a first-page title search with the current text of etSearchBar. startPage is reset to
    // 1 on every call, so each search replaces earlier results.
    private fun onSearchBookServer() {
        tvShowRecommendBookTip.visibility = View.GONE
        tvUploadTry.visibility = View.GONE
        startPage = 1
        val params = hashMapOf<String, String>()
        params["title"] = etSearchBar.text.toString()
        RetrofitHelp.getInstance().apiService.searchBook(
            startPage,
            limitPages,
            params
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                override fun showErrorView(): Boolean = false

                override fun showEmptyView(): Boolean = false

                override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                    // A successful response swaps the keyword panels for the result scroll view,
                    // whether or not any books came back.
                    tvUploadTry.visibility = View.VISIBLE
                    gpSearchKey.visibility = View.GONE
                    svBookSearch.visibility = View.VISIBLE
                    searchBookAdapter.setSearchKey(etSearchBar.text.toString())

                    // No books clears the adapter and shows emptyView. The recommendations below
                    // are still handled.
                    if (t.result.list.isNullOrEmpty()) {
                        searchBookAdapter.setNewData(null)
                        searchBookAdapter.setEmptyView(emptyView)
                    } else {
                        val list = t.result?.list
                        if (list != null) {
                            // A page shorter than limitPages means no more pages exist. For
                            // example, with limitPages 10, a first page of 6 books calls
                            // finishRefreshWithNoMoreData.
                            if (list.size < limitPages) {
                                if (startPage != 1) {
                                    // 非第一页
                                    hasNoMoreData = true
                                } else {
                                    // 第一页
                                    smartRreshSearchResult.finishRefreshWithNoMoreData()
                                }
                            }
                            if (startPage == 1) {
                                searchBookAdapter.setNewData(list)
                                smartRreshSearchResult.finishRefresh()
                            } else {
                                searchBookAdapter.addData(list)
                                smartRreshSearchResult.finishLoadMore()
                            }
                            // After a first-page success startPage becomes 2.
                            startPage++
                        }
                    }
                    // Recommendations are shown apart from the main result. The ?: return leaves
                    // the handler if recommend turns null between the check and the read.
                    if (t.result?.recommend != null) {
                        searchRecommendBookAdapter.setNewData(t.result?.recommend ?: return)
                        tvShowRecommendBookTip.visibility = View.VISIBLE
                    }
                }


            })
    }


    override fun initView() {
        getSearchKeyLocal()
        initSearchView()
        // The keyboard's search action runs a search and returns true to consume the event. Any
        // other action returns false and is passed on.
        etSearchBar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索功能 ===
                onSearchBook(etSearchBar.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        // 清除搜索历史
        ivBtnDeleteHistorySearch.setOnClickListener {
            // 清空历史记录
            if (mSearchLocalEntities.isNotEmpty()) {
                // Clearing writes an empty string, so the next getSearchKeyLocal restores nothing.
                // mSearchKeySet is not cleared here, but onSearchBook rebuilds it from the list
                // before saving again.
                SPUtils.getInstance().put("searchKeyWord", "")
                ToastUtils.showShort("已清除搜索记录")
                mSearchLocalEntities.clear()
                searchHistoryAdapter.notifyDataSetChanged()
            }
        }
        tvBanCancell.setOnClickListener { finish() }

        rvSearchResult.layoutManager = LinearLayoutManager(this)
        val decoration = HorizontalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.divider_size)
            .colorResId(R.color.divider_color)
              .showLastDivider()
            .build()
        // This gray divider is also added to rvRecommendBook below, so both result lists look the
        // same.
        rvSearchResult.addItemDecoration(decoration)

        searchBookAdapter = SearchBookAdapter()
        rvSearchResult.adapter = searchBookAdapter
        // Inflated with no parent because the adapter attaches it as its empty view.
        emptyView = layoutInflater.inflate(R.layout.view_search_no_book, null)
        emptyView.findViewById<TextView>(R.id.tvBtnFindBook).setOnClickListener {
            SubmitFindBookActivity.start(this)
        }

        // 上传试试
        tvUploadTry.setOnClickListener {
            // 上传试试 ==
            SubmitFindBookActivity.start(this)
        }

        // 推荐书籍

        rvRecommendBook.layoutManager = LinearLayoutManager(this)
        rvRecommendBook.addItemDecoration(decoration)
        searchRecommendBookAdapter = SearchRecommendBookAdapter()
        rvRecommendBook.adapter = searchRecommendBookAdapter
        searchRecommendBookAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(this, searchRecommendBookAdapter.getItem(position))
        }

        searchBookAdapter.setOnItemClickListener { adapter, view, position ->
            // 点击书籍
            BookDetailActivity.start(this, searchBookAdapter.getItem(position))
        }

    }

    /**
     * 保存搜索记录，同时进行搜索
     *
     * @param searchKey 搜索关键字
     */
    private fun onSearchBook(searchKey: String) {
        // Moves a repeated keyword to the front instead of adding it twice. For example, history
        // [b, a] followed by a search for a becomes [a, b].
        if (mSearchLocalEntities.contains(searchKey)) {
            mSearchLocalEntities.remove(searchKey)
            searchHistoryAdapter.notifyDataSetChanged()
        }
        etSearchBar.setText(searchKey)
        etSearchBar.setSelection(searchKey.length)
        mSearchLocalEntities.add(0, searchKey)
        // Only one key is added per call, so dropping the single oldest entry keeps the list at
        // 15.
        if (mSearchLocalEntities.size > 15) {
            mSearchLocalEntities.removeAt(mSearchLocalEntities.size - 1)
        }
        // 先刷新= 再搜索
        searchHistoryAdapter.notifyDataSetChanged()
        // Rebuilds the saved set oldest first by walking the list backwards. For example, [c, b,
        // a] is saved as {a, b, c}, and getSearchKeyLocal reverses it back on load.
        mSearchKeySet.clear()
        for (i in mSearchLocalEntities.size - 1 downTo 0) {
            mSearchKeySet.add(mSearchLocalEntities[i])
        }
        SPUtils.getInstance().put(
            "searchKeyWord", Gson().toJson(
                mSearchKeySet
            )
        )
        // The server search reads etSearchBar, which was set to searchKey above, so it searches
        // for this keyword.
        onSearchBookServer()
    }

    companion object {
        /**
         * Launches the screen with a plain intent. No extras are passed, so it always opens with
         * an empty search bar.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
