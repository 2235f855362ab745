/*
 * Shows one book's detail page. It takes the BookInfoEntity passed in the "detail" extra, fetches
 * the full details plus a page of same-category recommendations, and fills the header, stats,
 * brief and buttons. bookInfoEntity is the shared state: network responses and recommendation taps
 * replace it, while the favorite and shelf flows change it in place, and popups and click
 * listeners read it when they run. Four XPopup dialogs (tools, report, share, rating) are built
 * lazily on first access, and the tools menu opens the others only after it has finished closing.
 * Rating and report both post through reportBook, and the activity itself acts as the shelf
 * callback and the share listener.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.JuBaoResonAdapter
import com.rendalio.mili.adapter.RecommendBookAdapter
import com.rendalio.mili.base.BaseActivity
import app.db.BookRepository
import com.rendalio.mili.dialog.BookDetailToolsDialog
import com.rendalio.mili.dialog.BookJuBaoCenterDialog
import com.rendalio.mili.dialog.BookRemarkDialog
import com.rendalio.mili.dialog.BookShareDialog
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import app.model.GoToBookCityEvent
import app.bookshelf.callback.BookShelfInterface
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.BookShelfUtil
import app.dispatch.ImageLoader
import app.dispatch.ShareHelper
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.animator.EmptyAnimator
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import per.wsj.library.AndRatingBar
import java.util.HashMap

/**
 * 书籍详情界面
 */
