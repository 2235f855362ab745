/*
 * Shows the user's bookshelf screen: a three-column grid of shelved books, a recent-reading card,
 * a recommendation banner and a top bar that fades in on scroll. When logged in, shelf data comes
 * from fetchBookShelf. Otherwise it comes from BookRepository's local shelf. Both uploadBookShelf
 * and requestData pass their responses to onShelfResponse, which fills the adapter, advances the
 * inherited page counter and appends an empty BookInfoEntity as a trailing book-city entry.
 * EventBus handlers for login, logout, add and delete keep the grid, the count label and the local
 * copy in step. Registration happens in initView and unregistration in onDestroy.
 */
package com.rendalio.mili.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.BookShelfManagerActivity
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.ReadingActivity
import com.rendalio.mili.activity.RecordActivity
import com.rendalio.mili.activity.SearchActivity
import com.rendalio.mili.adapter.BannerHotBookAdapter
import com.rendalio.mili.adapter.BookShelfAdapter
import com.rendalio.mili.base.BaseFragment
import app.db.BookRepository
import com.rendalio.mili.dialog.BookShelfToolsDialog
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.model.AddMoreBookEvent
import com.rendalio.mili.event.EventAddBookShelf
import com.rendalio.mili.event.EventDeleteBookFromBookShelf
import com.rendalio.mili.event.EventLoginSuccess
import com.rendalio.mili.event.EventLogout
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.blankj.utilcode.util.ShadowUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.EmptyAnimator
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedHashMap

/**
 * 书架Fragment
 */
class BookShelfFragment : BaseFragment() {

