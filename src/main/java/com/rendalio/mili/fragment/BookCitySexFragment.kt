/*
 * Shows one gender channel of a book-city screen: a header with an auto-looping banner, a
 * two-column menu grid, two book modules with capped lengths, and below them a list of more books
 * that grows page by page. The channel data first comes from the fragment arguments and later from
 * getBookCityData. setData pushes it into every header adapter and the more-book list, then
 * advances page. Later pages come from getBooks, and either the scroll preload listener or the
 * refresh layout's footer can trigger them. Each header module also has a refresh icon that
 * fetches another page of its own module_type.
 */
package com.rendalio.mili.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.BannersAdapter
import com.rendalio.mili.adapter.BtnAdapter
import com.rendalio.mili.adapter.HotReadingAdapter
import com.rendalio.mili.adapter.MoreBookAdapter
import com.rendalio.mili.adapter.SexBiBeiAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookCityChannelEntity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BtnMenuEntity
import com.rendalio.mili.event.EventSetReadingPrefer
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.ActionRouter
import com.rendalio.mili.widget.PreLoadRecyclerOnScrollListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

class BookCitySexFragment : BaseFragment() {

    /**
     * Read from the "type" argument. In refreshData, "boy" selects result.boy and any other value,
     * null included, selects result.girl. loadMoreBook also sends it as module_type.
     */
    private var type: String? = null

    private lateinit var bannersAdapter: BannersAdapter
    private lateinit var btnAdapter: BtnAdapter
    private lateinit var sexBiBeiAdapter: SexBiBeiAdapter
    private lateinit var hotReadingAdapter: HotReadingAdapter
    private lateinit var moreBookAdapter: MoreBookAdapter

    /**
     * The module_type of the first module, which ivBtnRefreshBoy sends. moduleType2 holds the
     * second module's, which ivBtnRefreshHotReading sends.
     */
    private var moduleType: String? = null
    private var moduleType2:String? = null

