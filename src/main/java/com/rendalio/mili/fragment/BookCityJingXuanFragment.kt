/*
 * Shows one book-city channel as a single scrolling list: a header with a banner carousel, a
 * two-column button grid and a module list, followed by pages of books that load as the user nears
 * the end. The first page comes in the fragment arguments and goes through setData, which fills
 * every adapter and counts that list as one page. Pull-to-refresh and a reading-preference event
 * reload the channel through the same setData. Further pages come from loadMoreBook, which both
 * the preload scroll listener and the refresh footer call, while loadingMore keeps one request in
 * flight. Banner and button taps pass their fields to ActionRouter, and book taps open
 * BookDetailActivity.
 */
package com.rendalio.mili.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.adapter.BannersAdapter
import com.rendalio.mili.adapter.BookModuleJingXuanAdapter
import com.rendalio.mili.adapter.BtnJingXuanAdapter
import com.rendalio.mili.adapter.MoreBookAdapter
import com.rendalio.mili.base.BaseFragment
import app.dispatch.ActionRouter
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookCityChannelEntity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BtnMenuEntity
import com.rendalio.mili.event.EventSetReadingPrefer
import app.net.BaseObserver
import app.net.RetrofitHelp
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

class BookCityJingXuanFragment : BaseFragment() {

    /**
     * setData clears and refills this same list, then notifies bannersAdapter, which was built
     * from it.
     */
    private val bannerList = mutableListOf<BtnMenuEntity>()
    private lateinit var moreBookAdapter: MoreBookAdapter
    private lateinit var bannersAdapter: BannersAdapter
    /**
     * Inflated once, on first use, with no parent. It becomes the header of moreBookAdapter, so
     * the banner, button grid and module list scroll together with the book list.
     */
    private val headView: View by lazy {
        layoutInflater.inflate(
            R.layout.head_book_city_jing_xuan, null
        )
    }
    private lateinit var btnAdapter: BtnJingXuanAdapter

