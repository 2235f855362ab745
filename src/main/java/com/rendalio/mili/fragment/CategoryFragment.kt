/*
 * Shows a book list filtered by three rows of choices: category, serialize status and word, each a
 * flexbox list inside a header above the paged book list. initView builds the header, the adapters
 * and the refresh listener. getArgumentsData then fills the three rows from the fragment arguments
 * and takes the first entry of each as the starting filter. A tap on any choice stores its id or
 * value in cid, serialize or word and reloads from the first page. requestData sends those three
 * strings with page and pageSize, and the reply either replaces the list on page 1 or is appended,
 * after which page goes up by one.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexboxLayoutManager
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.CategoryAdapter
import com.rendalio.mili.adapter.CategoryBookAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.CategoryEntity
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoryFragment : BaseFragment() {

    /**
     * These are the current filter values that requestData sends under the keys cid, serialize and
     * word. They start empty, take the first entry of each array in getArgumentsData, and are
     * replaced by item clicks.
     */
    private var cid = ""
    private var serialize = ""
    private var word = ""

    /**
     * These are the filter lists read from the arguments under the keys category, serialize and
     * word. Each stays null if the arguments or its key are missing.
     */
    private var categoryArray : ArrayList<CategoryEntity>? = null
    private var serializeArray : ArrayList<CategoryEntity>? = null
    private var wordArray : ArrayList<CategoryEntity>? = null

    private lateinit var categoryAdapter : CategoryAdapter
    private lateinit var categorySerializeAdapter : CategoryAdapter
    private lateinit var categoryWordAdapter : CategoryAdapter
    private lateinit var moreBookAdapter : CategoryBookAdapter


    override fun getLayoutId(): Int = R.layout.fragment_category

    override fun initView(view : View?) {
        // The three filter rows live in one header view added to moreBookAdapter, so they scroll
        // together with the books.
        val headView = layoutInflater.inflate(R.layout.header_category, null)
        val rvCategory = headView.findViewById<RecyclerView>(R.id.rvCategory)
        // FlexboxLayoutManager wraps the choice items onto as many lines as needed, while the book
        // list below is a plain vertical list.
        rvCategory.layoutManager = FlexboxLayoutManager(context)

        val rvCategoryStatus = headView.findViewById<RecyclerView>(R.id.rvCategoryStatus)
        rvCategoryStatus.layoutManager = FlexboxLayoutManager(context)
        val rvCategoryWord = headView.findViewById<RecyclerView>(R.id.rvCategoryWord)
        rvCategoryWord.layoutManager = FlexboxLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rvCategoryBook).layoutManager = LinearLayoutManager(context)

        categoryAdapter = CategoryAdapter()
        categorySerializeAdapter = CategoryAdapter()
        categoryWordAdapter = CategoryAdapter()
        moreBookAdapter = CategoryBookAdapter()
        moreBookAdapter.addHeaderView(headView)


        categoryAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The category row sends the entity id, while the serialize and word rows send its
                // value.
                categoryAdapter.setSelectedPosition(position)
                val entity = categoryAdapter.getItem(position)
                cid = entity.id.toString()
                loadCategoryData(entity)

            }
        })

        categorySerializeAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                categorySerializeAdapter.setSelectedPosition(position)
                val entity = categorySerializeAdapter.getItem(position)
                serialize = entity.value.toString()
                loadCategoryData(entity)
            }

        })

        categoryWordAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                categoryWordAdapter.setSelectedPosition(position)
                val entity = categoryWordAdapter.getItem(position)
                word = entity.value.toString()
                loadCategoryData(entity)
            }
        })

        moreBookAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter : BaseQuickAdapter<*,*>, view: View, position: Int) {
                val entity = moreBookAdapter.getItem(position)
                BookDetailActivity.start(context!!, entity)
            }

        })

        rvCategory.adapter = categoryAdapter
        rvCategoryStatus.adapter = categorySerializeAdapter
        rvCategoryWord.adapter = categoryWordAdapter

        // Keeps the filter header shown together with the empty layout, so a filter with no
        // matches can still be changed.
        moreBookAdapter.headerWithEmptyEnable = true

        requireView().findViewById<RecyclerView>(R.id.rvCategoryBook).adapter = moreBookAdapter

        // The transparent dividers act only as spacing between items, and the same two decoration
        // objects are shared by all three rows.
        val horDivider = HorizontalDividerItemDecoration.Builder(context!!).sizeResId(R.dimen.divider_size).colorResId(R.color.transparent).showLastDivider().build()
        val verDivider = VerticalDividerItemDecoration.Builder(context!!).sizeResId(R.dimen.normal_divider).colorResId(R.color.transparent).build()

        rvCategory.addItemDecoration(verDivider)
        rvCategory.addItemDecoration(horDivider)

        rvCategoryStatus.addItemDecoration(verDivider)
        rvCategoryStatus.addItemDecoration(horDivider)

        rvCategoryWord.addItemDecoration(verDivider)
        rvCategoryWord.addItemDecoration(horDivider)


        // Unlike the filter rows, the book list uses a visible divider color, including after the
        // last item.
        val itemDecoration = HorizontalDividerItemDecoration.Builder(context!!).sizeResId(R.dimen.divider_size).colorResId(R.color.divider_color).showLastDivider().build()
        requireView().findViewById<RecyclerView>(R.id.rvCategoryBook).addItemDecoration(itemDecoration)

        // Pull to refresh goes to loadFirstPage and scrolling to the end goes to loadMore.
        // requestData then reads page to decide between replacing and appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
    }

    /**
     * Uses the adapters created in initView, so it must run after initView or the lateinit access
     * throws. Reading index 0 needs each array to be non-empty. If an array is null, the ?. chain
     * gives null and toString() turns it into the text "null", which becomes the starting filter
     * value.
     */
    override fun getArgumentsData() {
        categoryArray = arguments?.getParcelableArrayList("category")
        serializeArray = arguments?.getParcelableArrayList("serialize")
        wordArray = arguments?.getParcelableArrayList("word")
        categoryAdapter.setNewData(categoryArray)
        categorySerializeAdapter.setNewData(serializeArray)
        categoryWordAdapter.setNewData(wordArray)

        cid = categoryArray?.get(0)?.id.toString()
        serialize = serializeArray?.get(0)?.value.toString()
        word = wordArray?.get(0)?.value.toString()
    }

    // Any filter change reloads the book list from the first page
    private fun loadCategoryData(item: CategoryEntity) {
        loadFirstPage()
    }

    override fun requestData() {
        super.requestData()
        // All three filters are sent on every request, so changing one keeps the other two
        // selections.
        val params = HashMap<String, String>()
        params["cid"] = cid
        params["serialize"] = serialize
        params["word"] = word
        // The request runs on the io scheduler and its reply is handled on the main thread, where
        // the adapter and the refresh layout are updated.
        RetrofitHelp.getInstance().apiService.getCategoryBooks(page, pageSize, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@CategoryFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // An empty or missing first page clears any earlier books, shows the empty
                    // layout and ends the refresh with no more data, so a filter with no matches
                    // never keeps stale rows. An empty later page only ends loading more.
                    if (response.result?.list.isNullOrEmpty()) {
                        if (page != 1) {
                            hasNoMoreData = true
                            noMoreData()
                            return
                        }
                        moreBookAdapter.setNewData(arrayListOf())
                        moreBookAdapter.setEmptyView(R.layout.layout_empty_data)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                        return
                    }
                    response.result?.list?.let{
                        // A short page means there is nothing further to load
                        if(it.size < pageSize){
                            // On page 1 the refresh is finished with no more data here; on later
                            // pages only the hasNoMoreData flag is set.
                            if(page != 1){
                                hasNoMoreData = true
                            }else{
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                            }
                        }
                        // Example with pageSize 20: page 1 returning 12 books calls
                        // finishRefreshWithNoMoreData, then setNewData and finishRefresh, and page
                        // becomes 2. A later page 3 returning 5 books sets hasNoMoreData, appends
                        // them, calls finishLoadMore, and page becomes 4.
                        if(page == 1){
                            moreBookAdapter.setNewData(it)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefresh()
                        }else{
                            moreBookAdapter.addData(it)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMore()
                        }
                        // page only advances after a non-empty reply, so an empty reply leaves it
                        // unchanged.
                        page++
                    }
                }

                // The empty layout is set by this fragment in onSuccessResponse, so this hook
                // returns false. The loading indicator follows the needLoad flag.
                override fun showEmptyView() : Boolean = false
                override fun showLoading() : Boolean = needLoad

            }
        )
    }

    /**
     * Called from onSuccessResponse when a later page comes back empty. It ends the load-more
     * state and marks that nothing further can be loaded.
     */
    override fun noMoreData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMoreWithNoMoreData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