    /**
     * Created in initView. After a non-empty load, the list ends with one extra empty
     * BookInfoEntity used as the book-city entry, so insert positions and the local count subtract
     * one.
     */
    private lateinit var bookShelfAdapter: BookShelfAdapter
    /**
     * Set by recentReading whenever it resolves a non-null book. Read by the click listeners on
     * the recent-reading card and the continue-reading button.
     */
    private lateinit var bookInfoRecentRead: BookInfoEntity
    /**
     * Rebuilt whenever a first-page response carries recommendations. It is kept as a field so the
     * banner click listener can look up the tapped item with getData.
     */
    private lateinit var bannerHotBookAdapter: BannerHotBookAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_book_shelf
    }


    /**
     * Built lazily on first access. This needs the fragment's view, because atView anchors the
     * popup to vDivider. onResume reads it, so it is created on the first resume. Each menu action
     * dismisses the popup before it navigates.
     */
    private val toolPopUp: BasePopupView by lazy {
        XPopup.Builder(requireContext())
                .atView(requireView().findViewById<View>(R.id.vDivider))
                .customAnimator(EmptyAnimator())
                .dismissOnBackPressed(true)
                .asCustom(BookShelfToolsDialog(requireContext())).apply {
                    //收藏
                    findViewById<TextView>(R.id.tvMyFavor).setOnClickListener {
                        dismiss()
                        // Opens the record screen at index 1. The rating entry below uses index 2.
                        RecordActivity.startAtPosition(context, 1)
                    }
                    //点赞
                    findViewById<TextView>(R.id.tvMyRating).setOnClickListener {
                        dismiss()
                        RecordActivity.startAtPosition(context, 2)
                    }
                    //书架管理
                    findViewById<TextView>(R.id.tvBookShelfManager)
                            .setOnClickListener {
                                dismiss()
                                BookShelfManagerActivity.start(context)
                            }
                    //搜索
                    findViewById<TextView>(R.id.textView26)
                            .setOnClickListener {
                                dismiss()
                                SearchActivity.start(context)
                            }
                    //关闭弹窗
                    findViewById<ImageView>(R.id.ivBtnClose)
                            .setOnClickListener {
                                dismiss()
                            }
                    findViewById<ImageView>(R.id.ivBtnSign)
                            .setOnClickListener {
                                // The cast requires the host activity to be MainActivity; any
                                // other host throws ClassCastException.
                                dismiss()
                                (this@BookShelfFragment.activity as MainActivity).goToSignFragment()
                            }
                }
    }

    override fun onResume() {

        // The inherited loadFirstPage is called on each resume, before super.onResume().
        // Pull-to-refresh makes the same call.
        loadFirstPage()
        super.onResume()
        // Reads readTime from SharedPreferences, defaulting to 0. The next line copies that text
        // and appends "分钟", e.g. a stored 25 gives "25" and "25分钟".
        requireView().findViewById<TextView>(R.id.tvTodayReadTime).text = SPUtils.getInstance().getLong("readTime", 0L).toString()
        requireView().findViewById<TextView>(R.id.tvReadTime).text = requireView().findViewById<TextView>(R.id.tvTodayReadTime).text.toString() + "分钟"
        // Offsets the top bar and the popup's clContainer for the status bar. Reading toolPopUp
        // here forces it to be built on the first resume.
        ImmersionBar.setTitleBar(this, requireView().findViewById(R.id.clBookShlefTop))
        ImmersionBar.setTitleBarMarginTop(this, toolPopUp.findViewById(R.id.clContainer))
        ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
    }

    /**
     * 登录成功-同步书架书籍
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginSuccess: EventLoginSuccess) {
        //清除最近阅读
        BookRepository.getInstance().saveBookRecentRead(BookInfoEntity())
        // Reset so the fetch chained after the upload asks for the first page, and the page == 1
        // banner block in onShelfResponse runs.
        page = 1
        // Turns refresh and load-more back on. initView and onUserLogout switch them off for
        // logged-out users.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableLoadMore(true)
        //同步书架
        uploadBookShelf()
    }

    /**
     * Writes the adapter list to local storage, including the trailing entry if present, before
     * unregistering from EventBus. The logged-out branch of onShelfResponse later reads this copy
     * back.
     */
    override fun onDestroy() {
        //保存书架数据到本地
        BookRepository.getInstance().saveBookShelfs(bookShelfAdapter.data)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 同步书架书籍
     */
    private fun uploadBookShelf() {
        // With no local books there is nothing to upload, so it goes straight to loadFirstPage.
        if (BookRepository.getInstance().getBookShelf().isNullOrEmpty()) {
            loadFirstPage()
            return
        }
        val shelfList = BookRepository.getInstance().getBookShelf()
        if (shelfList != null) {
            // Keys use each item's index in the local list, so skipped id-0 items leave gaps.
            // LinkedHashMap keeps insertion order. Example: [id 5 ch 12, id 0, id 7 ch 3] gives
            // books[0][novel_id]=5, books[0][chapter_id]=12, books[2][novel_id]=7,
            // books[2][chapter_id]=3.
            val map = LinkedHashMap<String, String>()
            for (i in shelfList.indices) {
                if (shelfList[i].id != 0L) {
                    map["books[$i][novel_id]"] = shelfList[i].id.toString()
                    map["books[$i][chapter_id]"] = shelfList[i].chapter_id.toString()
                }
            }
            // The upload is chained into a fetch of the current page. Its result goes through the
            // same onShelfResponse path as requestData, so the shelf shows the merged server
            // state.
            RetrofitHelp.getInstance().apiService.uploadBookShelf(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { _ ->
                        //同步书架书籍后，再次请求书籍
                        RetrofitHelp.getInstance().apiService.fetchBookShelf(page, pageSize)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                    }.subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(requireContext(), this@BookShelfFragment) {
                        override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                            onShelfResponse(response)
                        }

                        // Both overrides return false, so this background sync asks BaseObserver
                        // for neither a loading indicator nor an error view, unlike requestData.
                        override fun showLoading(): Boolean {
                            return false
                        }

                        override fun showErrorView(): Boolean {
                            return false
                        }

                    })
        }
    }

    /**
     * 加载数据
     */
    override fun requestData() {
        // Runs the inherited requestData first, then fetches the current page. The result goes
        // through onShelfResponse, the same handler the sync path uses.
        super.requestData()
        RetrofitHelp.getInstance().apiService.fetchBookShelf(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(requireContext(), this@BookShelfFragment) {
                    override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                        onShelfResponse(response)
                    }

                    // The loading indicator follows the inherited needLoad flag. The empty view is
                    // turned off here because onShelfResponse handles empty pages itself through
                    // the adapter.
                    override fun showLoading(): Boolean {
                        return needLoad
                    }

                    override fun showEmptyView(): Boolean {
                        return false
                    }

                })

    }

    /**
     * Inherited hook that ends load-more in the footer's no-more-data state.
     */
    override fun noMoreData() {
        //没有更多数据
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMoreWithNoMoreData()
    }


    /**
     * Calls recentReading for every response, even a null one. It fills the banner only on page 1,
     * then branches on login state: server list when logged in, local shelf otherwise.
     */
    private fun onShelfResponse(response: BaseResponse<BookInfoEntity>?) {
        //最近阅读
        val lastbook = response?.result?.lastbook
        recentReading(lastbook)
        // 好评推荐
        if (page == 1 && response?.result?.recommend != null) {
            requireView().findViewById<LinearLayout>(R.id.llHotBanner).visibility = View.VISIBLE
            bannerHotBookAdapter = BannerHotBookAdapter(response.result?.recommend)
            requireView().findViewById<Banner<BookInfoEntity, BannerHotBookAdapter>>(R.id.bannerHotBook).setAdapter(bannerHotBookAdapter)
            requireView().findViewById<Banner<*, *>>(R.id.bannerHotBook).start()
            bannerHotBookAdapter.setOnBannerListener(object : OnBannerListener<BookInfoEntity> {
                override fun OnBannerClick(item: BookInfoEntity, position: Int) {
                    //跳转详情
                    BookDetailActivity.start(requireContext(),bannerHotBookAdapter.getData(position))
                }

            })
        }

        //书架
        if (MiLiWenXueApp.isLogin()) {
            // When logged in, the label shows the server's total rather than the adapter size, so
            // the trailing entry is not involved.
            requireView().findViewById<TextView>(R.id.tvBookShelfNum).text = response?.result?.total
            val dataList = response?.result?.list
            if (dataList != null && dataList.isNotEmpty()) {
                // A page shorter than pageSize is the last one. On page 1 the refresh layout's
                // finishRefreshWithNoMoreData() is called. On later pages hasNoMoreData is set.
                if (dataList.size < pageSize) {
                    if (page != 1) {
                        hasNoMoreData = true
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                    }
                }
                // Chooses between replace and append using the page number the server reports, not
                // the local page. Here the isNotEmpty test below always passes, because the outer
                // check already required a non-empty list.
                if (response?.result?.page == 1 || response?.result?.page == 0) {
                    //末尾追加一项作为书城入口
                    if (dataList.isNotEmpty()) {
                        dataList.add(BookInfoEntity())
                    }
                    bookShelfAdapter.setNewData(dataList)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefresh()
                    //保存书架数据到本地
                    BookRepository.getInstance().saveBookShelfs(bookShelfAdapter.data)
                } else if (bookShelfAdapter.data.size > 0) {
                    // Inserts the new page just before the trailing entry. Example: [A, B, entry]
                    // plus [C, D] calls addData(2, …), giving [A, B, C, D, entry].
                    bookShelfAdapter.addData(bookShelfAdapter.data.size - 1, dataList)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMore()
                    //保存书架数据到本地
                    BookRepository.getInstance().saveBookShelfs(bookShelfAdapter.data)
                }
                // Advances only after a non-empty page, so an empty response leaves page
                // unchanged.
                page++
            } else {
                // An empty later page ends paging. An empty first page empties the shelf and
                // calls finishRefreshWithNoMoreData().
                if (page != 1) {
                    hasNoMoreData = true
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMoreWithNoMoreData()
                } else {
                    bookShelfAdapter.setNewData(null)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
                }
            }
        } else {
            // When logged out, the response list is ignored and the local shelf is shown. An entry
            // is appended only if the shelf has at least one item.
            bookShelfAdapter.setNewData(BookRepository.getInstance().getBookShelf())

            if (bookShelfAdapter.data.size > 0)
                bookShelfAdapter.addData(BookInfoEntity())

            if (page != 1) {
                hasNoMoreData = true
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishLoadMore()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).finishRefreshWithNoMoreData()
            }

            // The count leaves out the trailing entry. Example: 3 local books make 4 items, shown
            // as "3". An empty list shows "0".
            requireView().findViewById<TextView>(R.id.tvBookShelfNum).text = if (bookShelfAdapter.data.size == 0) "0" else (bookShelfAdapter.data.size - 1).toString()
        }
    }


    /**
     * 退出登录、移除最近阅读
     */
    @Subscribe
    fun onUserLogout(logout: EventLogout) {
        // 清空最近阅读
        BookRepository.getInstance().saveBookRecentRead(BookInfoEntity())
        // No threadMode is given, so EventBus delivers on the posting thread. Shelf contents and
        // page stay as they are; only pull gestures are disabled.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableLoadMore(false)
    }

    @Subscribe
    fun onAddBookShelf(addBookShelf: EventAddBookShelf) {
        // The new book goes to the front. If the list now holds exactly one item, an untitled book
        // is removed again and the count set to 0. A titled one gets the trailing entry, giving
        // [book, entry].
        bookShelfAdapter.data.add(0, addBookShelf.bookInfo)
        if (bookShelfAdapter.data.size == 1) {
            if (bookShelfAdapter.data[0].title.isNullOrEmpty()) {
                //设置数量
                bookShelfAdapter.data.removeAt(0)
                requireView().findViewById<TextView>(R.id.tvBookShelfNum).text = 0.toString()
            } else {
                bookShelfAdapter.data.add(BookInfoEntity())
            }
        }
        bookShelfAdapter.notifyDataSetChanged()
        // Passes the book to local storage after the list update. The count below leaves out one
        // trailing item, e.g. [new, A, B, entry] shows "3".
        BookRepository.getInstance().saveBookShelf(addBookShelf.bookInfo)
        requireView().findViewById<TextView>(R.id.tvBookShelfNum).text = if (bookShelfAdapter.data.size == 0) "0" else (bookShelfAdapter.data.size - 1).toString()
    }


    @Subscribe
    fun deleteBookFromBookShelf(event: EventDeleteBookFromBookShelf) {
        // remove matches by BookInfoEntity equality; if nothing matches, the list is unchanged.
        bookShelfAdapter.data.remove(event.bookInfo)
        bookShelfAdapter.notifyDataSetChanged()
        // When one item remains and getItemViewType(0) returns 2451, that item is removed too,
        // leaving an empty list. removeAt notifies the adapter itself.
        if (bookShelfAdapter.data.size == 1 && bookShelfAdapter.getItemViewType(0) == 2451) {
            bookShelfAdapter.removeAt(0)
        }
        // Same count rule as in onAddBookShelf: size minus one, or "0" for an empty list.
        requireView().findViewById<TextView>(R.id.tvBookShelfNum).text = if (bookShelfAdapter.data.size == 0) "0" else (bookShelfAdapter.data.size - 1).toString()
    }

    /**
     * 展示最近阅读：已登录用服务端记录，未登录优先用本地记录
     */
    private fun recentReading(bookRecentRemote: BookInfoEntity?) {
        // The local record wins unless it is missing or has id 0; then the remote lastbook is
        // used. When logged in, the remote book always replaces it, even if it is null.
        var bookInfoRecent: BookInfoEntity? = BookRepository.getInstance().getBookRecent()
        if (bookInfoRecent == null || bookInfoRecent.id == 0L) {
            bookInfoRecent = bookRecentRemote
        }
        if (MiLiWenXueApp.isLogin()) {
            bookInfoRecent = bookRecentRemote
        }
        // Hidden for null or id 0. A non-null id-0 book is still stored and its cover and title
        // are still set below.
        requireView().findViewById<ConstraintLayout>(R.id.clRecentReading).visibility = if (bookInfoRecent == null) View.GONE else if (bookInfoRecent.id == 0L) View.GONE else View.VISIBLE
        if (bookInfoRecent != null) {
            this.bookInfoRecentRead = bookInfoRecent
            ImageLoader.loadImage(requireContext(), bookInfoRecent.pic ?: "", requireView().findViewById<ImageView>(R.id.ivBookCoverRecent))
            requireView().findViewById<TextView>(R.id.tvBookNameRecent).text = bookInfoRecent.title
            try {
                //当前阅读进度
                val bookRecord = BookRepository.getInstance().getBookRecord(bookInfoRecent.id.toString())
                // Any exception from the record lookup or chapter_no.toInt() is swallowed by the
                // catch below, leaving the previous progress texts in place.
                if (bookRecord != null && bookInfoRecent.chapter_no.toInt() > 0) {
                    // Example: chapter 4 and chapter_no 30 give 500 / 30.0 = 16.666…, which rounds
                    // HALF_UP to "读到：16.67%".
                    val progress = (bookRecord.chapter + 1) * 100 / bookInfoRecent.chapter_no.toDouble()
                    requireView().findViewById<TextView>(R.id.tvReadProgress).text = "读到：" + BigDecimal(progress).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%"
                    requireView().findViewById<TextView>(R.id.tvReadedChapter).text = bookRecord.chapterName
                } else {
                    // Without a local record, shows the entity's own progress and chapter title,
                    // falling back to "第一章".
                    requireView().findViewById<TextView>(R.id.tvReadProgress).text = "读到：" + bookInfoRecent.progress + "%"
                    requireView().findViewById<TextView>(R.id.tvReadedChapter).text = "阅读到：" + (bookInfoRecent.chapter_title ?: "第一章")
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun initView(view: View) {
        // Paired with the unregister in onDestroy, so the @Subscribe handlers are live from view
        // setup until destroy.
        EventBus.getDefault().register(this)
        // Three-column grid. The two transparent divider decorations below only add horizontal and
        // vertical spacing.
        requireView().findViewById<RecyclerView>(R.id.rvBookShelfBook).layoutManager = GridLayoutManager(requireContext(), 3)
        bookShelfAdapter = BookShelfAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvBookShelfBook).adapter = bookShelfAdapter
        // The adapter shows this layout when its list is empty. Its book-city button is wired
        // further down.
        bookShelfAdapter.setEmptyView(R.layout.layout_empty_bookshelf)
        //分隔线
        HorizontalDividerItemDecoration.Builder(requireContext())
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.normal_divider)
                .showLastDivider()
                .build()
                .apply { requireView().findViewById<RecyclerView>(R.id.rvBookShelfBook).addItemDecoration(this) }
        //分隔线
        VerticalDividerItemDecoration.Builder(requireContext())
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.big_divider)
                .build()
                .apply { requireView().findViewById<RecyclerView>(R.id.rvBookShelfBook).addItemDecoration(this) }
        // Pulling down calls loadFirstPage; reaching the bottom calls the inherited loadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }
        })
        bookShelfAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The last position is the trailing book-city entry appended when the list is
                // filled, so tapping it posts an AddMoreBookEvent instead of opening a detail
                // page.
                if (position == adapter.data.size - 1) {
                    //书城逛逛
                    EventBus.getDefault().post(AddMoreBookEvent())
                } else {
                    // Any other position opens the detail page for that book.
                    BookDetailActivity.start(requireContext(), bookShelfAdapter.getItem(position))
                }
            }
        })
        // Logged-out users start with both gestures off; onLoginSuccess turns them back on.
        if (!MiLiWenXueApp.isLogin()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRresh).setEnableLoadMore(false)
        }
        requireView().findViewById<TextView>(R.id.tvSearchBarBookShelf).setOnClickListener {
            //开始搜索
            SearchActivity.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.ivBtnSearch).setOnClickListener {
            //开始搜索
            SearchActivity.start(requireContext())
        }
        // The card opens the detail page and the continue button below opens the reader. Both use
        // the book last stored by recentReading.
        requireView().findViewById<ConstraintLayout>(R.id.clRecentReading).setOnClickListener {
            //打开最近阅读
            if (bookInfoRecentRead != null) {
                BookDetailActivity.start(requireContext(), bookInfoRecentRead)
            }
        }
        requireView().findViewById<TextView>(R.id.tvBtnGoonReading).setOnClickListener {
            //打开最近阅读
            if (bookInfoRecentRead != null) {
                ReadingActivity.launch(requireContext(), bookInfoRecentRead)
            }
        }
        // Both this button and the popup's sign button switch MainActivity to its sign fragment.
        requireView().findViewById<ImageView>(R.id.ivBtnSign).setOnClickListener {
            //打开签到界面
            (activity as MainActivity).goToSignFragment()
        }
        requireView().findViewById<ImageView>(R.id.ivBtnMore).setOnClickListener {
            //打开工具弹窗
            toolPopUp.show()
        }
        //书架为空
        val frameLayout = bookShelfAdapter.emptyLayout
        // emptyLayout can be null, and the button lookup is null-checked before wiring the switch
        // to the book-city fragment.
        if (frameLayout != null) {
            val tvBtnGoShopping = frameLayout.findViewById<TextView>(R.id.tvBtngGoToBookCity)
            tvBtnGoShopping?.setOnClickListener {
                (activity as MainActivity).goToBookCityFragment()
            }
        }
        //设置阴影
        ShadowUtils.apply(requireView().findViewById<ConstraintLayout>(R.id.clRecentReading), ShadowUtils.Config().setShadowColor(0x66eeeeee, 0x66eeeeee).setShadowSize(SizeUtils.dp2px(5f)).setShadowRadius(SizeUtils.dp2px(5f).toFloat()))
        ShadowUtils.apply(requireView().findViewById<LinearLayout>(R.id.llHotBanner), ShadowUtils.Config().setShadowColor(0x66eeeeee, 0x66eeeeee).setShadowSize(SizeUtils.dp2px(5f)).setShadowRadius(SizeUtils.dp2px(5f).toFloat()))
        // The top bar gets a white background starting at alpha 0, so it is transparent until the
        // scroll listener raises the alpha.
        requireView().findViewById<ConstraintLayout>(R.id.clBookShlefTop).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<ConstraintLayout>(R.id.clBookShlefTop).background.alpha = 0

        // Fades the top bar in over maxHeight pixels of scroll while the search bar fades out.
        // Example: a 600px header and a 100px search bar give maxHeight 400.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val maxHeight = requireView().findViewById<ConstraintLayout>(R.id.clBookShlefHeader).height - requireView().findViewById<TextView>(R.id.tvSearchBarBookShelf).height * 2
            // At or beyond maxHeight everything snaps to its final state. This branch also catches
            // any maxHeight at or below scrollY, so the divisions below only run when maxHeight is
            // larger than scrollY.
            if (scrollY >= maxHeight) {
                requireView().findViewById<TextView>(R.id.tvSearchBarBookShelf).alpha = 0f
                requireView().findViewById<ImageView>(R.id.ivBtnSearch).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvReadTime).alpha = 1f
                requireView().findViewById<ConstraintLayout>(R.id.clBookShlefTop).background.alpha = 255
            } else {
                // With maxHeight 400 and scrollY 100, the search bar goes to 0.75 while the search
                // icon and read time go to 0.25.
                requireView().findViewById<TextView>(R.id.tvSearchBarBookShelf).alpha = 1f - 1f * (scrollY) / maxHeight
                requireView().findViewById<ImageView>(R.id.ivBtnSearch).alpha = 1f * (scrollY) / maxHeight
                requireView().findViewById<TextView>(R.id.tvReadTime).alpha = 1f * (scrollY) / maxHeight
                // Integer arithmetic: 255 * 100 / 400 gives background alpha 63.
                requireView().findViewById<ConstraintLayout>(R.id.clBookShlefTop).background.alpha = 255 * (scrollY) / maxHeight
            }
        }
    }


}
