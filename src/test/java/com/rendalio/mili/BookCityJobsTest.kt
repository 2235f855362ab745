/*
 * Drives the book city, search, submit-a-book, category, ranking, hot/finished and new-book
 * screens under Robolectric against a local test backend, with one test also covering two cover
 * image transforms. Each test starts from a fresh backend in setUp, builds the screens, waits for
 * network results by polling through TestBackend.waitUntil, then checks rows through the lists'
 * BaseQuickAdapter data and fires taps by calling the adapters' click listeners directly. Started
 * activities are read from the Robolectric shadow's queue, so each assertOpened consumes one
 * intent. Main screens are tracked in mains so that tearDown can destroy them before the backend
 * stops. The paging tests also intercept requests with TestBackend.front.
 */
package com.rendalio.mili

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.db.BookRepository
import app.dispatch.RoundedCornersTransformation
import app.dispatch.RadiusTransform
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.CategoryActivity
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.NewBookComingActivity
import com.rendalio.mili.activity.RankActivity
import com.rendalio.mili.activity.ReGengWanBenActivity
import com.rendalio.mili.activity.ReadingPreferActivity
import com.rendalio.mili.activity.SearchActivity
import com.rendalio.mili.activity.SubmitFindBookActivity
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.adapter.MiLiRankBookAdapter
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BookModuleEntity
import com.rendalio.mili.entity.BtnMenuEntity
import com.rendalio.mili.entity.CategoryEntity
import com.rendalio.mili.fragment.BookCityJingXuanFragment
import com.rendalio.mili.fragment.BookCitySexFragment
import com.google.gson.Gson
import com.rendalio.mili.host.BackendServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Book city, search and the book lists (J16–J24, J40 as the book city uses it) against the backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class BookCityJobsTest {
    /**
     * Replaced in setUp for every test, and once more inside the test that restarts it with
     * altered data, so tearDown always stops the current one.
     */
    private lateinit var server: BackendServer
    /** Main screens opened, destroyed after the test so that their pages stop taking events. */
    private val mains = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @After
    fun tearDown() {
        // Each controller runs through pause, stop and destroy before the backend goes away, so no
        // book city page of this test keeps loading from a stopped server.
        mains.forEach { it.pause().stop().destroy() }
        TestBackend.stop(server)
    }

    /**
     * Polls [done] until it holds or [timeoutMs] passes, 20 seconds by default; [what] names the
     * wait in the failure.
     */
    private fun wait(what: String, timeoutMs: Long = 20000, done: () -> Boolean) = TestBackend.waitUntil(what, timeoutMs, done)

    /** Waits for a toast with [text] (the utilcode toast puts its text in the toast's view). */
    private fun assertToast(text: String) = wait("toast $text") {
        // Checks both the standard shadow record and the text view inside each shown toast's view,
        // so a toast with a custom view is matched as well as a plain one.
        ShadowToast.showedToast(text) || shadowOf(RuntimeEnvironment.getApplication()).shownToasts
            .any { it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == text }
    }

    /**
     * Only for views that are RecyclerViews with a BaseQuickAdapter; any other view fails the cast
     * and so the test.
     */
    private fun adapter(list: View): BaseQuickAdapter<*, *> = (list as RecyclerView).adapter as BaseQuickAdapter<*, *>

    /**
     * Casts every item to BookInfoEntity, so it is only used on lists of books.
     */
    private fun titles(list: View) = adapter(list).data.map { (it as BookInfoEntity).title }

    /** A tap on row [pos], or on its child view [childId], through the listener the list gives its rows. */
    private fun tap(a: BaseQuickAdapter<*, *>, pos: Int, childId: Int = View.NO_ID) {
        // A bare view carrying [childId] stands in for the tapped view, so a listener that
        // switches on the view id takes the branch for that child.
        val view = View(RuntimeEnvironment.getApplication()).apply { id = childId }
        // NO_ID goes to the row listener and any other id to the child listener; the `!!` fails
        // the test if the list never set that listener.
        if (childId == View.NO_ID) a.getOnItemClickListener()!!.onItemClick(a, view, pos)
        else a.getOnItemChildClickListener()!!.onItemChildClick(a, view, pos)
    }

    /** Row [pos] of a list as the list binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, pos: Int): View {
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a new holder for [pos] outside the layout, so the row's views can be
        // read even when the list has not laid that row out on screen.
        return a.createViewHolder(list, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) }.itemView
    }

    /**
     * Pops the next intent from the activity's started queue; it returns null once the queue is
     * empty, and each call consumes one intent.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity

    /**
     * Fails on a null component when nothing was started, and otherwise checks the class name of
     * the screen that was opened.
     */
    private fun assertOpened(from: Activity, cls: Class<*>): Intent =
        started(from).also { assertEquals(cls.name, it.component!!.className) }

    /**
     * The opened detail screen must carry the book in its "detail" extra, and only the id is
     * compared.
     */
    private fun assertDetailOf(from: Activity, id: Long) =
        assertEquals(id, assertOpened(from, BookDetailActivity::class.java).getParcelableExtra<BookInfoEntity>("detail")!!.id)

    /**
     * Asks the pager's adapter for the fragment at [i] and requires that its view already exists,
     * so the page has to have been built by the pager first.
     */
    private fun pageOf(pager: ViewPager, i: Int): View = ((pager.adapter as FragmentPagerAdapter).getItem(i)).requireView()

    /** The main screen, which opens on the book city, once the city's pages are built from the server's channels. */
    private fun bookCity(): MainActivity {
        // Each controller goes into mains at once, so it is destroyed in tearDown even if a wait
        // below fails.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { mains.add(it) }.get()
        val pager = main.findViewById<ViewPager>(R.id.vpBookCityContent)
        // The city pager gets its adapter only after the channel list arrives; three pages means
        // every channel from the test backend was turned into a page.
        wait("book city tabs") { pager.adapter?.count == 3 }
        // Waits until a token is stored on the app's user info, so the calls in the tests run
        // after the tourist login.
        wait("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        // Drains every intent the screen started while loading, so the next assertOpened sees only
        // what the test's own tap opened.
        while (started(main) != null) Unit
        return main
    }

    /**
     * Looks the fragment up by its "type" argument; single fails if no fragment or more than one
     * fragment of that class has that type.
     */
    private inline fun <reified T : Fragment> MainActivity.fragment(type: String): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single { it.arguments?.getString("type") == type }

    private inline fun <reified T : Fragment> MainActivity.page(type: String): View = fragment<T>(type).requireView()

    // ---- jobs ---------------------------------------------------------------------------------------------------

    @Test
    fun j16_bookCityTabsComeFromTheServer() {
        // Tab titles, the featured list and the search bar are checked on one main screen.
        val main = bookCity()
        val tabs = main.findViewById<SlidingTabLayout>(R.id.tlBookCity)
        // The three titles come from the backend's channels, read in tab order from the tab
        // layout's title views.
        assertEquals(listOf("精选", "男生", "女生"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val featured = main.page<BookCityJingXuanFragment>("hot_category")
        assertEquals(listOf("都市最强医婿", "凤栖梧桐", "星河剑主", "山海灵契", "总裁的契约恋人", "机甲纪元"),
            titles(featured.findViewById(R.id.rvMoreBook)))
        // Clicking the search bar must open the search screen.
        main.findViewById<View>(R.id.tvSearchBar).performClick()
        assertOpened(main, SearchActivity::class.java)
    }

    @Test
    fun j17_featuredChannelShowsBannersButtonsAndModules() {
        // Banner, menu buttons, modules and the more-books list of the featured channel are all
        // checked on one screen.
        val main = bookCity()
        val featured = main.page<BookCityJingXuanFragment>("hot_category")
        val banner = featured.findViewById<Banner<*, *>>(R.id.bannerBookCityJingXuan)
        // realCount excludes the extra slides a looping banner adds, so 2 is the number of banner
        // entries from the server.
        assertEquals(2, banner.realCount)
        val slides = banner.adapter as BannerAdapter<*, *>
        // The looping adapter has more positions than entries; the first position whose real
        // position is 0 is bound through the ViewPager2's inner RecyclerView and clicked, which
        // must open book 1.
        row(banner.viewPager2.getChildAt(0) as RecyclerView, (0 until slides.itemCount).first { slides.getRealPosition(it) == 0 })
            .performClick()
        assertDetailOf(main, 1)

        val buttons = adapter(featured.findViewById(R.id.rvBookCityBtn))
        assertEquals(listOf("分类", "排行", "新书", "福利"), buttons.data.map { (it as BtnMenuEntity).title })
        // Button 1 opens the ranking and button 2 the new-book screen; each assertOpened consumes
        // the intent its tap started.
        tap(buttons, 1)
        assertOpened(main, RankActivity::class.java)
        tap(buttons, 2)
        assertOpened(main, NewBookComingActivity::class.java)

        val modules = featured.findViewById<RecyclerView>(R.id.rvBookCityModule)
        assertEquals(listOf("连载精选", "新书速递", "米粒榜", "每日精选"), adapter(modules).data.map { (it as BookModuleEntity).title })
        // Module row 2 is bound off-screen to read its title and the nested book list inside it.
        val rank = row(modules, 2)
        assertEquals("米粒榜", rank.findViewById<TextView>(R.id.tvModuleTitle).text)
        val rankBooks = rank.findViewById<RecyclerView>(R.id.rvModuleBook)
        // The rank module must use its own adapter type, which lists the books in rank order.
        assertTrue(rankBooks.adapter is MiLiRankBookAdapter)
        assertEquals(listOf("机甲纪元", "凤栖梧桐", "星河剑主", "山海灵契"), titles(rankBooks))
        // The first rank row opens book 3, and the first more-books row opens book 2.
        tap(adapter(rankBooks), 0)
        assertDetailOf(main, 3)
        tap(adapter(featured.findViewById(R.id.rvMoreBook)), 0)
        assertDetailOf(main, 2)
    }

    @Test
    fun j18_boyAndGirlChannels() {
        // Checks both gender channels: their headers, the hot-reading category and the pick list.
        val main = bookCity()
        val boy = main.page<BookCitySexFragment>("boy")
        assertEquals("男生推荐", boy.findViewById<TextView>(R.id.tvChannelBoy).text)
        assertEquals("分类精选", boy.findViewById<TextView>(R.id.tvHotReading).text)
        assertEquals("玄幻", boy.findViewById<TextView>(R.id.tvHotReadingCategory).text)
        assertEquals(listOf("星河剑主"), titles(boy.findViewById(R.id.rvHotReading)))
        val picks = boy.findViewById<RecyclerView>(R.id.rvChannelSex)
        assertEquals(listOf("机甲纪元", "星河剑主", "都市最强医婿"), titles(picks))
        // The refresh button asks for another batch; the wait ends once the first title changes,
        // then the whole new order is checked.
        boy.findViewById<View>(R.id.ivBtnRefreshBoy).performClick()
        wait("another batch") { titles(picks).first() == "星河剑主" }
        assertEquals(listOf("星河剑主", "都市最强医婿", "机甲纪元"), titles(picks))
        // After the refresh, row 0 is the book with id 1.
        tap(adapter(picks), 0)
        assertDetailOf(main, 1)

        val girl = main.page<BookCitySexFragment>("girl")
        assertEquals("古言", girl.findViewById<TextView>(R.id.tvHotReadingCategory).text)
        assertEquals(listOf("凤栖梧桐", "山海灵契", "总裁的契约恋人"), titles(girl.findViewById(R.id.rvMoreBook)))
        // In the girl channel the first menu button opens the category screen with index 1.
        tap(adapter(girl.findViewById(R.id.rvBookCityBtn)), 0)
        assertEquals(1, assertOpened(main, CategoryActivity::class.java).getIntExtra("index", 0))
    }

    @Test
    fun j19_searchKeepsHistoryAndHighlightsTheKeyword() {
        // Search screen is built on its own, without the main screen.
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val hot = adapter(search.findViewById(R.id.rvHotSearch))
        // Hot words arrive from the backend after setup, so the list is empty until then.
        wait("hot words") { hot.data.isNotEmpty() }
        assertEquals(listOf("剑", "都市", "重生", "机甲", "总裁"), hot.data)

        val bar = search.findViewById<EditText>(R.id.etSearchBar)
        // Searching through the keyboard's search action, the same path a user's IME key takes.
        bar.setText("剑")
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.rvSearchResult)
        wait("results") { titles(results).isNotEmpty() }
        assertEquals(listOf("星河剑主"), titles(results))
        // The keyword group is hidden while results are shown.
        assertEquals(View.GONE, search.findViewById<View>(R.id.gpSearchKey).visibility)
        val title = row(results, 0).findViewById<TextView>(R.id.etvBookName).text as Spanned
        val mark = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        // The keyword is at index 2 of the four-character title, so a single color span from 2 to
        // 3 marks exactly that character.
        assertEquals(2 to 3, title.getSpanStart(mark) to title.getSpanEnd(mark))

        // Tapping hot word 1 fills the bar with it and runs a new search.
        tap(hot, 1)
        wait("hot word results") { titles(results) == listOf("都市最强医婿") }
        assertEquals("都市", bar.text.toString())
        val history = adapter(search.findViewById(R.id.rvHistorySearch))
        // History is shown newest first, while the stored JSON keeps the searches in the order
        // they were made.
        assertEquals(listOf("都市", "剑"), history.data)
        assertEquals("[\"剑\",\"都市\"]", SPUtils.getInstance().getString("searchKeyWord"))
        tap(adapter(results), 0)
        assertDetailOf(search, 2)

        // history is kept: a new search screen shows it (newest first); the trash icon clears it
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val kept = adapter(again.findViewById(R.id.rvHistorySearch))
        assertEquals(listOf("都市", "剑"), kept.data)
        // The trash icon clears the shown list and the stored value, and shows a toast.
        again.findViewById<View>(R.id.ivBtnDeleteHistorySearch).performClick()
        assertToast("已清除搜索记录")
        assertTrue(kept.data.isEmpty())
        assertEquals("", SPUtils.getInstance().getString("searchKeyWord"))
    }

    @Test
    fun j20_submitFindBookRequest() {
        // The form checks its fields in order: an empty name is reported first, then the author.
        val form = Robolectric.buildActivity(SubmitFindBookActivity::class.java).setup().get()
        val submit = form.findViewById<View>(R.id.btnSubmitFindBook)
        submit.performClick()
        assertToast("请输入书名")
        form.findViewById<EditText>(R.id.etBookName).setText("雪中悍刀行")
        // An author of spaces only counts as missing, so the second click still reports the
        // author.
        form.findViewById<EditText>(R.id.etBookAuthor).setText("  ")
        submit.performClick()
        assertToast("请输入作者")
        // Neither rejected click reached the backend.
        assertTrue(server.findBookRequests().isEmpty())
        form.findViewById<EditText>(R.id.etBookAuthor).setText("烽火")
        submit.performClick()
        // A valid form finishes the screen once the backend answers; the request is recorded as
        // name and author joined by a slash.
        wait("submitted") { form.isFinishing }
        assertToast("提交成功")
        assertEquals(listOf("雪中悍刀行/烽火"), server.findBookRequests())
    }

    @Test
    fun j21_categoriesFilterTheBooks() {
        // Index 1 makes the category screen open on its second tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("index", 1)
        val screen = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vpCategory)
        wait("category tabs") { pager.adapter != null }
        // The pager must start on the tab given by the extra.
        assertEquals(1, pager.currentItem)
        val books = pageOf(pager, 1).findViewById<RecyclerView>(R.id.rvCategoryBook)
        wait("girl books") { titles(books).isNotEmpty() }
        assertEquals(listOf("凤栖梧桐"), titles(books))
        // The filter lists live in the book list's header layout, not in the activity.
        val header = adapter(books).headerLayout!!
        val categories = adapter(header.findViewById(R.id.rvCategory))
        assertEquals(listOf("古言", "现言", "幻言"), categories.data.map { (it as CategoryEntity).title })
        // Category 1 of the header replaces the books with that category's single book.
        tap(categories, 1)
        wait("现言") { titles(books) == listOf("总裁的契约恋人") }
        // Status entry 2 leaves no book, so the list shows its empty view.
        tap(adapter(header.findViewById(R.id.rvCategoryStatus)), 2)
        wait("finished 现言: none") { titles(books).isEmpty() }
        assertTrue(adapter(books).hasEmptyView())
        // Going back to category 0 keeps the status filter; that category's book still passes it.
        tap(categories, 0)
        wait("finished 古言") { titles(books) == listOf("凤栖梧桐") }
        tap(adapter(books), 0)
        assertDetailOf(screen, 4)
        // Word entry 1 leaves no book for this category.
        tap(adapter(header.findViewById(R.id.rvCategoryWord)), 1)
        wait("under 300k words: none") { titles(books).isEmpty() }
        // The search icon opens the search screen.
        screen.findViewById<View>(R.id.ivBtnSearch).performClick()
        assertOpened(screen, SearchActivity::class.java)

        // a full page, then an empty one: the loaded book stays and loading ends
        tap(adapter(header.findViewById(R.id.rvCategoryWord)), 0)
        wait("古言 again") { titles(books) == listOf("凤栖梧桐") }
        val page = (pager.adapter as FragmentPagerAdapter).getItem(1) as BaseFragment
        // With a page size of 1, the single book is a full page, so the fragment must ask for
        // another one.
        page.pageSize = 1
        page.loadFirstPage()
        // The page counter moves to 2 once page 1 is loaded, which marks the first load as done.
        wait("page 1 of 1") { page.page == 2 }
        // The next page is empty: loading must stop and the book already loaded must stay.
        page.loadMore()
        wait("the empty page") { page.hasNoMoreData }
        assertEquals(listOf("凤栖梧桐"), titles(books))
    }

    @Test
    fun j21_theFirstLoadFiltersByTheFirstEntriesValues() {
        // The backend is restarted with filter entries whose ids start at 10, so the first load
        // only finds books if it sends the ids of the first status and word entries.
        TestBackend.stop(server)
        server = TestBackend.start { data ->
            for (key in listOf("serialize", "word")) {
                val entries = data.getJSONArray(key)
                // Each entry of both lists gets a new id: 10, 11 and so on by position.
                for (i in 0 until entries.length()) entries.getJSONObject(i).put("id", 10 + i)
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("index", 1)
        // Opens the category screen on its second tab, as in the test above.
        val pager = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get().findViewById<ViewPager>(R.id.vpCategory)
        wait("category tabs") { pager.adapter != null }
        val books = pageOf(pager, 1).findViewById<RecyclerView>(R.id.rvCategoryBook)
        wait("girl books") { titles(books).isNotEmpty() }
        // The same book as with the default ids shows that the filters sent came from the entries.
        assertEquals(listOf("凤栖梧桐"), titles(books))
    }

    @Test
    fun j22_rankingsOrderTheBooks() {
        val screen = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        // Page 0 of the ranking pager is the boy ranking.
        val boy = pageOf(screen.findViewById(R.id.vpRank), 0)
        val books = boy.findViewById<RecyclerView>(R.id.rvRankContent)
        wait("ranking") { titles(books).isNotEmpty() }
        assertEquals(listOf("机甲纪元", "星河剑主", "都市最强医婿"), titles(books))
        // Head entry 1 switches the order, which reverses the three books.
        tap(adapter(boy.findViewById(R.id.rvRankHead)), 1)
        wait("by reads") { titles(books).first() == "都市最强医婿" }
        assertEquals(listOf("都市最强医婿", "星河剑主", "机甲纪元"), titles(books))
        // After the switch, row 2 opens book 3.
        tap(adapter(books), 2)
        assertDetailOf(screen, 3)
    }

    @Test
    fun j23_hotAndFinishedLists() {
        // Four tabs, each a hot or finished list for one gender.
        val screen = Robolectric.buildActivity(ReGengWanBenActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vpReGengWanBen)
        val tabs = screen.findViewById<SlidingTabLayout>(R.id.tlReGengWanBen)
        assertEquals(listOf("男频热更", "男频完本", "女频热更", "女频完本"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val hot = pageOf(pager, 0).findViewById<RecyclerView>(R.id.rvReGengBook)
        wait("boy hot") { titles(hot).isNotEmpty() }
        assertEquals(listOf("机甲纪元", "星河剑主"), titles(hot))
        // Moving the pager to page 3 first makes it build that fragment's view, which pageOf
        // needs.
        pager.currentItem = 3
        val finished = pageOf(pager, 3).findViewById<RecyclerView>(R.id.rvWanBenBook)
        wait("girl finished") { titles(finished).isNotEmpty() }
        assertEquals(listOf("凤栖梧桐"), titles(finished))

        // A child tap on the shelf button of row 1 adds book "1" to the local shelf repository.
        tap(adapter(hot), 1, R.id.ivBtnAddBookShelf)
        assertToast("加入书架成功")
        assertNotNull(BookRepository.getInstance().getBookShelfBook("1"))
        // Row 0 of the girl finished list opens book 4, and the header's right action opens the
        // category screen.
        tap(adapter(finished), 0)
        assertDetailOf(screen, 4)
        screen.findViewById<View>(R.id.tvHeaderRight).performClick()
        assertOpened(screen, CategoryActivity::class.java)
    }

    @Test
    fun j24_newBooksCarousel() {
        // New books are shown as cards in a ViewPager2 with a BaseQuickAdapter.
        val screen = Robolectric.buildActivity(NewBookComingActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.vpNewBook)
        val cards = pager.adapter as BaseQuickAdapter<*, *>
        wait("boy new books") { cards.data.isNotEmpty() }
        assertEquals(listOf("机甲纪元", "星河剑主", "都市最强医婿"), cards.data.map { (it as BookInfoEntity).title })
        // The girl button reloads the cards; the wait ends when the first card changes.
        screen.findViewById<View>(R.id.tvBtnGirl).performClick()
        wait("girl new books") { (cards.data.first() as BookInfoEntity).title == "总裁的契约恋人" }
        assertEquals(listOf("总裁的契约恋人", "山海灵契", "凤栖梧桐"), cards.data.map { (it as BookInfoEntity).title })

        // A tap on card 0's favor button adds book "5" to the shelf; the rebound card then shows
        // the added label on that button.
        tap(cards, 0, R.id.tvBtnFavor)
        assertToast("加入书架成功")
        assertNotNull(BookRepository.getInstance().getBookShelfBook("5"))
        val card = row(pager.getChildAt(0) as RecyclerView, 0)
        assertEquals("已添加", card.findViewById<TextView>(R.id.tvBtnFavor).text)
        // Card 1 opens book 6.
        tap(cards, 1)
        assertDetailOf(screen, 6)
    }

    @Test
    fun j40_readingPreferenceReloadsTheBookCity() {
        val main = bookCity()
        // The boy category is read before and after the preference changes, from the same view.
        val boy = main.page<BookCitySexFragment>("boy")
        val category = boy.findViewById<TextView>(R.id.tvHotReadingCategory)
        assertEquals("玄幻", category.text)

        val prefer = Robolectric.buildActivity(ReadingPreferActivity::class.java).setup().get()
        val boys = adapter(prefer.findViewById(R.id.rvBoyPrefer))
        val girls = adapter(prefer.findViewById(R.id.rvGirlPrefer))
        wait("categories") { boys.data.isNotEmpty() && girls.data.isNotEmpty() }
        // With only a boy preference chosen, saving is refused with a toast and the screen stays
        // open.
        tap(boys, 1)
        prefer.findViewById<View>(R.id.btnSetReadingPrefer).performClick()
        assertToast("您还没有选择您的阅读偏好")
        // With one choice of each gender the save goes through and the screen finishes.
        tap(girls, 1)
        prefer.findViewById<View>(R.id.btnSetReadingPrefer).performClick()
        wait("saved") { prefer.isFinishing }
        assertToast("您已成功设置了阅读偏好")

        // every book city page still open, in this test or an earlier one, reloads too: allow time
        wait("book city reloaded", 60000) { category.text == "都市" }
        assertEquals(listOf("都市最强医婿"), titles(boy.findViewById(R.id.rvHotReading)))
        val girl = main.page<BookCitySexFragment>("girl").findViewById<TextView>(R.id.tvHotReadingCategory)
        // The girl channel must reload to its new category as well.
        wait("girl channel reloaded", 60000) { girl.text == "现言" }
    }

    // ---- error paths --------------------------------------------------------------------------------------------

    @Test
    fun searchWithAnEmptyKeywordOrNoResults() {
        // Search with an empty bar shows a toast and keeps the keyword group visible while the
        // results stay hidden.
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val bar = search.findViewById<EditText>(R.id.etSearchBar)
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertToast("请输入搜索关键词")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.gpSearchKey).visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.svBookSearch).visibility)

        // A keyword with no match shows the results view with its empty view and a recommended
        // list.
        bar.setText("不存在的书")
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        wait("no results") { search.findViewById<View>(R.id.svBookSearch).visibility == View.VISIBLE }
        val results = adapter(search.findViewById(R.id.rvSearchResult))
        assertTrue(results.hasEmptyView())
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tvShowRecommendBookTip).visibility)
        assertEquals(listOf("都市最强医婿", "凤栖梧桐", "星河剑主"), titles(search.findViewById(R.id.rvRecommendBook)))
        // The empty view's button opens the submit-a-book form.
        results.emptyLayout!!.findViewById<View>(R.id.tvBtnFindBook).performClick()
        assertOpened(search, SubmitFindBookActivity::class.java)
    }

    @Test
    fun lastPageEndsLoading() {
        // Featured, boy and girl-ranking lists each have to stop loading after their last page.
        val main = bookCity()
        val featured = main.fragment<BookCityJingXuanFragment>("hot_category")
        val more = featured.requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        // A large scroll reaches the list's end and lets it load every page until the backend has
        // no more.
        more.scrollBy(0, 5000)
        wait("last page") { featured.hasNoMoreData }
        assertEquals(listOf("都市最强医婿", "凤栖梧桐", "星河剑主", "山海灵契", "总裁的契约恋人", "机甲纪元"), titles(more))
        // a refresh starts the paging again
        val layout = featured.requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
        // The list goes back to the top and the looper runs first, since a pull-down only
        // refreshes from the top.
        more.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        drag(layout, down = true)
        // Right after the drag the layout is in a refresh state.
        assertNotEquals(RefreshState.None, layout.state)
        // The main looper is advanced 100 ms per poll so that the layout's refresh can end.
        wait("refreshed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); layout.state == RefreshState.None }
        // The refresh resets the no-more-data mark.
        assertFalse(featured.hasNoMoreData)
        val boy = main.fragment<BookCitySexFragment>("boy")
        val boyMore = boy.requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        boyMore.scrollBy(0, 5000)
        wait("last boy page") { boy.hasNoMoreData }
        assertEquals(listOf("都市最强医婿", "星河剑主", "机甲纪元"), titles(boyMore))

        // Index 1 opens the ranking on its girl tab.
        val girls = Intent(RuntimeEnvironment.getApplication(), RankActivity::class.java).putExtra("index", 1)
        val ranking = pageOf(Robolectric.buildActivity(RankActivity::class.java, girls).setup().get().findViewById(R.id.vpRank), 1)
        wait("girl ranking") { titles(ranking.findViewById(R.id.rvRankContent)).size == 3 }
        // With all three girl books shown, the layout does not start an automatic load-more.
        assertFalse(ranking.findViewById<SmartRefreshLayout>(R.id.smartRresh).autoLoadMore())
        // a full page, then an empty one: the books stay
        val rankPage = ((ranking.parent as ViewPager).adapter as FragmentPagerAdapter).getItem(1) as BaseFragment
        // A page size of 3 makes the three books a full page, so an empty next page must end
        // loading without losing them.
        rankPage.pageSize = 3
        rankPage.loadFirstPage()
        wait("page 1 of 1") { rankPage.page == 2 }
        rankPage.loadMore()
        wait("the empty page") { rankPage.hasNoMoreData }
        assertEquals(3, titles(ranking.findViewById(R.id.rvRankContent)).size)
    }

    @Test
    fun theNextPageIsAskedForOnceAndMayComeWithoutAResult() {
        val main = bookCity()
        val featured = main.fragment<BookCityJingXuanFragment>("hot_category")
        val more = featured.requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        wait("featured books") { titles(more).isNotEmpty() }
        val shown = titles(more)
        // A fake next page holding a copy of the first shown book, wrapped like a backend answer
        // with code 0.
        val nextPage = Gson().toJson(mapOf("code" to 0, "msg" to "", "result" to mapOf("list" to listOf(adapter(more).data[0]))))
        // The front answers getBooks requests with that page; other requests get null from the
        // lambda.
        val front = TestBackend.front(server) { if (it.contains("getBooks")) nextPage else null }
        try {
            // the preload asks for the next page, and the footer too before it comes
            more.scrollBy(0, 5000)
            val layout = featured.requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
            (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(layout)
                as OnLoadMoreListener).onLoadMore(layout)
            wait("the next page") { titles(more).size > shown.size }
            // Time for any second request to arrive and be shown; exactly one extra row proves the
            // page was asked for once.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown + shown[0], titles(more))
        } finally {
            // Stopped in finally, so a failure here does not leave the front in place for the rest
            // of the test.
            front.stop(0)
        }

        val boy = main.fragment<BookCitySexFragment>("boy")
        val boyMore = boy.requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        wait("boy books") { titles(boyMore).isNotEmpty() }
        val boyShown = titles(boyMore)
        // An answer with code 0 but a null result must end paging and leave the shown books
        // unchanged.
        val noResult = TestBackend.front(server) { if (it.contains("getBooks")) """{"code":0,"msg":"","result":null}""" else null }
        try {
            boyMore.scrollBy(0, 5000)
            wait("the page without a result") { boy.hasNoMoreData }
            assertEquals(boyShown, titles(boyMore))
        } finally {
            noResult.stop(0)
        }
    }

    /** A finger dragging over [layout] from one end to the other, down or up, then lifted. */
    private fun drag(layout: View, down: Boolean) {
        // Starts and ends 10 px from the layout's edges: for a height of 800 a downward drag goes
        // from 10 to 790.
        val (from, to) = if (down) 10f to layout.height - 10f else layout.height - 10f to 10f
        val t = SystemClock.uptimeMillis()
        // Twelve events, 16 ms apart: a down at step 0, moves at steps 1 to 10, an up at step 11.
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Steps 1 to 10 move a tenth of the way each, so step 5 of the drag above is at 400;
            // minOf keeps the up at the end point.
            val event = MotionEvent.obtain(t, t + 16L * i, action, layout.width / 2f, from + (to - from) * minOf(i, 10) / 10, 0)
            layout.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun pullingDownAndUpLoadsEachTimeAndEnds() {
        // Two pull-downs must each refresh the list, then a pull-up must load one more page.
        val featured = bookCity().fragment<BookCityJingXuanFragment>("hot_category")
        val layout = featured.requireView().findViewById<SmartRefreshLayout>(R.id.smtlBookCityJingXuan)
        val more = adapter(featured.requireView().findViewById(R.id.rvMoreBook))
        // Each poll advances the main looper by 100 ms; a step is done only when its check holds
        // and the layout is back to its idle state.
        fun settle(what: String, done: () -> Boolean) = wait(what) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done() && layout.state == RefreshState.None
        }
        repeat(2) {
            // A refresh counts as done when the adapter holds a different list object than before.
            val shown = more.data
            drag(layout, down = true)
            settle("refresh ${it + 1}") { more.data !== shown }
        }
        // The list is scrolled to its last row and the looper run, so the upward drag acts as a
        // load-more.
        featured.requireView().findViewById<RecyclerView>(R.id.rvMoreBook).scrollToPosition(more.itemCount - 1)
        val page = featured.page
        shadowOf(Looper.getMainLooper()).idle()
        drag(layout, down = false)
        // Load-more is done when the page counter has moved past its value before the drag; the
        // list then holds 6 books.
        settle("load more") { featured.page > page }
        assertEquals(6, more.data.size)
    }

    @Test
    fun failingCallsKeepTheScreen() {
        // A backend refusal (a book it already has) shows its message and leaves the form open.
        val form = Robolectric.buildActivity(SubmitFindBookActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.etBookName).setText("星河剑主")
        form.findViewById<EditText>(R.id.etBookAuthor).setText("青山客")
        form.findViewById<View>(R.id.btnSubmitFindBook).performClick()
        assertToast("本站已有此书，搜索书名即可阅读")
        assertFalse(form.isFinishing)

        val main = bookCity()
        val featured = main.fragment<BookCityJingXuanFragment>("hot_category")
        val more = featured.requireView().findViewById<RecyclerView>(R.id.rvMoreBook)
        // The base URL is set to port 1 of the local host and the Retrofit instance is cleared, so
        // the next call is built with that URL and fails.
        System.setProperty("mili.baseUrl", "http://127.0.0.1:1/")
        RetrofitHelp.INSTANCE = null
        // Resetting the toast record makes the wait match only the error toast this call shows.
        ShadowToast.reset()
        more.scrollBy(0, 5000)
        assertToast(main.getString(R.string.network_error))
        // After the failure the 6 books stay and the content view is still visible.
        assertEquals(6, titles(more).size)
        assertEquals(View.VISIBLE, featured.contentView.visibility)

        val boyLayout = main.page<BookCitySexFragment>("boy").findViewById<SmartRefreshLayout>(R.id.smtlBookCitySex)
        // A failed refresh in the boy channel must also end and return the layout to its idle
        // state.
        drag(boyLayout, down = true)
        assertNotEquals(RefreshState.None, boyLayout.state)
        wait("the failed refresh ends") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); boyLayout.state == RefreshState.None }
    }

    @Test
    fun roundedCoversKeepTheirRadiusAndSquareCropsFitTheSource() {
        val app = RuntimeEnvironment.getApplication()
        val pool = Glide.get(app).bitmapPool
        val rounded = RoundedCornersTransformation(app, 8)
        // The hash is taken before the transform and must be the same after it.
        val key = rounded.hashCode()
        val portrait = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // A 100×200 cover asked for 50×50 comes back 100×100: the square crop takes the source's
        // shorter side, not the requested size.
        val square = rounded.transform(app, BitmapResource.obtain(portrait, pool)!!, 50, 50).get()
        assertEquals(listOf(100, 100), listOf(square.width, square.height))
        assertEquals(key, rounded.hashCode())
        val all = RadiusTransform(R.dimen.divider_size, RadiusTransform.CornerType.ALL)
        // Transforms differ when either the radius resource or the corner type differs.
        assertNotEquals(all, RadiusTransform(R.dimen.big_divider, RadiusTransform.CornerType.ALL))
        assertNotEquals(all, RadiusTransform(R.dimen.divider_size, RadiusTransform.CornerType.TOP))
    }
}
