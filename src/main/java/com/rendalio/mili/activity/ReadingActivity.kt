/*
 * Shows one chapter at a time from a list fetched once per open. requestData calls bookDetail,
 * openBook separates the chapters from the book and picks the start chapter, and showChapter shows
 * the text and updates bookInfo, the saved record and the server. bookInfo starts as the caller's
 * book, becomes the server's copy in openBook, and its chapter_id follows the chapter on screen,
 * which reportBook uses. The tools menu, report popups and reason lists are built lazily on first
 * use; the companion and top-level functions let other classes reach them. The page style persists
 * in SP "pageStyle", and onResume/onPause bracket each visit for the read time.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.BookRepository
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.style.PageStyle
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.BaoCuoResonAdapter
import com.rendalio.mili.adapter.JuBaoResonAdapter
import com.rendalio.mili.adapter.book.PageStyleAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookChapterBean
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BookRecordBean
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 阅读界面: the book's chapters come with its detail (bookDetail → novel.chapter). It opens at the
 * saved reading record, else at the book's chapter_id, else at the first chapter; a tap on the page
 * toggles the tools menu. The record (chapter index, scroll position, chapter name) and the recent
 * book are saved on every chapter and when leaving; each chapter opened is reported to the server as
 * a read (operation_type 1), and the minutes spent here add to today's read time (SP "readTime").
 */
class ReadingActivity : BaseActivity(), UMShareListener {
    companion object {
        /**
         * The book travels as the "detail" extra, which getIntentData reads back.
         */
        fun launch(context: Context, bookInfoEntity: BookInfoEntity) {
            val intent = Intent(context, ReadingActivity::class.java)
            intent.putExtra("detail", bookInfoEntity)
            context.startActivity(intent)
        }

        /** Shows the tools menu, or closes it when it is showing or hide is true. */
        fun requestToggleMenu(activity: ReadingActivity, hide: Boolean) {
            val menu = activity.toolsPopup
            // A tap while the menu is showing closes it, so one click handler both opens and
            // closes the menu.
            if (hide || menu.isShow) {
                menu.dismiss()
                return
            }
            // The shelf entry offers the opposite of the book's current shelf state.
            val onShelf = (activity.bookInfo?.shelf_status ?: 0) != 0
            menu.findViewById<TextView>(R.id.tvReadAddBookShelf).run {
                text = if (onShelf) "移除书架" else "加入书架"
                setCompoundDrawablesWithIntrinsicBounds(0,
                    if (onShelf) R.drawable.ic_book_remove_bookshelf else R.drawable.ic_book_add_bookshelf, 0, 0)
            }
            menu.show()
        }

        fun getBaoCuoPopup(activity: ReadingActivity): BasePopupView = activity.baoCuoPopup

        fun getSharePopup(activity: ReadingActivity): BasePopupView = activity.sharePopup
    }

    /**
     * null until getIntentData runs; openBook later replaces it with the server's copy.
     */
    internal var bookInfo: BookInfoEntity? = null
    /**
     * Kept apart from bookInfo because openBook strips the chapters from the book before it is
     * saved.
     */
    private var chapters: List<BookChapterBean> = emptyList()
    /**
     * Index into chapters of the chapter on screen; the prev/next buttons and saveRecord rely on
     * it being in range.
     */
    private var chapterIndex = 0
    /**
     * Time of the last onResume, in milliseconds; onPause measures the visit from it.
     */
    private var resumedAt = 0L

    /** Built once: the factory makes a new popup and new listeners on every call. */
    internal val toolsPopup: BasePopupView by lazy { ReadingToolsPopupFactory(this).invoke() }

    /**
     * Reasons come from the server config at first use; if report_wrong_type is null the list
     * stays empty.
     */
    internal val juBaoResonAdapter by lazy {
        JuBaoResonAdapter().apply {
            setOnItemClickListener(JuBaoReasonItemClickListener(this))
            MiLiWenXueApp.appConfig.report_wrong_type?.let { setNewData(it) }
        }
    }

    internal val juBaoPopup: BasePopupView by lazy {
        // Building the popup also lays out its reason list, so the grid is set up once per
        // activity.
        JuBaoPopupInvoker(this).invoke().apply { showReasons(findViewById(R.id.rvJuBaoReson), juBaoResonAdapter) }
    }

    internal val baoCuoResonAdapter by lazy {
        BaoCuoResonAdapter().apply {
            setOnItemClickListener(ReasonItemClickListener(this))
            MiLiWenXueApp.appConfig.chapter_wrong_type?.let { setNewData(it) }
        }
    }

