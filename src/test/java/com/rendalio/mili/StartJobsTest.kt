/*
 * Robolectric tests of app start-up, covering the splash screen with its privacy popup and
 * permission prompt, and the guide. They also cover the main screen's start-up calls (config,
 * tourist login, automatic sign-in, newcomer red packet, update prompt), tab switching by EventBus
 * events, push clicks and ActionRouter. Stored preferences decide the route the splash takes, so
 * every test starts and ends with SPUtils cleared and sets only the flags it needs, mostly through
 * firstRunDone. Each activity is built through build(), which records its controller so tearDown
 * can destroy it. until() does the waiting, advancing the main looper's clock while background
 * answers arrive.
 */
package com.rendalio.mili

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import app.dispatch.ActionRouter
import app.model.AddMoreBookEvent
import app.model.GoToBookShelfEvent
import app.model.GoToSignEvent
import app.model.GoToBookCityEvent
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.JiFenDetailActivity
import com.rendalio.mili.activity.LoginActivity
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.MessageDetailActivity
import com.rendalio.mili.activity.RankActivity
import com.rendalio.mili.activity.SplashActivity
import com.rendalio.mili.activity.WebviewActivity
import com.rendalio.mili.activity.WithdrawalActivity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.event.EventLogout
import com.rendalio.mili.host.BackendServer
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Jobs J1–J10: first run, cold start, guide, the main shell's start-up calls, tabs, push and the feature router. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * A fresh backend per test; j2_configCallFailingStillRoutesOn stops it early to make the
     * config call fail.
     */
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetrofitHelp.getInstance().apiService
    /**
     * Holds every controller from build(), in build order. tearDown pauses, stops and destroys
     * each; the restart test does this itself and then empties the list.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    private val prefs get() = SPUtils.getInstance()

    @Before
    fun setUp() {
        server = TestBackend.start()
        prefs.clear(true)  // SPUtils keeps its SharedPreferences across tests
        // Without the reset, toast() could return a toast left by an earlier test.
        ShadowToast.reset()
    }

    @After
    fun tearDown() {
        // Activities are torn down first, then the preferences are cleared, then the backend
        // stops.
        controllers.forEach { it.pause().stop().destroy() }
        prefs.clear(true)
        TestBackend.stop(server)
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private fun <T : Activity> build(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** Lets the main looper's clock run on until [done] holds (delays, countdowns and network answers). */
    private fun until(what: String, done: () -> Boolean) {
        // Sets a 15-second wall-clock limit. Each pass moves the looper's clock 100 ms and sleeps
        // 10 ms of real time so answers from other threads can arrive, so a 3-second delay on the
        // looper takes 30 passes.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Consumes the start from Robolectric's queue; null when nothing was started.
     */
    private fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    private fun untilStarted(a: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        // Polls until any start is queued; a start of a different class fails the assertion
        // instead of being skipped.
        until("${cls.simpleName} started") { intent = next(a); intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    private fun toast(): String? {
        // Uses ShadowToast's own text first, else the text of android.R.id.message in the toast's
        // custom view.
        val t = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.toString() ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /**
     * A depth-first list of the visible TextView texts; a hidden view hides its whole subtree.
     * Buttons count, since they are TextViews.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The first visible TextView, depth first, whose text equals the given text exactly; null when
     * there is none.
     */
    private fun withText(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { withText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Popup windows and dialogs the activity shows over itself. */
    private fun popups(a: Activity): List<View> =
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter { root ->
            var c = root.context
            // Unwraps ContextWrappers until an Activity or a plain Context is reached, so a window
            // built on a wrapper of the activity still counts. Keeps only roots owned by this
            // activity, other than its own decor view, that are shown.
            while (c is ContextWrapper && c !is Activity) c = c.baseContext
            c === a && root !== a.window.decorView && root.isShown
        }

    private fun decor(a: Activity) = a.window.decorView

    /** A tourist session as an earlier run leaves it (the app reads the token back from SP "token"); the uid. */
    private fun touristSession(): Long {
        // Logs in as a tourist with the app's udid and puts only the token into memory.
        val result = api.touristLogin(MiLiWenXueApp.udid).blockingFirst().result
        MiLiWenXueApp.userInfo.token = result.token
        return result.user_info.uid
    }

    private fun firstRunDone(guide: Boolean = true) {
        // Marks privacy as agreed and permissions as already asked. guide says whether the guide
        // was seen, which decides whether the splash goes to it first.
        prefs.put("firstlogin", true)
        prefs.put("grantPermission", true)
        prefs.put("guide", guide)
    }

    /** The permission prompt after the privacy popup, answered by the user. */
    private fun answerPermissions(a: Activity, allow: Boolean) {
        // Reads the last permission request from the activity's shadow; when allowing, grants at
        // the application level so later checks pass.
        val request = shadowOf(a).lastRequestedPermission
        if (allow) shadowOf(a.application).grantPermissions(*request.requestedPermissions)
        // 0 and -1 are PackageManager's granted and denied codes, one per requested permission.
        val results = IntArray(request.requestedPermissions.size) { if (allow) 0 else -1 }
        // The result goes straight to the activity, as the system would deliver it after the user
        // answers.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }

    /** Splash ads (ids 1 and 2 of the server's data) whose display was reported. */
    private fun splashAdsShown() = server.adEventCount(1, "show") + server.adEventCount(2, "show")

    private fun main(): MainActivity = build(MainActivity::class.java)

    /**
     * The current page of the home ViewPager is the tab index.
     */
    private fun tab(main: MainActivity) = main.findViewById<ViewPager>(R.id.vpHome).currentItem

    // ---- J1 privacy popup -------------------------------------------------------------------------------------

    @Test
    fun j1_firstRunPrivacyAgreedThenPermissionsThenGuide() {
        // With cleared preferences, the splash shows the privacy popup.
        val splash = build(SplashActivity::class.java)
        assertNotNull(withText(decor(splash), "隐私政策"))
        withText(decor(splash), "同意")!!.performClick()
        // Both flags are stored only after the click is handled and the popup is gone.
        until("popup gone") { withText(decor(splash), "隐私政策") == null }
        assertTrue(prefs.getBoolean("firstlogin") && prefs.getBoolean("hasAgreePrivate"))

        // Allowing the permissions with no guide flag set leads to the guide, and the splash
        // finishes.
        answerPermissions(splash, allow = true)
        untilStarted(splash, GuideActivity::class.java)
        assertTrue(prefs.getBoolean("grantPermission"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun j1_privacyRefusedKeepsPopupAndPermissionsRefusedStillGoOn() {
        val splash = build(SplashActivity::class.java)
        withText(decor(splash), "不同意")!!.performClick()
        // Three seconds of looper time let the refusal toast show; the popup stays and nothing
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("您需要同意《隐私政策》方可使用本软件", toast())
        assertNotNull(withText(decor(splash), "隐私政策"))
        assertNull(next(splash))
        assertFalse(prefs.getBoolean("firstlogin"))

        // Agreeing later still works, and refusing the permissions also goes on to the guide,
        // storing false along with the time of the request.
        withText(decor(splash), "同意")!!.performClick()
        answerPermissions(splash, allow = false)
        untilStarted(splash, GuideActivity::class.java)
        assertFalse(prefs.getBoolean("grantPermission"))
        assertTrue(prefs.getLong("grantPermission_time") > 0)
    }

    // ---- J2 cold start, J7 automatic sign-in ------------------------------------------------------------------

    @Test
    fun j2_j7_aRestartGoesOnWithTheFirstRunsTouristSession() {
        // guide is true, so the splash skips the guide.
        firstRunDone()
        main()
        until("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        val uid = MiLiWenXueApp.userInfo.uid
        // autoSign makes the next main screen sign in on its own.
        prefs.put("autoSign", true)
        // the process ends and the app starts again: memory goes, the preferences stay
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        MiLiWenXueApp.userInfo = UserInfoEntity()
        app.onCreate()
        val splash = build(SplashActivity::class.java)
        val ads = splash.findViewById<FrameLayout>(R.id.flAdContainer)
        // The splash ad appears in the container, and the config's splash_ad is 1.
        until("splash ad") { ads.childCount > 0 }
        assertEquals(1, MiLiWenXueApp.appConfig.splash_ad)
        // The uid is the same as before the restart, so the session came back from what was
        // stored.
        assertEquals(uid, MiLiWenXueApp.userInfo.uid)
        // the ad closes itself or is skipped; either way the app goes on
        untilStarted(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
        assertTrue(splashAdsShown() > 0)
        // A new main screen with autoSign on shows the sign toast and stores the sign flag, and
        // the server then reports checkin_enable 0.
        main()
        until("sign toast") { toast() == "签到成功" }
        assertTrue(prefs.getBoolean("sign"))
        assertEquals(0, api.getUserInfo().blockingFirst().result.user_info.checkin_enable)
    }

    @Test
    fun j2_vipSkipsTheAdAndAGuideNotSeenComesFirst() {
        // guide is false, so the guide comes first.
        firstRunDone(guide = false)
        touristSession()
        // An order marked paid on the server makes this tourist a VIP before the splash starts;
        // with is_vip 1, no splash ad is reported shown.
        val order = api.createOrder("1", "2").blockingFirst().result.id
        assertTrue(server.markOrderPaid(order.toString()))
        val splash = build(SplashActivity::class.java)
        untilStarted(splash, GuideActivity::class.java)
        assertEquals(1, MiLiWenXueApp.userInfo.is_vip)
        assertEquals(0, splashAdsShown())
    }

    @Test
    fun j2_configCallFailingStillRoutesOn() {
        firstRunDone()
        // With the server down the config call fails, yet the splash still starts the main screen.
        server.stop()
        val splash = build(SplashActivity::class.java)
        untilStarted(splash, MainActivity::class.java)
    }

    // ---- J3 guide ---------------------------------------------------------------------------------------------

    @Test
    fun j3_guidePagesSkipToMain() {
        val guide = build(GuideActivity::class.java)
        val pages = guide.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpBannerGuide)
        // The guide has three pages.
        assertEquals(3, pages.adapter!!.itemCount)
        guide.findViewById<View>(R.id.tvBtnSkip).performClick()
        // Skip starts the main screen at once, so next() is read without waiting; the guide flag
        // is stored and the guide finishes.
        assertEquals(MainActivity::class.java.name, next(guide)!!.component!!.className)
        assertTrue(prefs.getBoolean("guide"))
        assertTrue(guide.isFinishing)
    }

    // ---- J4 config and update prompt --------------------------------------------------------------------------

    @Test
    fun j4_startupConfigIsStoredAndTheSameVersionAsksNothing() {
        val main = main()
        // version_info being set means the config answer has been stored.
        until("config") { MiLiWenXueApp.appConfig.version_info != null }
        assertEquals("1", MiLiWenXueApp.appConfig.newer_bag_is_pop_up)
        assertEquals(MiLiWenXueApp.udid, MiLiWenXueApp.appConfig.udid)
        until("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        // With the server's version matching the app's, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(main.isFinishing)
    }

    @Test
    fun j4_newerVersionForcesTheUpdatePrompt() {
        // The server reports version 1.2. The update dialog shows its name and notes, and its
        // cancel button is hidden, so the prompt cannot be dismissed.
        server.setVersion("1.2", 2)
        main()
        until("update prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.2", dialog.findViewById<TextView>(R.id.tvVersionName).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tvUpdateContent).text.contains("修复已知问题"))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvBtnCancell).visibility)
    }

    // ---- J5 tourist login, J6 newcomer red packet -------------------------------------------------------------

    @Test
    fun j5_touristLoginOnTheMainScreen() {
        main()
        until("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        // Type "2" is the tourist; login() in ShelfJobsTest gets type "1" for a real account.
        assertEquals("2", MiLiWenXueApp.userInfo.type)
        val uid = MiLiWenXueApp.userInfo.uid
        // the session is the server's: the same tourist answers with this token
        assertEquals(uid, api.getUserInfo().blockingFirst().result.user_info.uid)
    }

    @Test
    fun j6_newcomerRedPacketIsClaimedShownAndOpensWithdrawal() {
        val main = main()
        // The red packet is a popup window, found through popups().
        until("red packet") { popups(main).isNotEmpty() }
        val popup = popups(main).single()
        // It shows 0.50, the firstredbag flag is stored and the server credits the same amount.
        assertTrue(texts(popup).contains("0.50元"))
        assertTrue(prefs.getBoolean("firstredbag"))
        assertEquals("0.50", api.getUserInfo().blockingFirst().result.user_info.amount)
        // The withdraw button starts WithdrawalActivity and closes the popup.
        withText(popup, "立即提现")!!.performClick()
        assertEquals(WithdrawalActivity::class.java.name, next(main)!!.component!!.className)
        assertTrue(popups(main).isEmpty())
    }

    // ---- J8 tabs ----------------------------------------------------------------------------------------------

    @Test
    fun j8_tabsTabEventsReadTimeAndBack() {
        // readTime 300 dated two days ago is reset to 0 when the main screen starts.
        prefs.put("readTime", 300L)
        prefs.put("date", System.currentTimeMillis() - 2 * 86400_000L)
        val main = main()
        // The main screen opens on the book city, index 1.
        assertEquals(1, tab(main))
        assertEquals(0L, prefs.getLong("readTime"))
        main.findViewById<View>(R.id.home_navigation_4).performClick()
        assertEquals(3, tab(main))
        // After the logout event the tab goes back to the book city.
        MiLiWenXueApp.userInfo = UserInfoEntity()  // the user is gone, as the logout leaves it
        EventBus.getDefault().post(EventLogout())
        assertEquals(1, tab(main))
        EventBus.getDefault().post(GoToBookShelfEvent())
        assertEquals(0, tab(main))
        EventBus.getDefault().post(GoToSignEvent())
        assertEquals(2, tab(main))
        EventBus.getDefault().post(GoToBookCityEvent())
        assertEquals(1, tab(main))
        EventBus.getDefault().post(GoToBookShelfEvent())
        // AddMoreBookEvent right after the shelf event ends on the book city, index 1.
        EventBus.getDefault().post(AddMoreBookEvent())
        assertEquals(1, tab(main))
        // The first back press only shows the press-again toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", toast())
    }

    // ---- J9 push ----------------------------------------------------------------------------------------------

    /** A notification tapped: Umeng hands the tap to the handler MainActivity set, with the main screen's context here. */
    private fun push(main: MainActivity, vararg extra: Pair<String, String>): Intent? {
        // Builds a UMessage carrying the given extras and returns the next activity the main
        // screen started, or null.
        PushAgent.getInstance(main).notificationClickHandler.dealWithCustomAction(main, UMessage().apply { this.extra.putAll(extra) })
        return next(main)
    }

    @Test
    fun j9_pushClickOpensTheBookMessageOrPage() {
        val main = main()
        // open_novel with novel_id opens the book detail; building it from that intent shows the
        // book's title.
        val book = push(main, "open_type" to "open_novel", "novel_id" to "1")!!
        val detail = build(BookDetailActivity::class.java, book)
        until("book detail") { withText(decor(detail), "星河剑主") != null }

        // enter_detail opens the message screen showing the pushed title.
        val message = push(main, "open_type" to "enter_detail", "title" to "系统通知", "content" to "欢迎", "create_time" to "1700000000")!!
        assertTrue(texts(decor(build(MessageDetailActivity::class.java, message))).contains("系统通知"))

        // open_url opens the web screen, and a message without open_type starts nothing.
        val page = push(main, "open_type" to "open_url", "url" to server.baseUrl() + "page/vip")!!
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        assertNull(push(main, "title" to "no open_type"))
    }

    @Test
    fun j9_aPushSdkHandingTheApplicationContextOpensTheBookAndTheIncome() {
        val main = main()
        // A WeChat account replaces the tourist before the pushes.
        MiLiWenXueApp.userInfo = api.weChatLogin(mapOf("wx_openid" to "oid-9", "wx_unionid" to "uid-9", "wx_nickname" to "书虫", "avatar" to "")).blockingFirst().result.user_info
        val handler = PushAgent.getInstance(main).notificationClickHandler
        // With the application context, the starts are read from the application's shadow:
        // open_novel passes book 901, and income_detail opens JiFenDetailActivity.
        handler.dealWithCustomAction(app, UMessage().apply { extra.putAll(mapOf("open_type" to "open_novel", "novel_id" to "901")) })
        assertEquals(901L, shadowOf(app).nextStartedActivity.getParcelableExtra<BookInfoEntity>("detail")!!.id)
        handler.dealWithCustomAction(app, UMessage().apply { extra["open_type"] = "income_detail" })
        assertEquals(JiFenDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    // ---- J10 feature router -----------------------------------------------------------------------------------

    @Test
    fun j10_bookCityButtonsRouteAndLoginGatedEntriesAskForLogin() {
        val main = main()
        val buttons = main.findViewById<RecyclerView>(R.id.rvBookCityBtn)
        // The book city shows four buttons once they have loaded.
        until("book city buttons") { buttons.childCount == 4 }
        buttons.getChildAt(1).performClick()  // 排行 -> hot_rank
        assertEquals(RankActivity::class.java.name, next(main)!!.component!!.className)
        buttons.getChildAt(3).performClick()  // 福利 -> sign: the welfare tab
        assertEquals(2, tab(main))

        // read_book with a tourist shows the login toast and opens LoginActivity.
        ActionRouter.route(main, "read_book")  // a tourist is not logged in
        assertEquals("请先登录", toast())
        assertEquals(LoginActivity::class.java.name, next(main)!!.component!!.className)
        // An empty action with a url value opens a screen that carries that url as "url".
        ActionRouter.route(main, "", 1, value = server.baseUrl() + "page/vip")
        assertEquals(server.baseUrl() + "page/vip", next(main)!!.getStringExtra("url"))
    }
}