class BookDetailActivity:BaseActivity(), BookShelfInterface, UMShareListener {
    companion object {
        /**
         * 采用Activity栈形式打开此界面
         */
        fun start(context: Context, bookInfoEntity: BookInfoEntity) {
            val intent = Intent(context, BookDetailActivity::class.java)
            // The "detail" key must match the one getIntentData reads; the entity travels as a
            // Parcelable extra.
            intent.putExtra("detail", bookInfoEntity)
            context.startActivity(intent)
        }
        /**
         * 采用新栈形式打开此界面
         */
        fun startInNewTask(context: Context, bookInfoEntity: BookInfoEntity) {
            val intent = Intent(context, BookDetailActivity::class.java)
            intent.putExtra("detail", bookInfoEntity)
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity, which
            // Android otherwise rejects.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId() = R.layout.activity_book_detail

    /**
     * The book currently shown. It starts as the entity from the intent and is later replaced by
     * the novel from bookDetail or by a tapped recommendation; favorite_status and shelf_status
     * are changed in place by the favorite and shelf flows.
     */
    private lateinit var bookInfoEntity: BookInfoEntity

    /**
     * This view lives inside the report popup, so reading it forces juBaoPopup to be built.
     */
    private val rvJuBaoReson:RecyclerView by lazy {
        juBaoPopup.findViewById<RecyclerView>(R.id.rvJuBaoReson)
    }
    /**
     * Creating the adapter also sets up the popup's grid: 3 columns, transparent horizontal
     * spacing, and a tap selects that reason. The popup's submit listener reads this adapter only
     * on click, so the lazy chain adapter, then list, then popup does not loop.
     */
    private val juBaoResonAdapter:JuBaoResonAdapter by lazy {
        JuBaoResonAdapter().apply {
            rvJuBaoReson.layoutManager = GridLayoutManager(this@BookDetailActivity,3)
            val divider = HorizontalDividerItemDecoration
                .Builder(this@BookDetailActivity)
                .let {
                    it.sizeResId(R.dimen.normal_divider)
                    it.colorResId(R.color.transparent)
                    it.build()
                }
            rvJuBaoReson.addItemDecoration(divider)
            rvJuBaoReson.adapter = this
            setOnItemClickListener { _, _, position -> select(position) }
        }
    }
    /**
     * Report dialog anchored at vBottom. The hotline label is only set when both appConfig and its
     * report_mobile are non-null; otherwise the layout's own text remains.
     */
    private val juBaoPopup:BasePopupView by lazy {
        XPopup.Builder(this)
            .atView(findViewById<View>(R.id.vBottom))
            .asCustom(BookJuBaoCenterDialog(this))
            .let {
                MiLiWenXueApp.appConfig?.report_mobile?.let { hotline ->
                    it.findViewById<TextView>(R.id.tvJuBaoHotLine).text = "举报热线：$hotline"
                }
                it.apply {
                    findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener { dismiss() }
                    findViewById<TextView>(R.id.tvBtnSubmit).setOnClickListener {
                        // Submit sends operation_type 4 with the selected reason and the typed
                        // detail; on success reportBook closes this popup.
                        HashMap<String, String>().apply {
                            put("operation_type", "4")
                            put("reason", juBaoResonAdapter.getItem(juBaoResonAdapter.selectedPosition))
                            put("content",
                                findViewById<EditText>(R.id.etJuBaoDetail).text.toString())
                            reportBook(this)
                        }
                    }
                }
            }
    }
    /**
     * The share card's title, read count, category and cover are filled once, from bookInfoEntity
     * as it is at first access; later changes to the entity are not copied in.
     */
    private val sharePopupView:BasePopupView by lazy {
        XPopup.Builder(this)
            .atView(findViewById<View>(R.id.vBottom))
            .asCustom(BookShareDialog(this))
            .apply {
                findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener { dismiss() }
                findViewById<TextView>(R.id.tvBookName).text = bookInfoEntity.title
                findViewById<TextView>(R.id.tvBookReadNum).text = bookInfoEntity.hits_month + "阅读此书"
                findViewById<TextView>(R.id.tvBookCategory).text = bookInfoEntity.category_name
                ImageLoader.loadImage(this@BookDetailActivity,bookInfoEntity.pic,findViewById(R.id.ivBookCover))

                findViewById<TextView>(R.id.tvShareWeChat).run {
                    setOnClickListener {
                        // The share runs only after the popup has closed. ShareHelper gets this
                        // activity as UMShareListener, so the onStart, onResult, onError and
                        // onCancel callbacks below drive the loading indicator.
                        dismissWith {
                            ShareHelper.shareBook(this@BookDetailActivity, bookInfoEntity, SHARE_MEDIA.WEIXIN,this@BookDetailActivity)
                        }
                    }
                }

                findViewById<TextView>(R.id.tvShareWeChatFriend).run {
                    setOnClickListener {
                        dismissWith {
                            ShareHelper.shareBook(this@BookDetailActivity, bookInfoEntity, SHARE_MEDIA.WEIXIN_CIRCLE,this@BookDetailActivity)
                        }
                    }
                }
            }
    }
    /**
     * Rating dialog. The stars are half of the 10-point score: picking 3.5 stars shows "7.0分" and
     * sends rating "7.0".
     */
    private val remarkPopup:BasePopupView by lazy {
        XPopup.Builder(this)
            .atView(findViewById<View>(R.id.vBottom))
            .asCustom(BookRemarkDialog(this))
            .apply {
                val rbScore = findViewById<AndRatingBar>(R.id.rbScoreChoose)
                rbScore.setOnRatingChangeListener { _, rating, _ ->
                    findViewById<TextView>(R.id.tvChooseRemarkTip2).text = "${rating * 2}分"
                }
                findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener { dismiss() }
                findViewById<TextView>(R.id.tvBtnConfirmRemark).setOnClickListener {
                    // A zero rating means nothing was picked, so no request is sent and a toast
                    // asks for a score.
                    if (rbScore.rating == 0f){
                        ToastUtils.showShort("请选择您的评分")
                    }else{
                        HashMap<String, String>().apply {
                            put("operation_type","3")
                            put("rating","${rbScore.rating * 2}")
                            reportBook(this)
                        }
                    }
                }
                ImageLoader.loadImage(this@BookDetailActivity,bookInfoEntity.pic,findViewById(R.id.ivBookCover))
                findViewById<TextView>(R.id.tvBookName).text = bookInfoEntity.title
                findViewById<TextView>(R.id.tvBookAuthor).text = bookInfoEntity.author
                findViewById<TextView>(R.id.tvBookScore).text = bookInfoEntity.rating
                findViewById<TextView>(R.id.tvBookRemarkNum).text = "已有${bookInfoEntity.rating_count}了，更期待您的评分哦…"
                // The server rating is a string on a 10-point scale. "8.6" parses to 8.6 and shows
                // 4.3 stars, while null or non-numeric text falls back to 0 stars.
                val bookScore = bookInfoEntity.rating?.toFloatOrNull() ?: 0f
                val rbBookScore = findViewById<AndRatingBar>(R.id.rbScore)
                rbBookScore.rating = bookScore / 2
            }
    }
    /**
     * Tools menu laid over the page from vDividerTop, with no animation and a dimmed background.
     * It repeats the title bar so the header looks the same while the menu is open, and its right
     * icon closes it.
     */
    private val toolPopUp:BasePopupView by lazy {
         XPopup.Builder(this)
            .atView(findViewById<View>(R.id.vDividerTop))
            .customAnimator(EmptyAnimator())
            .hasShadowBg(true)
            .asCustom(BookDetailToolsDialog(this@BookDetailActivity))
            .apply {
                val ivHeaderLeft = findViewById<ImageView>(R.id.ivHeaderLeft)
                val ivHeaderRight = findViewById<ImageView>(R.id.ivHeaderRight)
                findViewById<TextView>(R.id.tvHeaderTitle).text = "书籍详情"
                ivHeaderLeft.setColorFilter(ContextCompat.getColor(this@BookDetailActivity, R.color.black))
                ivHeaderRight.setImageResource(R.drawable.ic_more)
                ivHeaderLeft.setOnClickListener { finish() }
                ivHeaderRight.setOnClickListener { dismiss() }
                // Each entry starts its follow-up inside dismissWith, that is after this menu has
                // finished closing, so the next popup appears once the menu is gone.
                findViewById<TextView>(R.id.tvBookJuBao).setOnClickListener { dismissWith{juBaoPopup.show()} }
                findViewById<TextView>(R.id.tvBookShare).setOnClickListener { dismissWith{sharePopupView.show()} }
                findViewById<TextView>(R.id.tvBookAddBookShelf).setOnClickListener {
                    dismissWith{
                        // Adding or removing goes through BookShelfUtil with this activity as
                        // BookShelfInterface; onAddedToShelf and onRemovedFromShelf then relabel
                        // the bottom button.
                        BookShelfUtil.addBookToShelf(this@BookDetailActivity,bookInfoEntity,this@BookDetailActivity)
                    }
                }
                // Going to the book city opens MainActivity and posts GoToBookCityEvent on
                // EventBus, then closes this page.
                findViewById<TextView>(R.id.tvBookGoToBookCity).setOnClickListener {
                    MainActivity.start(this@BookDetailActivity)
                    EventBus.getDefault().post(GoToBookCityEvent())
                    finish()
                }
            }
    }

    /**
     * Assigned in initView. requestData and refreshRecommendBook push lists into it, so neither
     * may deliver results before initView has run.
     */
    private lateinit var bookRecommonAdapter:RecommendBookAdapter
    override fun getIntentData() {
        // Every other member reads bookInfoEntity, so this must run before requestData; initView
        // (run before this) only wires listeners that read it later.
        bookInfoEntity = intent.getParcelableExtra<BookInfoEntity>("detail")
    }

    override fun hideHeader() = true

    override fun initStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun initView() {
        // ImmersionBar pads the header below the status bar. The tools popup gets its own
        // status-bar spacer, so its copied header lines up with the real one; reading toolPopUp
        // here also builds that popup during initView.
        ImmersionBar.setTitleBar(this,findViewById<FrameLayout>(R.id.flHeader))
        ImmersionBar.setStatusBarView(this,toolPopUp.findViewById<View>(R.id.vStatusBarInDialog))
        setHeaderTitle("书籍详情")
        findViewById<FrameLayout>(R.id.flHeader).setBackgroundResource(R.color.colorMain)
        setLeftIconColor(R.color.black)
        setRightIconColor(R.color.black)
        // Before each show, the menu's shelf entry is relabelled from shelf_status: 0 offers
        // "加入书架" with the add icon, and any other value offers removal.
        setHeaderRightIcon(R.drawable.ic_more, View.OnClickListener {
            toolPopUp.findViewById<TextView>(R.id.tvBookAddBookShelf).run {
                if(bookInfoEntity.shelf_status == 0){
                    text = "加入书架"
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_book_add_bookshelf,0,0)
                }else{
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_book_remove_bookshelf,0,0)
                    text = "移除书架"
                }
            }
            toolPopUp.show()
        })
        // mutate() gives this header its own drawable state, so changing alpha does not affect
        // other views that use the same background resource. The header starts fully transparent
        // over the cover.
        findViewById<FrameLayout>(R.id.flHeader).background.mutate().apply {
            this.alpha = 0
        }
        /**
         * 定制bar的渐变
         */
        findViewById<NestedScrollView>(R.id.scrollView).let {
            // Header opacity follows the scroll across the blurred cover. With a 600 px cover,
            // scrollY 150 gives 255*150/600 = 63 by integer division, and any scroll past 600
            // keeps it at 255.
            it.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val bookBigCoverImageView = findViewById<ImageView>(R.id.ivBookCoverBig)
                val bookBigCoverImageViewHeight =  bookBigCoverImageView.height
                findViewById<FrameLayout>(R.id.flHeader).background.mutate().apply {
                    if (scrollY > bookBigCoverImageViewHeight){
                        alpha = 255 // 不透明
                    }else {
                        alpha = (255 * scrollY) / bookBigCoverImageViewHeight // 设置alpha值
                    }
                }
            })
        }

        // Three-column grid of recommendations, with transparent vertical and horizontal dividers
        // used as spacing.
        findViewById<RecyclerView>(R.id.rvRecommendBook).run {
            layoutManager = GridLayoutManager(this@BookDetailActivity,3)
            val decoration = VerticalDividerItemDecoration.Builder(this@BookDetailActivity)
                .let {
                    it.sizeResId(R.dimen.normal_divider)
                    it.colorResId(R.color.transparent)
                    it.build()
                }
            val divider = HorizontalDividerItemDecoration
                .Builder(this@BookDetailActivity)
                .let {
                    it.sizeResId(R.dimen.normal_divider)
                    it.colorResId(R.color.transparent)
                    it.build()
                }
            findViewById<RecyclerView>(R.id.rvRecommendBook).addItemDecoration(decoration)
            findViewById<RecyclerView>(R.id.rvRecommendBook).addItemDecoration(divider)
        }

        bookRecommonAdapter = RecommendBookAdapter().apply {
            findViewById<RecyclerView>(R.id.rvRecommendBook).adapter = this
            bookRecommonAdapter = this
        }

        findViewById<ImageView>(R.id.ivBtnRefreshRecommend).setOnClickListener {
            refreshRecommendBook()
        }

        findViewById<TextView>(R.id.tvBtnAddBookShelf).setOnClickListener {
            BookShelfUtil.addBookToShelf(this@BookDetailActivity,bookInfoEntity,this@BookDetailActivity)
        }
        findViewById<TextView>(R.id.tvBtnFavorBook).setOnClickListener {
            favorBook()
        }
        // Tapping a recommendation reloads this same page for that book. The entity is swapped,
        // firstIn is set so onSubscribe shows loading, and requestData fetches its details and a
        // new recommendation page.
        bookRecommonAdapter.setOnItemClickListener { _, _, position ->
            bookInfoEntity = bookRecommonAdapter.getItem(position)
            firstIn = true
            requestData()
        }
        findViewById<TextView>(R.id.tvBtnReadBook).setOnClickListener {
            // The loading indicator stays up until onStop hides it, once the reading screen covers
            // this page.
            showLoading()
            ReadingActivity.launch(this@BookDetailActivity,bookInfoEntity)
        }
        /**
         * 设置书籍简介展开和收起
         */
        findViewById<TextView>(R.id.tvBookBrief).run {
            // Runs after every layout pass. A non-zero ellipsis count on the last visible line
            // means the brief is cut off, so the more-arrow shows and briefExpanded is set;
            // otherwise the arrow is hidden and the flag cleared.
            viewTreeObserver.addOnGlobalLayoutListener {
                findViewById<TextView>(R.id.tvBookBrief).layout?.let{
                    val lineCount = it.lineCount
                    val ellipsisCount = it.getEllipsisCount(lineCount - 1)
                    if (ellipsisCount > 0){
                        this@BookDetailActivity.findViewById<ImageView>(R.id.ivBtnMoreBrief).visibility = View.VISIBLE
                        briefExpanded = true
                    }else{
                        this@BookDetailActivity.findViewById<ImageView>(R.id.ivBtnMoreBrief).visibility = View.GONE
                        briefExpanded = false
                    }
                }
            }
            // Trace: a brief cut at 4 lines sets briefExpanded, and a tap raises maxLines to 20.
            // The next layout finds no ellipsis and clears the flag, so the following tap goes
            // back to 4 lines and shows the arrow.
            setOnClickListener {
                if (briefExpanded){
                    findViewById<TextView>(R.id.tvBookBrief).maxLines = 20
                    this@BookDetailActivity.findViewById<ImageView>(R.id.ivBtnMoreBrief).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tvBookBrief).maxLines = 4
                    this@BookDetailActivity.findViewById<ImageView>(R.id.ivBtnMoreBrief).visibility = View.VISIBLE
                }
            }
        }

        /**
         * 打开了评分对话框
         */
        findViewById<TextView>(R.id.tvBookScoreNumber).setOnClickListener {
            remarkPopup.show()
        }
        // 描述举报的原因
        MiLiWenXueApp.appConfig?.report_wrong_type?.let {
            juBaoResonAdapter.setNewData(it)
        }
    }

    override fun requestData() {
        super.requestData()
        // Both requests run at once and merge into one stream. onNext fires once per response, in
        // whichever order they finish. onComplete hides loading only after both are done, while an
        // error from either ends the stream and shows the error view. startPage++ sends the
        // current page and then advances it, so each call asks for the next 6 recommendations.
        Observable.merge(
            RetrofitHelp.getInstance().apiService.bookDetail(bookInfoEntity.id),
            RetrofitHelp.getInstance().apiService.recommendBook(startPage++,6,HashMap<String,String>().apply { put("cid","${bookInfoEntity.cid}") })
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<Any>{
                override fun onSubscribe(d: Disposable) { if(firstIn) showLoading() }
                override fun onComplete() { hideLoading()}
                override fun onError(e: Throwable) {
                    hideLoading()
                    showErrorView()
                }
                override fun onNext(t: Any) {
                    showContentView()
                    (t as BaseResponse<BookInfoEntity>).run {
                        result?.let {
                            it.novel?.let {
                                // The fetched novel replaces the current entity, so popups opened
                                // for the first time afterwards, and every later request, use the
                                // server data.
                                this@BookDetailActivity.bookInfoEntity = it
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookName).text = it.title   // 书名
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookAuthor).text = it.author // 作者
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookCategory).text = it.category_name  // 分类
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookScore).text = it.rating
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookStutas).text = it.serialize // 连载状态
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookBrief).text = it.content
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookUpdateTime).text = it.chapter_info  // 更新至xxx章节
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookCopyRight).text = it.novel_copyright // 著作权归属
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookScoreNumber).text = it.rating_count // 多少人参与打分
                                ImageLoader.loadImage(this@BookDetailActivity,it.pic,findViewById(R.id.ivBookCover))
                                ImageLoader.loadBlurImage(this@BookDetailActivity,it.pic,findViewById(R.id.ivBookCoverBig)) // 加载高斯图片
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookReadNum).text = SpannableStringBuilder(it.hits_month).apply {
                                    // Only the last character of the monthly hit count is set to
                                    // 14sp. For the word count below, the last two characters are;
                                    // for a 6-character string these are indices 4 and 5.
                                    setSpan(TextAppearanceSpan(null,0, ConvertUtils.sp2px(14f),null,null),it.hits_month.length - 1,it.hits_month.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }  // 阅读量
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBookLenth).text = SpannableStringBuilder(it.word).apply {
                                    setSpan(TextAppearanceSpan(null,0, ConvertUtils.sp2px(14f),null,null),length - 2,length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }  // 长度多少万
                                val bookScore = it.rating?.toFloatOrNull() ?: 0f
                                findViewById<AndRatingBar>(R.id.rbScore).rating = bookScore / 2
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBtnFavorBook).text =
                                    if (bookInfoEntity.favorite_status == 0) "收藏" else "取消收藏"
                                // The local shelf record overrides the server value: if
                                // BookRepository holds this book, its shelf_status is copied in
                                // before the button label is chosen.
                                BookRepository.getInstance().getBookShelfBook(bookInfoEntity.id.toString())?.let { shelfBook ->
                                    bookInfoEntity.shelf_status = shelfBook.shelf_status // 刷新选中状态
                                }
                                this@BookDetailActivity.findViewById<TextView>(R.id.tvBtnAddBookShelf).text =
                                    if (bookInfoEntity.shelf_status == 0) "加入书架" else "移除书架"
                            }
                        }
                    }
                    t.run {
                        bookRecommonAdapter.setNewData(result?.list)
                    }
                }
            })
        super.requestData()
    }

    /**
     * Fetches only the next recommendation page for the current cid. A null list leaves the grid
     * as it is.
     */
    private fun refreshRecommendBook(){
        RetrofitHelp.getInstance().apiService.recommendBook(
            startPage++,6,HashMap<String,String>().apply { put("cid","${bookInfoEntity.cid}") }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@BookDetailActivity) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    response.result?.list?.let {
                        bookRecommonAdapter.setNewData(it)
                    }
                }
            })
    }

    /**
     * The share callbacks pair the showLoading here with a hideLoading in each end state: result,
     * error and cancel. Error and cancel also show a toast.
     */
    override fun onStart(media: SHARE_MEDIA?) {
        showLoading()
    }

    override fun onResult(media: SHARE_MEDIA?) {
        hideLoading()
    }

    override fun onError(media: SHARE_MEDIA?, error: Throwable?) {
        ToastUtils.showShort("分享失败")
        hideLoading()
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        ToastUtils.showShort("分享取消")
        hideLoading()
    }

    /**
     * Written by the brief's layout listener and read by its click listener; true means the text
     * is currently truncated.
     */
    private var briefExpanded = false

    /**
     * Clears any loading left from launching the reader or from an unfinished share before the
     * page leaves view.
     */
    override fun onStop() {
        hideLoading()
        super.onStop()
    }

    /**
     * Only the bottom button's label follows the shelf callbacks here.
     */
    override fun onRemovedFromShelf(bookInfoEntity: BookInfoEntity) {
        findViewById<TextView>(R.id.tvBtnAddBookShelf).text = "加入书架"
    }
    override fun onAddedToShelf(bookInfoEntity: BookInfoEntity) {
        findViewById<TextView>(R.id.tvBtnAddBookShelf).text = "移除书架"
    }


    /**
     * Once firstIn is false, each resume reloads the details and a fresh recommendation page, so
     * the page shows the server's current state after returning.
     */
    override fun onResume() {
        if (!firstIn){
            requestData()
        }
        super.onResume()
    }

    /**
     * favorite_status 0 means not favorited. Adding posts operation_type 2 through operateBook
     * with chapter 0, and removing calls cancelFavorBook. The local status and the button text
     * flip only on success, so a failed call leaves both unchanged.
     */
    private fun favorBook() {
        if (bookInfoEntity.favorite_status == 0){
            HashMap<String,String>().apply { put("operation_type","2") }.let{ queryMap ->
                RetrofitHelp.getInstance().apiService.operateBook(bookInfoEntity.id,0,queryMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :BaseObserver<BaseResponse<String>>(this@BookDetailActivity){
                        override fun onSuccessResponse(response: BaseResponse<String>) {
                            bookInfoEntity.favorite_status = 1
                            ToastUtils.showShort("收藏成功")
                            this@BookDetailActivity.findViewById<TextView>(R.id.tvBtnFavorBook).text = "取消收藏"
                        }

                        override fun showErrorView() = false
                    })
            }
        }else{
            RetrofitHelp.getInstance().apiService.cancelFavorBook(bookInfoEntity.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<String>>(this@BookDetailActivity) {
                    override fun onSuccessResponse(response: BaseResponse<String>) {
                        bookInfoEntity.favorite_status = 0
                        ToastUtils.showShort("取消收藏成功")
                        this@BookDetailActivity.findViewById<TextView>(R.id.tvBtnFavorBook).text = "收藏"
                    }
                    override fun showErrorView() = false

                })
        }
    }

    /**
     * Shared by the rating dialog (operation_type 3) and the report dialog (operation_type 4), and
     * sent with the current book and chapter id. On success the server message is shown as a toast
     * and whichever of the two popups is showing is closed, with the report popup checked first.
     */
    fun reportBook(queryMap: HashMap<String, String>) {
        RetrofitHelp.getInstance().apiService.operateBook(bookInfoEntity.id,bookInfoEntity.chapter_id,queryMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@BookDetailActivity){
                override fun showErrorView() = false
                override fun showLoading() = false
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    ToastUtils.showShort(response.msg)
                    when {
                        juBaoPopup.isShow -> juBaoPopup.dismiss()
                        remarkPopup.isShow -> remarkPopup.dismiss()
                    }
                }
            })
    }
}