    //模块内容，精品、排行等
    private val bookModuleJingXuanAdapter = BookModuleJingXuanAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_city_jingxuan
    }

    /**
     * setData fills adapters that initView creates, so this must run after initView or the
     * lateinit adapters throw.
     */
    override fun getArgumentsData() {
        // Kept for loadMoreBook, which sends it as the module_type query value; it is null when
        // the argument is absent.
        type = arguments?.getString("type")
        setData(arguments?.getParcelable<BookCityChannelEntity>("data"))
        // The first page came with the arguments: the first resume must not load it again and
        // reset page.
        needLoad = false
    }

    override fun initView(view: View?) {
        // Registered here and unregistered only in onDestroy, so setReadingPrefer can be called at
        // any point in between.
        EventBus.getDefault().register(this)

        bannersAdapter = BannersAdapter(bannerList)
        // The data argument is not used. The entity is read back from the adapter by position, and
        // four of its fields go to ActionRouter.
        bannersAdapter.setOnBannerListener { data, position ->
            val bannerEntity = bannersAdapter.getData(position)
            ActionRouter.route(
                requireContext(),
                bannerEntity.type_name,
                bannerEntity.open_type,
                bannerEntity.url,
                bannerEntity.value
            )
        }
        headView.findViewById<Banner<BtnMenuEntity, BannersAdapter>>(R.id.bannerBookCityJingXuan).setAdapter(bannersAdapter)

        val rvBookCityBtn = headView.findViewById<RecyclerView>(R.id.rvBookCityBtn)

        // Two columns laid out vertically; items stagger when their heights differ.
        val layoutManager =
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        rvBookCityBtn.layoutManager = layoutManager

        VerticalDividerItemDecoration.Builder(requireContext())
            .colorResId(R.color.transparent)
            .sizeResId(R.dimen.normal_divider)
            .showLastDivider()
            .build()
        // Transparent spacers of normal_divider size, drawn after every button including the last,
        // give the grid its spacing.
        val horizontalItemDecoration =
            HorizontalDividerItemDecoration.Builder(requireContext())
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.normal_divider)
                .showLastDivider()
                .build()
        rvBookCityBtn.addItemDecoration(horizontalItemDecoration)

        btnAdapter = BtnJingXuanAdapter()
        rvBookCityBtn.adapter = btnAdapter

        // Buttons route by module_type and open_type only, while banners pass four fields.
        btnAdapter.setOnItemClickListener { adapter, view, position ->
            val btnMenuEntity = btnAdapter.data[position]
            ActionRouter.route(requireContext(), btnMenuEntity.module_type, btnMenuEntity.open_type)
        }

        val rvBookCityModule = headView.findViewById<RecyclerView>(R.id.rvBookCityModule)
        rvBookCityModule.layoutManager = LinearLayoutManager(requireContext())
        rvBookCityModule.adapter = bookModuleJingXuanAdapter

        // rvMoreBook is in the fragment layout itself, not in the header, so it is found through
        // requireView().
        val rvMoreBook = requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        rvMoreBook.layoutManager = LinearLayoutManager(requireContext())
        moreBookAdapter = MoreBookAdapter(R.layout.item_book_info_horizon)
        moreBookAdapter.addHeaderView(headView)
        rvMoreBook.adapter = moreBookAdapter

        // This listener and the SmartRefreshLayout footer both call loadMoreBook. The loadingMore
        // flag stops them from requesting the same page twice.
        rvMoreBook.addOnScrollListener(preLoadRecyclerOnScrollListener)

        HorizontalDividerItemDecoration.Builder(requireContext())
            .colorResId(R.color.divider_color)
            .sizeResId(R.dimen.divider_size)
            .showLastDivider()
            .build()
            .apply { rvMoreBook.addItemDecoration(this) }

        initSmartRefreshListener()

        moreBookAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.start(
                requireContext(), moreBookAdapter.getItem(
                    position
                )
            )
        }
    }

    private var type: String? = null
    /**
     * Property initializers run at construction, so this listener already exists when initView
     * adds it, even though it is declared further down.
     */
    private val preLoadRecyclerOnScrollListener =
        object : PreLoadRecyclerOnScrollListener() {
            override fun onPreLoad() {
                loadMoreBook()
            }
        }

    /**
     * Pulling down reloads the whole channel, and pulling past the end asks for the next page.
     */
    private fun initSmartRefreshListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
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

    private fun loadMoreBook() {
        if (loadingMore) return
        // Set before the request and cleared in doFinally, which runs after success, error or
        // disposal, so a failed request does not block later ones.
        loadingMore = true
        val queryMap = HashMap<String, String?>()
        // A null type still goes into the map, as a null value.
        queryMap["module_type"] = type

        RetrofitHelp.getInstance().apiService.getBooks(page, pageSize, queryMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingMore = false }
            .subscribe(object :
                BaseObserver<BaseResponse<BookInfoEntity>>(
                    requireContext(),
                    this@BookCityJingXuanFragment
                ) {
                // Both observers in this class answer false to all three of these view hooks.
                override fun showErrorView(): Boolean {
                    return false
                }

                override fun showEmptyView(): Boolean {
                    return false
                }

                override fun showLoading(): Boolean {
                    return false
                }

                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    preLoadRecyclerOnScrollListener.reset()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                        .finishLoadMore()

                    // A null result or list adds nothing, but it still counts as a page below.
                    response.result?.list?.let {
                        moreBookAdapter.addData(it)
                    }
                    // The page advances after every successful load, even an empty one. An empty
                    // or null list is the only signal that stops further paging: it sets
                    // hasNoMoreData and puts the footer into its no-more-data state.
                    page += 1
                    if (response.result?.list.isNullOrEmpty()) {
                        hasNoMoreData = true
                        requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                            .finishLoadMoreWithNoMoreData()
                    }
                }

                // A failed page finishes both the refresh and the load-more animations of the
                // shared layout. page is not advanced, so the next attempt asks for the same page
                // again.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                        .finishLoadMore()
                }
            })
    }

    /**
     * Called on every setData, so auto-loop, indicator style and start() are applied again after
     * each refresh. ConvertUtils.dp2px scales by screen density: at density 3.0, the 12 dp
     * indicator width becomes 36 px and the 4 dp gap becomes 12 px.
     */
    private fun setBannerIndicator() {
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan).isAutoLoop(true)
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan)
            .setIndicator(RectangleIndicator(context))
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan)
            .setIndicatorNormalWidth(ConvertUtils.dp2px(12f))
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan)
            .setIndicatorSpace(ConvertUtils.dp2px(4f))
        // A radius of 0 gives the rectangle indicators square corners.
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan).setIndicatorRadius(0)
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan).start()
    }

    /**
     * A null banner list leaves the current banners in place. The tab menu, modules and book list
     * are passed on as given, null included. The book list counts as one page, so page rises by
     * one and the next loadMoreBook asks for the page after it.
     */
    private fun setData(bookCityChannel: BookCityChannelEntity?) {
        bookCityChannel?.banner?.let {
            bannerList.clear()
            bannerList.addAll(it)
            bannersAdapter.notifyDataSetChanged()
        }
        btnAdapter.setNewData(bookCityChannel?.tab_menu)
        bookModuleJingXuanAdapter.setNewData(bookCityChannel?.modules)
        moreBookAdapter.setNewData(bookCityChannel?.book?.list)
        page += 1

        setBannerIndicator()
    }

    /**
     * Shared by pull-to-refresh and setReadingPrefer. super.refreshData() runs before the channel
     * request is sent.
     */
    override fun refreshData() {
        super.refreshData()
        RetrofitHelp.getInstance().apiService.getBookCityData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<BaseResponse<BookInfoEntity>>(
                    requireContext(),
                    this@BookCityJingXuanFragment
                ) {
                override fun showErrorView(): Boolean {
                    return false
                }

                override fun showEmptyView(): Boolean {
                    return false
                }

                override fun showLoading(): Boolean {
                    return false
                }

                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    preLoadRecyclerOnScrollListener.reset()

                    // A refresh reloads the whole channel from getBookCityData and feeds its
                    // hot_category through the same setData path used for the arguments.
                    setData(response.result.hot_category)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                        .finishRefresh()
                    // Load-more is switched on again once the new channel data is in place.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
                        .setEnableLoadMore(true)
                }
            })
    }

    /**
     * The banner loops only while the fragment is started: it stops here and restarts in onStart.
     */
    override fun onStop() {
        super.onStop()
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan).stop()
    }

    override fun onStart() {
        super.onStart()
        headView.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan).start()
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. The
     * event's contents are not read, and any preference change simply reloads the channel.
     */
    @Subscribe
    fun setReadingPrefer(eventReadingPrefer: EventSetReadingPrefer) {
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