    private val baoCuoPopup: BasePopupView by lazy {
        ReportPopupInvoker(this).invoke().apply { showReasons(findViewById(R.id.rvBaoCuoReson), baoCuoResonAdapter) }
    }

    private val sharePopup: BasePopupView by lazy { SharePopupInvoker(this).invoke() }

    /**
     * Indexed by PageStyle ordinal, both for the swatches and in applyPageStyle, so there must be
     * one color per PageStyle value, in the same order.
     */
    private val pageColors = intArrayOf(R.color.page_white, R.color.page_yellow, R.color.page_green,
        R.color.page_blue, R.color.page_night)

    /**
     * Swatches are filled from pageColors in order, so a clicked position is also the style's
     * ordinal.
     */
    private val pageStyleAdapter = object : PageStyleAdapter() {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            applyPageStyle(PageStyle.values()[position])
        }
    }

    override fun getContentLayoutId() = R.layout.activity_reading

    override fun initView() {
        findViewById<View>(R.id.llReadContent).setOnClickListener { requestToggleMenu(this, false) }
        findViewById<View>(R.id.tvPrevChapter).setOnClickListener {
            if (chapterIndex > 0) showChapter(chapterIndex - 1) else ToastUtils.showShort("已经是第一章了")
        }
        findViewById<View>(R.id.tvNextChapter).setOnClickListener {
            if (chapterIndex < chapters.size - 1) showChapter(chapterIndex + 1) else ToastUtils.showShort("已经是最后一章了")
        }
        findViewById<RecyclerView>(R.id.rvPageStyle).run {
            layoutManager = LinearLayoutManager(this@ReadingActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = pageStyleAdapter
        }
        pageStyleAdapter.setData(pageColors.map { ColorDrawable(ContextCompat.getColor(this, it)) })
        // Restores the last saved style; with nothing saved, 0 selects the first style.
        applyPageStyle(PageStyle.values()[SPUtils.getInstance().getInt("pageStyle", 0)])
    }

    override fun getIntentData() {
        // With no extra the book stays null, and requestData then sends no request.
        bookInfo = intent.getParcelableExtra("detail")
        setHeaderTitle(bookInfo?.title)
    }

    override fun requestData() {
        super.requestData()
        val book = bookInfo ?: return
        RetrofitHelp.getInstance().apiService.bookDetail(book.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // A response without a result or novel leaves the page as it was.
                    response.result?.novel?.let { openBook(it) }
                }
            })
    }

    private fun openBook(novel: BookInfoEntity) {
        chapters = novel.chapter ?: emptyList()
        // The book is kept (and saved as the recent book) without the chapter texts.
        novel.chapter = null
        // As on the detail page, the shelf state stored on this device wins over the server's.
        BookRepository.getInstance().getBookShelfBook(novel.id.toString())?.let { novel.shelf_status = it.shelf_status }
        // the chapter the caller opened the book at (a record's, the recent book's), else the server's
        val chapterId = bookInfo?.chapter_id?.takeIf { it != 0L } ?: novel.chapter_id
        bookInfo = novel
        setHeaderTitle(novel.title)
        if (chapters.isEmpty()) {
            showEmptyDataView()
            return
        }
        val record = BookRepository.getInstance().getBookRecord(novel.id.toString())
        // A saved record whose index falls outside the current list, for example after the book
        // lost chapters, is ignored.
        if (record != null && record.chapter in chapters.indices) {
            showChapter(record.chapter, record.pagePos)
        } else {
            // If no chapter has that id, indexOfFirst gives -1 and coerceAtLeast turns it into the
            // first chapter.
            showChapter(chapters.indexOfFirst { it.id == chapterId }.coerceAtLeast(0))
        }
    }

    private fun showChapter(index: Int, pagePos: Int = 0) {
        chapterIndex = index
        // Callers keep index in range: openBook checks the record and coerces to 0, and the
        // prev/next buttons check the bounds.
        val chapter = chapters[index]
        findViewById<TextView>(R.id.tvChapterTitle).text = chapter.title
        findViewById<TextView>(R.id.tvReadContent).text = chapter.content
        val scrollView = findViewById<NestedScrollView>(R.id.svReadContent)
        // Posting makes the scroll wait until the new text is laid out; scrolling at once could be
        // limited by the old text's height.
        scrollView.post { scrollView.scrollTo(0, pagePos) }
        // Keeps the shared book on the chapter shown, so the recent book and reportBook both use
        // it.
        bookInfo?.apply {
            chapter_id = chapter.id
            chapter_title = chapter.title
        }
        // A new chapter is saved at its start position; onPause saves the actual scroll offset
        // later.
        saveRecord(pagePos)
        reportRead(chapter)
    }

    private fun saveRecord(pagePos: Int) {
        val book = bookInfo ?: return
        // Without chapters, chapterIndex 0 would be out of range, so nothing is saved.
        if (chapters.isEmpty()) return
        BookRepository.getInstance().saveBookRecord(
            BookRecordBean(book.id.toString(), chapterIndex, pagePos, chapters[chapterIndex].title))
        BookRepository.getInstance().saveBookRecentRead(book)
    }

    /** The server keeps the reading history (records of type 1) and the position of shelf books. */
    private fun reportRead(chapter: BookChapterBean) {
        val book = bookInfo ?: return
        // With no session token, guests and anyone not logged in are not reported to the server.
        if (MiLiWenXueApp.userInfo.token.isNullOrBlank()) return
        RetrofitHelp.getInstance().apiService.operateBook(book.id, chapter.id, hashMapOf("operation_type" to "1"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                // The report runs silently: no loading dialog, error view or error toast.
                override fun showLoading() = false
                override fun showErrorView() = false
                override fun showErrorToast() = false
            })
    }

    /** Report ("4") or error report ("5") of the current chapter, with the chosen reason. */
    fun reportBook(operationType: String, reason: String, content: String) {
        val book = bookInfo ?: return
        val params = hashMapOf("operation_type" to operationType, "reason" to reason, "content" to content)
        // The chapter reported is the one on screen, because showChapter keeps book.chapter_id on
        // it.
        RetrofitHelp.getInstance().apiService.operateBook(book.id, book.chapter_id, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun showErrorView() = false
                override fun showLoading() = false
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    ToastUtils.showShort(response.msg)
                    // Reading isShow on a popup that has never been used builds it through its
                    // lazy.
                    if (juBaoPopup.isShow) juBaoPopup.dismiss()
                    if (baoCuoPopup.isShow) baoCuoPopup.dismiss()
                }
            })
    }

    /** A reason list: three columns with transparent gaps. */
    private fun showReasons(list: RecyclerView, reasons: RecyclerView.Adapter<*>) {
        // Three reasons per row, with transparent dividers that act only as spacing.
        list.layoutManager = GridLayoutManager(this, 3)
        list.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.normal_divider)
            .colorResId(R.color.transparent)
            .build())
        list.adapter = reasons
    }

    private fun applyPageStyle(style: PageStyle) {
        pageStyleAdapter.setPageStyle(style)
        // Saved as soon as it is applied, so initView can restore it on the next open.
        SPUtils.getInstance().put("pageStyle", style.ordinal)
        findViewById<View>(R.id.flReadRoot).setBackgroundResource(pageColors[style.ordinal])
        val textColor = ContextCompat.getColor(this,
            if (style == PageStyle.NIGHT) R.color.page_night_text else R.color.color_333333)
        findViewById<TextView>(R.id.tvChapterTitle).setTextColor(textColor)
        findViewById<TextView>(R.id.tvReadContent).setTextColor(textColor)
    }

    override fun onResume() {
        super.onResume()
        resumedAt = System.currentTimeMillis()
    }

    override fun onPause() {
        // Carries over the seconds left from earlier visits: a 150,000 ms visit with 20,000 ms
        // kept adds 2 minutes to "readTime" and keeps 50,000 ms.
        val elapsed = System.currentTimeMillis() - resumedAt + SPUtils.getInstance().getLong("readTimeRest", 0L)
        SPUtils.getInstance().put("readTime", SPUtils.getInstance().getLong("readTime", 0L) + elapsed / 60_000)
        SPUtils.getInstance().put("readTimeRest", elapsed % 60_000)
        // Saves the actual scroll offset, which replaces the start position showChapter saved.
        saveRecord(findViewById<NestedScrollView>(R.id.svReadContent).scrollY)
        // The record is saved before super.onPause(), while the scroll view still has its offset.
        super.onPause()
    }

    /**
     * The share listener shows the loading dialog for the share's duration; result, error and
     * cancel each hide it.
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
}

/**
 * Top-level accessors for the activity's book, report popup and reason adapters; calling one
 * builds a lazy value that has not been built yet.
 */
fun getBookInfo(activity: ReadingActivity): BookInfoEntity? = activity.bookInfo

fun getJuBaoPopup(activity: ReadingActivity): BasePopupView = activity.juBaoPopup

fun getJuBaoResonAdapter(activity: ReadingActivity): JuBaoResonAdapter = activity.juBaoResonAdapter

fun getBaoCuoResonAdapter(activity: ReadingActivity): BaoCuoResonAdapter = activity.baoCuoResonAdapter