    /**
     * setData clears and refills this same list object, then calls notifyDataSetChanged, rather
     * than assigning a new list to the field.
     */
    private var bannerList = mutableListOf<BtnMenuEntity>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_city_sex
    }

    /**
     * The header is inflated on first access with no parent. initView adds it to moreBookAdapter,
     * and every header lookup goes through this instance.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.header_book_city_sex, null)
    }

    override fun getArgumentsData() {
        type = arguments?.getString("type")
        setData(arguments?.getParcelable("data"))
        // The first page came with the arguments: the first resume must not load it again and
        // reset page.
        needLoad = false
    }

    /**
     * Reads modules at index 0 and 1 for the two header sections. When bookCityChannel is null,
     * btnAdapter and moreBookAdapter are given null, the module types become null, and page is
     * still stepped.
     */
    private fun setData(bookCityChannel: BookCityChannelEntity?) {
        moduleType = bookCityChannel?.modules?.get(0)?.module_type
        moduleType2 = bookCityChannel?.modules?.get(1)?.module_type
        // Banners are replaced only when the channel carries a non-null banner list; otherwise the
        // previous banners stay.
        bookCityChannel?.banner?.let {
            bannerList.clear()
            bannerList.addAll(it)
            bannersAdapter.notifyDataSetChanged()
        }
        btnAdapter.setNewData(bookCityChannel?.tab_menu)
        bookCityChannel?.modules?.get(0)?.list?.let {
            // Caps the first module at five books: a list of 7 shows items 0 to 4. A null list
            // leaves the adapter's current data untouched.
            if (it.size > 5) {
                sexBiBeiAdapter.setNewData(it.subList(0, 5))
            } else {
                sexBiBeiAdapter.setNewData(it)
            }
        }

        headerView.findViewById<TextView>(R.id.tvChannelBoy).text =
            bookCityChannel?.modules?.get(0)?.title

        bookCityChannel?.modules?.get(1)?.list?.let {
            // Caps the second module at eight books: a list of 12 shows items 0 to 7.
            if (it.size > 8) {
                hotReadingAdapter.setNewData(it.subList(0, 8))
            } else {
                hotReadingAdapter.setNewData(it)
            }
        }
        headerView.findViewById<TextView>(R.id.tvHotReadingCategory).text =
            bookCityChannel?.modules?.get(1)?.cur_category?.category_name
        headerView.findViewById<TextView>(R.id.tvHotReading).text =
            bookCityChannel?.modules?.get(1)?.title

        // The more-book list is replaced by the channel's own first page, and page is stepped so
        // that the next loadMoreBook asks for the page after it.
        moreBookAdapter.setNewData(bookCityChannel?.book?.list)
        page++

        setBannerIndicator()
    }

    /**
     * Attached to rvMoreBook in initView. Both success handlers call loadComplete on it so that it
     * can fire again.
     */
    private val preLoadRecyclerOnScrollListener = object : PreLoadRecyclerOnScrollListener() {
        override fun onLoadMore() {
            loadMoreBook()
        }
    }

    /**
     * A pull-to-refresh reloads the whole channel. The footer's load-more shares loadMoreBook with
     * the scroll preload.
     */
    private fun initSmartRefreshListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreBook()
            }
        })
    }

    /** True while a page request is out, so the preload and the footer ask for it only once. */
    private var loadingMore = false

    /**
     * Asks for page number page with pageSize items of this fragment's type. doFinally clears
     * loadingMore after success, error or disposal, so a failed request does not block later ones.
     */
    private fun loadMoreBook() {
        if (loadingMore) return
        loadingMore = true
        val params = HashMap<String, String?>()
        params["module_type"] = type
        RetrofitHelp.getInstance().apiService.getBooks(page, pageSize, params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingMore = false }
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@BookCitySexFragment) {
                override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                    // Both loading indicators are released before the data is added, whether or
                    // not the page has books.
                    preLoadRecyclerOnScrollListener.loadComplete()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishLoadMore()
                    t.result?.list?.let {
                        moreBookAdapter.addData(it)
                    }
                    // page advances even when the response is empty. A null result or list, or an
                    // empty list, is the only signal that sets hasNoMoreData.
                    page++
                    if (t.result?.list.isNullOrEmpty()) {
                        hasNoMoreData = true
                        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishLoadMoreWithNoMoreData()
                    }
                }

                // On failure page is not advanced, so the next attempt asks for the same page
                // again. Both the refresh and load-more animations are stopped.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishLoadMore()
                }

                // Answers false to BaseObserver's loading, error-view and empty-view hooks for
                // this background paging request.
                override fun showLoading(): Boolean {
                    return false
                }

                override fun showErrorView(): Boolean {
                    return false
                }

                override fun showEmptyView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Looks the banner up again for each setting. It sets a rectangle indicator with 12dp width
     * and 4dp spacing and square corners, then starts the loop.
     */
    private fun setBannerIndicator() {
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).isAutoLoop(true)
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex)
            .setIndicator(RectangleIndicator(context))
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).setIndicatorNormalWidth(ConvertUtils.dp2px(12f))
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).setIndicatorSpace(ConvertUtils.dp2px(4f))
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).setIndicatorRadius(0)
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).start()
    }

    /**
     * Reloads the whole book-city payload, then applies only the half that matches type through
     * setData. setData replaces the header modules and the more-book list, and steps page.
     */
    override fun refreshData() {
        super.refreshData()
        RetrofitHelp.getInstance().apiService.getBookCityData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(context!!, this@BookCitySexFragment) {
                override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                    preLoadRecyclerOnScrollListener.loadComplete()
                    if (type == "boy") {
                        setData(t.result.boy)
                    } else {
                        setData(t.result.girl)
                    }
                    // After the reload the refresh animation ends and the footer's load-more is
                    // switched on again.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).setEnableLoadMore(true)
                }

                // On failure the refresh animation is stopped, and the data already on screen
                // stays.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishRefresh()
                }

                override fun showLoading(): Boolean {
                    return false
                }

                override fun showErrorView(): Boolean {
                    return false
                }

                override fun showEmptyView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Pairs with the register call in initView. Between onStop and onDestroy, events still arrive
     * and still trigger refreshData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Banner looping follows the fragment's start and stop, so it runs only between onStart and
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).start()
    }

    override fun onStop() {
        super.onStop()
        headerView.findViewById<Banner<*, *>>(R.id.bannerBookCitySex).stop()
    }

    /**
     * Any EventSetReadingPrefer posted on the default bus reloads the channel. The request itself
     * runs on the io scheduler, and its result is handled on the main thread.
     */
    @Subscribe
    fun setReadingPrefer(eventReadingPrefer: EventSetReadingPrefer) {
        refreshData()
    }

    /**
     * Creates every adapter that setData and the click handlers use, and wires up each list. The
     * header must be added to moreBookAdapter before that adapter is set on rvMoreBook.
     */
    override fun initView(view: View?) {
        EventBus.getDefault().register(this)
        bannersAdapter = BannersAdapter(bannerList)
        headerView.findViewById<Banner<BtnMenuEntity, BannersAdapter>>(R.id.bannerBookCitySex).setAdapter(bannersAdapter)

        // A banner tap hands its type_name, open_type, url and value to ActionRouter.
        bannersAdapter.setOnBannerListener { _, position ->
            val bannerEntity = bannersAdapter.getData(position)
            ActionRouter.route(
                context!!,
                bannerEntity.type_name,
                bannerEntity.open_type,
                bannerEntity.url,
                bannerEntity.value
            )
        }

        headerView.findViewById<RecyclerView>(R.id.rvBookCityBtn).layoutManager =
            GridLayoutManager(context, 2)
        btnAdapter = BtnAdapter()
        headerView.findViewById<RecyclerView>(R.id.rvBookCityBtn).adapter = btnAdapter
        // Menu taps route with only module_type and open_type.
        btnAdapter.setOnItemClickListener { adapter, view, position ->
            val btnMenuEntity = btnAdapter.data[position]
            ActionRouter.route(context!!, btnMenuEntity.module_type, btnMenuEntity.open_type)
        }

        // The first module has four spans. With the five-book cap from setData, it shows one
        // full-width book and then one row of four.
        val gridLayoutManager = GridLayoutManager(context!!, 4)
        // The first item takes the whole row
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (position) {
                    0 -> 4
                    else -> 1
                }
            }
        })
        headerView.findViewById<RecyclerView>(R.id.rvChannelSex).layoutManager =
            gridLayoutManager
        VerticalDividerItemDecoration.Builder(context!!)
            .colorResId(R.color.transparent)
            .size(ConvertUtils.dp2px(10f))
            .build()
        // Adds 15dp of transparent space between the rows of the first module.
        HorizontalDividerItemDecoration.Builder(context!!)
            .colorResId(R.color.transparent)
            .size(ConvertUtils.dp2px(15f))
            .build()
            .apply {
                headerView.findViewById<RecyclerView>(R.id.rvChannelSex).addItemDecoration(this)
            }
        sexBiBeiAdapter = SexBiBeiAdapter()
        headerView.findViewById<RecyclerView>(R.id.rvChannelSex).adapter = sexBiBeiAdapter

        // The four-column grid with the eight-book cap gives at most two full rows.
        headerView.findViewById<RecyclerView>(R.id.rvHotReading).layoutManager =
            GridLayoutManager(context!!, 4)
        hotReadingAdapter = HotReadingAdapter()
        headerView.findViewById<RecyclerView>(R.id.rvHotReading).adapter = hotReadingAdapter

        VerticalDividerItemDecoration.Builder(context!!)
            .colorResId(R.color.transparent)
            .size(ConvertUtils.dp2px(10f))
            .build()
        // Adds 10dp of transparent space between the hot-reading rows.
        HorizontalDividerItemDecoration.Builder(context!!)
            .colorResId(R.color.transparent)
            .size(ConvertUtils.dp2px(10f))
            .build()
            .apply {
                headerView.findViewById<RecyclerView>(R.id.rvHotReading).addItemDecoration(this)
            }

        requireView().findViewById<RecyclerView>(R.id.rvMoreBook).layoutManager =
            LinearLayoutManager(context!!)
        moreBookAdapter = MoreBookAdapter(R.layout.item_book_info_horizon)
        moreBookAdapter.addHeaderView(headerView)
        requireView().findViewById<RecyclerView>(R.id.rvMoreBook).adapter = moreBookAdapter
        requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
            .addOnScrollListener(preLoadRecyclerOnScrollListener)
        // A divider in divider_color is drawn after every book row, the last one included.
        HorizontalDividerItemDecoration.Builder(context!!)
            .colorResId(R.color.divider_color)
            .sizeResId(R.dimen.divider_size)
            .showLastDivider()
            .build()
            .apply {
                requireView().findViewById<RecyclerView>(R.id.rvMoreBook).addItemDecoration(this)
            }

        initSmartRefreshListener()

        // Each of the three lists opens BookDetailActivity with the item that was tapped.
        moreBookAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(context!!, moreBookAdapter.getItem(position))
        }

        sexBiBeiAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(context!!, sexBiBeiAdapter.getItem(position))
        }

        hotReadingAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(context!!, hotReadingAdapter.getItem(position))
        }

        // startPage is incremented before the request, so it moves forward even if the request
        // fails. If it holds 1, the first tap asks for page 2 and the next tap for page 3.
        headerView.findViewById<ImageView>(R.id.ivBtnRefreshBoy).setOnClickListener {
            val params = HashMap<String, String?>()
            params["module_type"] = moduleType
            RetrofitHelp.getInstance().apiService
                .getBooks(++sexBiBeiAdapter.startPage, pageSize, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(
                    context!!,
                    this@BookCitySexFragment
                ) {
                    override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishLoadMore()
                        // A null result or list leaves the shown books as they are. An empty list
                        // clears the module.
                        t.result?.list?.let {
                            if (it.size > 5) {
                                sexBiBeiAdapter.setNewData(it.subList(0, 5))
                            } else {
                                sexBiBeiAdapter.setNewData(it)
                            }
                        }
                    }

                    override fun showLoading(): Boolean {
                        return false
                    }

                    override fun showErrorView(): Boolean {
                        return false
                    }
                })
        }

        // Works like the refresh button above, but for the second module: it uses moduleType2,
        // steps hotReadingAdapter.startPage and caps the result at 8 books.
        headerView.findViewById<ImageView>(R.id.ivBtnRefreshHotReading).setOnClickListener {
            val params = HashMap<String, String?>()
            params["module_type"] = moduleType2
            RetrofitHelp.getInstance().apiService
                .getBooks(++hotReadingAdapter.startPage, pageSize, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(
                    context!!,
                    this@BookCitySexFragment
                ) {
                    // As with the first module, a null result or list keeps the current books,
                    // while an empty list empties the grid.
                    override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex).finishLoadMore()
                        t.result?.list?.let {
                            if (it.size > 8) {
                                hotReadingAdapter.setNewData(it.subList(0, 8))
                            } else {
                                hotReadingAdapter.setNewData(it)
                            }
                        }
                    }

                    override fun showLoading(): Boolean {
                        return false
                    }

                    override fun showErrorView(): Boolean {
                        return false
                    }
                })
        }
    }
}
