/*
 * Robolectric tests that drive the shelf tab, the shelf manager, the book detail screen and the
 * reader against a backend that TestBackend starts before each test and stops after it. Each test
 * builds activities, clicks views by id, then checks on-screen text, the latest toast, the device
 * store in BookRepository and the server's own state, read back through RetrofitHelp's apiService
 * with blockingFirst. main() must run before shelfTab(). login() replaces MiLiWenXueApp.userInfo
 * globally, so it runs first when the shelf should come from the account rather than the device.
 * Popups are searched through find(), and started activities are taken one at a time from
 * Robolectric's queue by started() and opened().
 */
package com.rendalio.mili

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.BookRepository
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.BookShelfManagerActivity
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.ReadingActivity
import com.rendalio.mili.activity.RecordActivity
import com.rendalio.mili.activity.SearchActivity
import com.rendalio.mili.adapter.BannerHotBookAdapter
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.host.BackendServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import per.wsj.library.AndRatingBar
import java.time.Duration

/** Jobs J11–J15 (shelf tab, shelf manager), J25–J31 (book detail) and J32 (the reader) against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ShelfJobsTest {
    /**
     * Set in setUp and handed back to TestBackend.stop in tearDown, so each test has its own
     * backend.
     */
    private lateinit var server: BackendServer
    /**
     * Assigned only by main(). j32_readChaptersAndSeeTheRecordOnTheShelf pauses and resumes it to
     * make the shelf reload, so a test that never calls main() must not read it.
     */
    private lateinit var mainController: ActivityController<MainActivity>
    /**
     * A getter, so every call asks RetrofitHelp for its current instance instead of keeping one
     * from when the test object was made.
     */
    private val api get() = RetrofitHelp.getInstance().apiService

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @After
    fun tearDown() = TestBackend.stop(server)

    // ---- helpers ----------------------------------------------------------------------------------------------

    /** The main screen, once the config and the tourist session have come. */
    private fun main(): MainActivity {
        // setup() takes the activity through create, start and resume; the controller is kept for
        // later lifecycle calls.
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        // Both halves must hold: the start-up config has report_mobile filled, and the tourist
        // token is not blank. Api calls made later in a test rely on that session.
        TestBackend.waitUntil("config and session") {
            MiLiWenXueApp.appConfig.report_mobile != null && !MiLiWenXueApp.userInfo.token.isNullOrBlank()
        }
        return main
    }

    /** Taps the shelf tab and waits for its first page (the recommendations banner comes with it). */
    private fun shelfTab(main: MainActivity): MainActivity {
        // The banner is hidden first, so the wait below only passes after the shelf page has
        // loaded and shown it again. If the banner stayed visible from the layout, the wait would
        // pass before any data arrived.
        main.findViewById<View>(R.id.llHotBanner).visibility = View.GONE
        main.findViewById<View>(R.id.home_navigation_1).performClick()
        TestBackend.waitUntil("shelf page") { main.findViewById<View>(R.id.llHotBanner).visibility == View.VISIBLE }
        return main
    }

    /** A real account (type "1") signed in through the server's WeChat login. */
    private fun login() {
        // Signs in with a fixed openid and the app's udid. The returned user_info replaces the
        // tourist in MiLiWenXueApp.userInfo, so later api calls and screens act as that account.
        val user = api.weChatLogin(mapOf("wx_openid" to "shelf-reader", "udid" to MiLiWenXueApp.udid)).blockingFirst().result.user_info
        MiLiWenXueApp.userInfo = user
    }

    /**
     * Reads only page 1 with 20 per page, which covers the at most three books these tests put on
     * a shelf.
     */
    private fun serverShelf() = api.fetchBookShelf(1, 20).blockingFirst().result.list.map { it.id }

    /**
     * The type strings the tests pass match the action each one checks: "2" after favouring, "3"
     * after rating, "4" after reporting and "5" after an error report.
     */
    private fun records(type: String) = api.getRecordList(1, type).blockingFirst().result.list

    /**
     * Casts every item to BookInfoEntity. On the shelf grid the last item has a null title; it is
     * the tile that leads to the book city, so a shelf of two books yields three titles.
     */
    private fun titles(activity: Activity, listId: Int) =
        (activity.findViewById<RecyclerView>(listId).adapter as BaseQuickAdapter<*, *>).data.map { (it as BookInfoEntity).title }

    /** The view of the topmost popup that has it, else the screen's. */
    private fun find(activity: Activity, id: Int): View {
        // Children are walked from last to first, so a layer added later, such as a popup's
        // content, wins over the screen's own view with the same id. An id found nowhere fails the
        // test with its resource name.
        val decor = activity.window.decorView as ViewGroup
        for (i in decor.childCount - 1 downTo 0) decor.getChildAt(i).findViewById<View>(id)?.let { return it }
        throw AssertionError("no view " + activity.resources.getResourceEntryName(id))
    }

    private fun text(activity: Activity, id: Int) = (find(activity, id) as TextView).text.toString()

    private fun tab(main: MainActivity) = main.findViewById<BottomNavigationViewEx>(R.id.bottomNavigation).currentItem

    /** Runs what is due on the main looper, popup fades included. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Text of the last toast (the utilcode toast puts its text in the toast's view). */
    private fun toast(): String? {
        // Null when no toast has been shown.
        val toast = ShadowToast.getLatestToast() ?: return null
        // ShadowToast's own text covers plain toasts; otherwise the text is read from the
        // android.R.id.message TextView inside the toast's custom view.
        return ShadowToast.getTextOfLatestToast()?.toString()
            ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    private fun click(activity: Activity, id: Int) {
        // Settling after the click lets posted work, such as a popup closing or another opening,
        // finish before the next lookup by id.
        find(activity, id).performClick()
        settle()
    }

    private inline fun <reified T : Activity> started(from: Activity): Intent {
        // nextStartedActivity removes the intent from Robolectric's queue, so consecutive calls
        // see consecutive starts. With nothing queued, the test fails on a null.
        val intent = shadowOf(from).nextStartedActivity
        // Only the target class is checked; extras are left to the caller.
        assertEquals(T::class.java.name, intent.component!!.className)
        return intent
    }

    /** The book id the screen started from [from] was given. */
    private inline fun <reified T : Activity> opened(from: Activity) = started<T>(from).getParcelableExtra<BookInfoEntity>("detail")!!.id

    private fun detail(main: Activity, id: Long): BookDetailActivity {
        // The extra carries only the id. The screen loads everything else from the server, which
        // is why the wait below looks for a filled-in title.
        val intent = Intent(main, BookDetailActivity::class.java).putExtra("detail", BookInfoEntity().apply { this.id = id })
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("detail") { text(detail, R.id.tvBookName).isNotEmpty() }
        return detail
    }

    private fun localBook(id: Long, title: String) = BookInfoEntity().apply {
        // localeReadTime is now plus the id, so a book with a higher id gets the later time: made
        // in the same millisecond, id 5 is 3 ms ahead of id 2.
        this.id = id; this.title = title; shelf_status = 1; localeReadTime = System.currentTimeMillis() + id
    }

    // ---- shelf tab --------------------------------------------------------------------------------------------

    @Test
    fun j11_shelfShowsServerBooksRecentReadingAndRecommendations() {
        // The account is signed in before the shelf calls, so the books go to the server shelf and
        // not only to the device.
        login()
        api.addToShelf(1, 0).blockingFirst()
        api.addToShelf(3, 0).blockingFirst()
        // operateBook records an operation on book 3 at chapter 302; that book is what the
        // recent-reading card shows below.
        api.operateBook(3, 302, mapOf("operation_type" to "1")).blockingFirst()
        // The date is today, so the stored 12 minutes count as today's reading time and appear on
        // the card below.
        SPUtils.getInstance().put("date", System.currentTimeMillis())
        SPUtils.getInstance().put("readTime", 12L)
        val main = shelfTab(main())

        // Two books were added, so the counter reads 2.
        assertEquals("2", text(main, R.id.tvBookShelfNum))
        // The two books are followed by the null-titled tile.
        assertEquals(listOf("机甲纪元", "星河剑主", null), titles(main, R.id.rvBookShelfBook))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.clRecentReading).visibility)
        assertEquals("机甲纪元", text(main, R.id.tvBookNameRecent))
        assertEquals("读到：66.67%", text(main, R.id.tvReadProgress))
        assertEquals("12分钟", text(main, R.id.tvReadTime))
        // The banner's data is read through realCount and getData; only book 4 is recommended.
        val banner = main.findViewById<Banner<BookInfoEntity, BannerHotBookAdapter>>(R.id.bannerHotBook).adapter
        assertEquals(listOf(4L), (0 until banner.realCount).map { (banner.getData(it) as BookInfoEntity).id })
        // The banner's ViewPager2 holds its pages in a RecyclerView as its first child; clicking
        // the first page must open the detail of book 4.
        val pages = main.findViewById<Banner<*, *>>(R.id.bannerHotBook).viewPager2.getChildAt(0) as RecyclerView
        pages.getChildAt(0).performClick()
        assertEquals(4L, opened<BookDetailActivity>(main))
        // After the shelf page loads, the device store holds the same books as the server shelf.
        assertEquals(setOf(1L, 3L), BookRepository.getInstance().getBookShelf().map { it.id }.toSet())
    }

    @Test
    fun j12_shelfBookRecentCardAndContinueReadingOpenTheirScreens() {
        // No login here, so the tourist's shelf and recent card come from the device store only.
        BookRepository.getInstance().saveBookShelf(localBook(2, "都市最强医婿"))
        BookRepository.getInstance().saveBookRecentRead(localBook(5, "总裁的契约恋人"))
        val main = shelfTab(main())
        assertEquals("1", text(main, R.id.tvBookShelfNum))
        assertEquals("总裁的契约恋人", text(main, R.id.tvBookNameRecent))

        val grid = main.findViewById<RecyclerView>(R.id.rvBookShelfBook)
        // Child 0 of the grid is book 2, the only shelf book.
        grid.getChildAt(0).performClick()
        assertEquals(2L, opened<BookDetailActivity>(main))
        // The recent card opens the detail screen, while the continue button opens the reader;
        // both get book 5.
        main.findViewById<View>(R.id.clRecentReading).performClick()
        assertEquals(5L, opened<BookDetailActivity>(main))
        main.findViewById<View>(R.id.tvBtnGoonReading).performClick()
        assertEquals(5L, opened<ReadingActivity>(main))
        // the last tile leads to the book city
        grid.getChildAt(1).performClick()
        // Runs queued main-looper work before the tab is read.
        settle()
        assertEquals(1, tab(main))
    }

    @Test
    fun j13_loginUploadsTheDeviceShelfAndShowsTheServerShelf() {
        // A guest shelf of two books plus a recent read, all on the device only.
        BookRepository.getInstance().saveBookShelf(localBook(2, "都市最强医婿"))
        BookRepository.getInstance().saveBookShelf(localBook(5, "总裁的契约恋人"))
        BookRepository.getInstance().saveBookRecentRead(localBook(5, "总裁的契约恋人"))
        val main = shelfTab(main())
        assertEquals("2", text(main, R.id.tvBookShelfNum))

        // The fourth tab, index 3, holds the login entry.
        main.findViewById<View>(R.id.home_navigation_4).performClick()
        settle()
        main.findViewById<View>(R.id.llLogin).performClick()
        settle()
        (find(main, R.id.cbSoftUser) as CheckBox).isChecked = true
        // The agreement box is ticked just before the WeChat button is pressed.
        click(main, R.id.llWechatLogin)
        TestBackend.waitUntil("login") { MiLiWenXueApp.isLogin() }
        // The device books reach the server after login. Until both are there, the set check below
        // could see a partial shelf.
        TestBackend.waitUntil("shelf upload") { serverShelf().size == 2 }
        assertEquals(setOf(2L, 5L), serverShelf().toSet())
        // The device's recent-read entry is cleared once the account is in.
        assertNull(BookRepository.getInstance().getBookRecent())
        // Three titles means the two books plus the tile.
        TestBackend.waitUntil("server shelf shown") { text(main, R.id.tvBookShelfNum) == "2" && titles(main, R.id.rvBookShelfBook).size == 3 }
        // the tourist's shelf had pull-to-refresh off; the account has it again
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.smartRresh)
        // mEnableRefresh is a private field of SmartRefreshLayout read by reflection, so this
        // check depends on that field name.
        assertTrue(SmartRefreshLayout::class.java.getDeclaredField("mEnableRefresh").apply { isAccessible = true }.getBoolean(refresh))
    }

    @Test
    fun j14_toolsPopupLeadsToRecordsManagerSearchAndSign() {
        val main = shelfTab(main())
        // The tools popup closes after each choice, so it is opened again before every click.
        main.findViewById<View>(R.id.ivBtnMore).performClick()
        click(main, R.id.tvMyFavor)
        // Favourites open the record screen at position 1, and ratings at position 2.
        assertEquals(1, started<RecordActivity>(main).getIntExtra("position", -1))
        main.findViewById<View>(R.id.ivBtnMore).performClick()
        click(main, R.id.tvMyRating)
        assertEquals(2, started<RecordActivity>(main).getIntExtra("position", -1))
        main.findViewById<View>(R.id.ivBtnMore).performClick()
        click(main, R.id.tvBookShelfManager)
        started<BookShelfManagerActivity>(main)
        main.findViewById<View>(R.id.ivBtnMore).performClick()
        // textView26 leads to the search screen.
        click(main, R.id.textView26)
        started<SearchActivity>(main)
        main.findViewById<View>(R.id.ivBtnMore).performClick()
        // Sign switches to the welfare tab, index 2, and closes the popup, which the null lookup
        // below confirms.
        click(main, R.id.ivBtnSign)
        assertEquals(2, tab(main))
        assertNull(main.window.decorView.findViewById<View>(R.id.tvMyFavor))
    }

    @Test
    fun j15_managerSelectsAllAndDeletesFromServerDeviceAndShelfTab() {
        login()
        // Three books go on the account's server shelf.
        for (id in listOf(1L, 2L, 3L)) api.addToShelf(id, 0).blockingFirst()
        val main = shelfTab(main())
        assertEquals("3", text(main, R.id.tvBookShelfNum))
        // Built without an intent, the manager loads the shelf itself; the wait covers the
        // server's answer.
        val manager = Robolectric.buildActivity(BookShelfManagerActivity::class.java).setup().get()
        TestBackend.waitUntil("manager list") { titles(manager, R.id.rvBookShelfBook).size == 3 }

        // Delete with nothing ticked only shows a toast.
        manager.findViewById<View>(R.id.tvBtnDelete).performClick()
        assertEquals("您还没有选中要删除的书籍", toast())
        // a ticked row, recycled for another book, leaves the first book ticked
        val rows = manager.findViewById<RecyclerView>(R.id.rvBookShelfBook)
        // Ticks row 0, then rebinds that same holder to position 1. Only the first book stays
        // checked, so the tick is kept in each BookInfoEntity rather than in the recycled view.
        val row = rows.findViewHolderForAdapterPosition(0)!!
        row.itemView.findViewById<View>(R.id.cbBookChoosed).performClick()
        @Suppress("UNCHECKED_CAST")
        (rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)
        assertEquals(listOf(true, false, false), (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as BookInfoEntity).isChecked })
        // The header's right button selects every row and turns into the cancel label, as the next
        // assertion checks.
        manager.getTvHeaderRight()!!.performClick()
        settle()
        assertEquals("取消", manager.getTvHeaderRight()!!.text.toString())
        manager.findViewById<View>(R.id.tvBtnDelete).performClick()
        // The success toast comes once the server has answered.
        TestBackend.waitUntil("deleted") { toast() == "删除成功" }
        // Deleting all three empties the server shelf, the device store and the manager list. The
        // main screen's counter drops to 0 without being resumed.
        assertEquals(emptyList<Long>(), serverShelf())
        assertTrue(BookRepository.getInstance().getBookShelf().isEmpty())
        assertEquals(View.VISIBLE, manager.mTvEmptyDataTip!!.visibility)
        assertEquals("0", text(main, R.id.tvBookShelfNum))
    }

    // ---- book detail ------------------------------------------------------------------------------------------

    @Test
    fun j25_detailShowsTheBookAndChangesRecommendations() {
        // No login here: a tourist can open a book's detail.
        val detail = detail(main(), 1)
        assertEquals("星河剑主", text(detail, R.id.tvBookName))
        assertEquals("青山客", text(detail, R.id.tvBookAuthor))
        assertEquals("更新至第三章 剑鸣", text(detail, R.id.tvBookUpdateTime))
        assertEquals("35.6万字", text(detail, R.id.tvBookLenth))
        assertEquals("加入书架", text(detail, R.id.tvBtnAddBookShelf))
        assertEquals("收藏", text(detail, R.id.tvBtnFavorBook))
        // The first recommendation list is kept to tell when the refresh has replaced it.
        val first = titles(detail, R.id.rvRecommendBook)
        assertTrue(first.isNotEmpty())
        detail.findViewById<View>(R.id.ivBtnRefreshRecommend).performClick()
        TestBackend.waitUntil("other recommendations") { titles(detail, R.id.rvRecommendBook) != first }
        // a recommended book other than this one opens in this screen
        val at = titles(detail, R.id.rvRecommendBook).indexOfFirst { it != "星河剑主" }
        val picked = titles(detail, R.id.rvRecommendBook)[at]
        detail.findViewById<RecyclerView>(R.id.rvRecommendBook).getChildAt(at).performClick()
        TestBackend.waitUntil("picked book") { text(detail, R.id.tvBookName) == picked }
    }

    @Test
    fun j26_addAndRemoveOnTheShelfReachServerDeviceAndShelfTab() {
        // The account is needed, since the check reads the server shelf.
        login()
        val main = shelfTab(main())
        val detail = detail(main, 2)
        detail.findViewById<View>(R.id.tvBtnAddBookShelf).performClick()
        // The same button toggles. Its label flips once the server has answered; then the toast,
        // the server shelf, the device store and the main screen all show the book.
        TestBackend.waitUntil("added") { text(detail, R.id.tvBtnAddBookShelf) == "移除书架" }
        assertEquals("加入书架成功", toast())
        assertEquals(listOf(2L), serverShelf())
        assertNotNull(BookRepository.getInstance().getBookShelfBook("2"))
        assertEquals("1", text(main, R.id.tvBookShelfNum))
        assertEquals("都市最强医婿", titles(main, R.id.rvBookShelfBook)[0])

        // A second click removes the book from all the same places.
        detail.findViewById<View>(R.id.tvBtnAddBookShelf).performClick()
        TestBackend.waitUntil("removed") { text(detail, R.id.tvBtnAddBookShelf) == "加入书架" }
        assertEquals("移除书架成功", toast())
        assertEquals(emptyList<Long>(), serverShelf())
        assertNull(BookRepository.getInstance().getBookShelfBook("2"))
        assertEquals("0", text(main, R.id.tvBookShelfNum))
    }

    @Test
    fun j27_favouriteAndUnfavourite() {
        // Favouring needs an account; notLoggedInFavouriteAsksForLogin covers the tourist.
        login()
        val detail = detail(main(), 4)
        detail.findViewById<View>(R.id.tvBtnFavorBook).performClick()
        TestBackend.waitUntil("favoured") { text(detail, R.id.tvBtnFavorBook) == "取消收藏" }
        assertEquals("收藏成功", toast())
        // The favourite appears among the type "2" records and leaves them when cancelled.
        assertEquals(listOf(4L), records("2").map { it.id })
        detail.findViewById<View>(R.id.tvBtnFavorBook).performClick()
        TestBackend.waitUntil("unfavoured") { text(detail, R.id.tvBtnFavorBook) == "收藏" }
        assertEquals("取消收藏成功", toast())
        assertTrue(records("2").isEmpty())
    }

    @Test
    fun j28_rateABook() {
        val detail = detail(main(), 3)
        // Tapping the score opens the rating popup.
        detail.findViewById<View>(R.id.tvBookScoreNumber).performClick()
        settle()
        // Confirming with no stars chosen only shows a prompt.
        click(detail, R.id.tvBtnConfirmRemark)
        assertEquals("请选择您的评分", toast())
        (find(detail, R.id.rbScoreChoose) as AndRatingBar).rating = 3.5f
        // The score is twice the star count: the 3.5 stars set just above show as 7.0 and are
        // stored on the rating record as "7.0".
        assertEquals("7.0分", text(detail, R.id.tvChooseRemarkTip2))
        click(detail, R.id.tvBtnConfirmRemark)
        TestBackend.waitUntil("rated") { toast() == "评分成功" }
        settle()
        // The popup is gone after success.
        assertNull(detail.window.decorView.findViewById<View>(R.id.rbScoreChoose))
        assertEquals("7.0", records("3").single().rating)
    }

    @Test
    fun j29_reportABook() {
        val detail = detail(main(), 5)
        // The header's right icon opens the more popup, and the report popup is opened from it.
        detail.findViewById<View>(R.id.ivHeaderRight).performClick()
        click(detail, R.id.tvBookJuBao)
        assertEquals("举报热线：400-000-0000", text(detail, R.id.tvJuBaoHotLine))
        val reasons = (find(detail, R.id.rvJuBaoReson) as RecyclerView)
        // Settling lets the reason list lay out its rows before child 2 is tapped.
        settle()
        reasons.getChildAt(2).performClick()
        (find(detail, R.id.etJuBaoDetail) as EditText).setText("照搬别人的书")
        click(detail, R.id.tvBtnSubmit)
        TestBackend.waitUntil("reported") { toast() == "举报成功" }
        // The record carries book id 5 and the text of the reason at index 2.
        val record = records("4").single()
        assertEquals(5L, record.id)
        assertEquals("抄袭侵权", record.reason)
    }

    @Test
    fun j30_shareABook() {
        val detail = detail(main(), 1)
        detail.findViewById<View>(R.id.ivHeaderRight).performClick()
        click(detail, R.id.tvBookShare)
        assertEquals("星河剑主", text(detail, R.id.tvBookName))
        assertTrue(text(detail, R.id.tvBookReadNum).endsWith("阅读此书"))
        // Picking WeChat closes the share popup and does not leave the loading dialog showing.
        click(detail, R.id.tvShareWeChat)
        assertNull(detail.window.decorView.findViewById<View>(R.id.tvShareWeChat))
        assertFalse(detail.mLoadingDialog!!.isShow)
    }

    @Test
    fun j31_startReadingAndDetailTools() {
        val detail = detail(main(), 6)
        detail.findViewById<View>(R.id.tvBtnReadBook).performClick()
        // The read button opens the reader for book 6.
        assertEquals(6L, opened<ReadingActivity>(detail))
        detail.findViewById<View>(R.id.ivHeaderRight).performClick()
        settle()
        // The popup's shelf entry follows the device shelf: it shows add before the click and
        // remove after it.
        assertEquals("加入书架", text(detail, R.id.tvBookAddBookShelf))
        click(detail, R.id.tvBookAddBookShelf)
        assertEquals("加入书架成功", toast())
        assertNotNull(BookRepository.getInstance().getBookShelfBook("6"))
        detail.findViewById<View>(R.id.ivHeaderRight).performClick()
        settle()
        assertEquals("移除书架", text(detail, R.id.tvBookAddBookShelf))
        // The book-city entry starts the main screen and finishes this one.
        click(detail, R.id.tvBookGoToBookCity)
        started<MainActivity>(detail)
        assertTrue(detail.isFinishing)
    }

    // ---- the reader -------------------------------------------------------------------------------------------

    @Test
    fun j32_readChaptersAndSeeTheRecordOnTheShelf() {
        // The main screen is built first so its shelf can be checked after reading.
        val main = shelfTab(main())
        val detail = detail(main, 1)
        detail.findViewById<View>(R.id.tvBtnReadBook).performClick()
        // The reader is built from the intent the read button queued, so it gets the same extras.
        val controller = Robolectric.buildActivity(ReadingActivity::class.java, started<ReadingActivity>(detail)).setup()
        val reader = controller.get()
        TestBackend.waitUntil("first chapter") { text(reader, R.id.tvChapterTitle).isNotEmpty() }
        val first = text(reader, R.id.tvChapterTitle)
        assertTrue(text(reader, R.id.tvReadContent).isNotEmpty())
        // At the first chapter, previous only shows a toast and the chapter stays as it is.
        reader.findViewById<View>(R.id.tvPrevChapter).performClick()
        assertEquals("已经是第一章了", toast())
        reader.findViewById<View>(R.id.tvNextChapter).performClick()
        val second = text(reader, R.id.tvChapterTitle)
        assertTrue(second != first)
        // two sessions of 31 s (resumed 31 s ago): today's read time keeps each one's part-minute
        SPUtils.getInstance().put("readTime", 0L)
        SPUtils.getInstance().put("readTimeRest", 0L)
        // resumedAt is private and is set by reflection to 31 s ago before each pause. 31 s plus
        // 31 s gives 62 s, shown as 1 minute, while either session alone is under a minute;
        // readTimeRest holds the seconds left over.
        val resumedAt = ReadingActivity::class.java.getDeclaredField("resumedAt").apply { isAccessible = true }
        resumedAt.setLong(reader, System.currentTimeMillis() - 31_000)
        // Resuming starts a new session, so the field is set again before the second pause.
        controller.pause().resume()
        resumedAt.setLong(reader, System.currentTimeMillis() - 31_000)
        controller.pause().stop()
        // One step forward from the first chapter leaves chapter 1 in the book's reading record.
        assertEquals(1, BookRepository.getInstance().getBookRecord("1")!!.chapter)

        // back on the shelf, which reloads on resume
        mainController.pause().resume()
        TestBackend.waitUntil("recent card") { main.findViewById<View>(R.id.clRecentReading).visibility == View.VISIBLE }
        assertEquals("星河剑主", text(main, R.id.tvBookNameRecent))
        assertEquals("读到：66.67%", text(main, R.id.tvReadProgress))
        // The card names the chapter the reader was on when it stopped.
        assertEquals(second, text(main, R.id.tvReadedChapter))
        assertEquals("1分钟", text(main, R.id.tvReadTime))
    }

    @Test
    fun j32_readerToolsMenu() {
        // The main screen must exist for the reader's navigation entries to change its tab.
        val main = main()
        // opened at a chapter, as a reading record does
        val intent = Intent(main, ReadingActivity::class.java).putExtra("detail", BookInfoEntity().apply { id = 2; chapter_id = 203 })
        val reader = Robolectric.buildActivity(ReadingActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("chapter") { text(reader, R.id.tvChapterTitle).isNotEmpty() }
        assertEquals("第三章 妙手", text(reader, R.id.tvChapterTitle))
        // Tapping the page content shows the tools menu. Each menu choice closes it, so it is
        // shown again before every choice.
        val menu = { reader.findViewById<View>(R.id.llReadContent).performClick(); settle() }

        menu()
        assertEquals("加入书架", text(reader, R.id.tvReadAddBookShelf))
        click(reader, R.id.tvReadAddBookShelf)
        assertEquals("加入书架成功", toast())
        assertNotNull(BookRepository.getInstance().getBookShelfBook("2"))

        menu()
        // No reason is tapped before submitting, yet the stored record carries a reason.
        click(reader, R.id.tvReadJuBao)
        assertEquals("举报热线：400-000-0000", text(reader, R.id.tvJuBaoHotLine))
        click(reader, R.id.tvBtnSubmit)
        TestBackend.waitUntil("reported") { toast() == "举报成功" }
        assertEquals("色情低俗", records("4").single().reason)

        // Settling before reopening the menu lets the previous popup and toast work finish.
        settle()
        menu()
        // The error-report popup takes reason child 1 and a detail text, stored as a type "5"
        // record.
        click(reader, R.id.tvReadBaoCuo)
        (find(reader, R.id.rvBaoCuoReson) as RecyclerView).getChildAt(1).performClick()
        (find(reader, R.id.etBaoCuoDetail) as EditText).setText("少了一段")
        click(reader, R.id.tvBtnSubmit)
        TestBackend.waitUntil("error reported") { toast() == "报错成功" }
        assertEquals("内容缺失", records("5").single().reason)

        settle()
        menu()
        // Sharing shows the book title in the popup, and picking WeChat friends closes it.
        click(reader, R.id.tvReadShare)
        assertEquals("都市最强医婿", text(reader, R.id.tvBookName))
        click(reader, R.id.tvShareWeChatFriend)
        assertNull(reader.window.decorView.findViewById<View>(R.id.tvShareWeChatFriend))

        menu()
        // Each navigation entry switches the same main instance to its tab: shelf 0, book city 1,
        // welfare 2.
        click(reader, R.id.tvBookGotoBookShelf)
        started<MainActivity>(reader)
        assertEquals(0, tab(main))
        menu()
        click(reader, R.id.tvBookGotoBookCity)
        assertEquals(1, tab(main))
        menu()
        click(reader, R.id.tvBookGotoFuli)
        assertEquals(2, tab(main))
        menu()
        // Opening the detail passes book 2 and finishes the reader.
        click(reader, R.id.tvReadBookDetail)
        assertEquals(2L, opened<BookDetailActivity>(reader))
        assertTrue(reader.isFinishing)
    }

    // ---- error paths ------------------------------------------------------------------------------------------

    @Test
    fun emptyShelfShowsNoBooksAndLeadsToTheBookCity() {
        // A tourist with nothing on the device gets a counter of 0 and no recent card.
        val main = shelfTab(main())
        assertEquals("0", text(main, R.id.tvBookShelfNum))
        assertEquals(View.GONE, main.findViewById<View>(R.id.clRecentReading).visibility)
        // The shelf tab is clicked again while already showing, before the empty-shelf button is
        // pressed.
        main.findViewById<View>(R.id.home_navigation_1).performClick()
        main.findViewById<View>(R.id.tvBtngGoToBookCity).performClick()
        assertEquals(1, tab(main))
    }

    @Test
    fun guestManagerWithNothingSelectedKeepsTheShelf() {
        // A guest shelf with one device book.
        BookRepository.getInstance().saveBookShelf(localBook(2, "都市最强医婿"))
        val manager = Robolectric.buildActivity(BookShelfManagerActivity::class.java).setup().get()
        assertEquals(listOf("都市最强医婿"), titles(manager, R.id.rvBookShelfBook))
        manager.findViewById<View>(R.id.tvBtnDelete).performClick()
        assertEquals("您还没有选中要删除的书籍", toast())
        // The book stays on the device after the refused delete.
        assertNotNull(BookRepository.getInstance().getBookShelfBook("2"))
    }

    @Test
    fun notLoggedInFavouriteAsksForLogin() {
        // There is no main() here, so there is no config or session wait; the intent is built from
        // the application context.
        val intent = Intent(RuntimeEnvironment.getApplication(), BookDetailActivity::class.java)
            .putExtra("detail", BookInfoEntity().apply { id = 1 })
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("detail") { text(detail, R.id.tvBookName).isNotEmpty() }
        detail.findViewById<View>(R.id.tvBtnFavorBook).performClick()
        TestBackend.waitUntil("login asked") { toast() == "请先登录" }
        // The label stays unchanged after the refusal.
        assertEquals("收藏", text(detail, R.id.tvBtnFavorBook))
    }

    @Test
    fun unknownBookShowsNothingInDetailAndTheServerMessageInTheReader() {
        // An id the backend does not know.
        val unknown = BookInfoEntity().apply { id = 999 }
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java,
            Intent(app, BookDetailActivity::class.java).putExtra("detail", unknown)).setup().get()
        // The wait ends when the loading dialog is hidden; the title is then checked to still be
        // empty.
        TestBackend.waitUntil("both answers") { !detail.mLoadingDialog!!.isShow }
        assertEquals("", text(detail, R.id.tvBookName))
        val reader = Robolectric.buildActivity(ReadingActivity::class.java,
            Intent(app, ReadingActivity::class.java).putExtra("detail", unknown)).setup().get()
        // The reader shows the server's message as a toast and leaves the chapter title empty.
        TestBackend.waitUntil("reader answer") { toast() == "书籍不存在" }
        assertEquals("", text(reader, R.id.tvChapterTitle))
    }
}
