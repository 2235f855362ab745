/*
 * Drives the app's Mine tab, personal info, settings, message, record and feedback screens under
 * Robolectric against a local backend, checking both what the screens show and what the server
 * then holds. Each test gets a fresh server from TestBackend.start in setUp, which tearDown stops
 * again. Session state lives in MiLiWenXueApp.userInfo, and login helpers also put the token under
 * the SP key "token"; helpers such as tourist() and account() set that state before any screen is
 * built. Clicks idle the main looper so that synchronous validation toasts can be read at once,
 * while replies that arrive from the network are awaited with waitUntil polling.
 */
package com.rendalio.mili

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.rendalio.mili.TestBackend.waitUntil
import com.rendalio.mili.activity.AboutUsActivity
import com.rendalio.mili.activity.BindPhoneActivity
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.ChangeNickNameActivity
import com.rendalio.mili.activity.FeedbackActivity
import com.rendalio.mili.activity.FeedbackListActivity
import com.rendalio.mili.activity.LoginActivity
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.MessageCenterActivity
import com.rendalio.mili.activity.MessageDetailActivity
import com.rendalio.mili.activity.PersonalInfoActivity
import com.rendalio.mili.activity.ReadingPreferActivity
import com.rendalio.mili.activity.RecordActivity
import com.rendalio.mili.activity.SettingActivity
import com.rendalio.mili.activity.WebviewActivity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BtnMenuEntity
import com.rendalio.mili.entity.MessageEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.fragment.MessageFragment
import com.rendalio.mili.fragment.RecordFragment
import com.rendalio.mili.host.BackendServer
import com.rendalio.mili.widget.SettingItemView
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

/** Jobs J33–J49: the Mine tab, personal info, settings, messages, records and feedback. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Replaced in every setUp; tests use it for the SMS code it issued, its base URL and a failing
     * front for one request.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, not a stored value, so each use reads RetrofitHelp's current instance;
     * deleteRecords depends on this after it clears RetrofitHelp.INSTANCE and points the base URL
     * back at the server.
     */
    private val api get() = RetrofitHelp.getInstance().apiService

    /**
     * The toast shadow is reset so that toast() and waitToast cannot match a toast left over from
     * an earlier test.
     */
    @Before
    fun setUp() {
        server = TestBackend.start()
        ShadowToast.reset()
    }

    /**
     * The server is stopped after every test, so no test sees another test's server state.
     */
    @After
    fun tearDown() = TestBackend.stop(server)

    // ---- helpers ----------------------------------------------------------------------------------------------

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first so that toasts posted from click handlers are shown, and returns null when no
     * toast has appeared. For a toast built from a custom view, getTextOfLatestToast can be null,
     * so the text of the first TextView in that view is used instead.
     */
    private fun toast(): String? {
        idle()
        val t = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast() ?: t.view?.let { texts(it).firstOrNull() }
    }

    /**
     * Polls instead of reading once, because toasts that depend on a server reply appear only
     * after the response has come back on the main thread.
     */
    private fun waitToast(text: String) = waitUntil("toast $text") { toast() == text }

    /**
     * Lists every TextView's text in the subtree, in the pre-order that views() gives.
     */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * The first TextView whose text matches exactly, or null; dialogButton relies on the match
     * being exact.
     */
    private fun withText(v: View, text: String) = views(v).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /**
     * Without an intent, a plain one aimed at cls is used; setup() takes the activity through
     * create, start and resume before it is returned.
     */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** The latest activity started from [a]. */
    private fun started(a: Activity): Intent {
        // The loop empties the queue of started intents and keeps only the last one, so earlier
        // starts are thrown away. A second call with nothing started in between throws on the !!
        // below.
        var last: Intent? = null
        while (true) last = shadowOf(a).nextStartedActivity ?: break
        return last!!
    }

    /**
     * Idles after the click, so anything the handler posted to the main looper has run before the
     * caller asserts.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    /**
     * Sets the text only; it does not idle, because typing starts no work that the tests wait on.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads the value shown on a SettingItemView row, not its label.
     */
    private fun item(a: Activity, id: Int) = a.findViewById<SettingItemView>(id).getTextContent()

    /** The CircleDialog the activity shows (its content view). */
    private fun dialog(a: Activity): View {
        // Idles so a dialog shown by the last click has been committed. The cast fails if no
        // fragment carries the "circleDialog" tag, and requireView throws if that fragment has no
        // view yet.
        idle()
        val f = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("circleDialog") as DialogFragment
        return f.requireView()
    }

    /**
     * Clicks the first text in the dialog that exactly matches (for example "确定"), then idles so
     * the confirm handler runs.
     */
    private fun dialogButton(a: Activity, text: String) = withText(dialog(a), text)!!.performClick().also { idle() }

    /**
     * A lazy pre-order walk: the view comes first, then each child's subtree in index order. For a
     * dialog, find<EditText> therefore returns the first input in layout order.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * The first view of type T in that pre-order, or null if there is none.
     */
    private inline fun <reified T : View> find(v: View): T? = views(v).filterIsInstance<T>().firstOrNull()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Measures and lays out at a fixed 1080 by 4000 px so that the RecyclerView binds holders for
     * the rows that fit. A position outside that area has no holder, and the !! then throws.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * An unchecked cast: it assumes the list's adapter is a BaseQuickAdapter and that its items
     * are T.
     */
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data as List<T>

    /**
     * Always fetched from the server, so assertions check what was stored there and not the cached
     * MiLiWenXueApp.userInfo.
     */
    private fun me(): UserInfoEntity = api.getUserInfo().blockingFirst().result.user_info

    /**
     * A different udid gives a different tourist session. Only the in-memory user is set, not the
     * SP token.
     */
    private fun tourist(udid: String = "device-1") {
        MiLiWenXueApp.userInfo = api.touristLogin(udid).blockingFirst().result.user_info
    }

    /** A WeChat account, kept as the login screens keep it (the user and the SP token). */
    private fun account() {
        // Signs in with fixed WeChat fields, so tests can expect the nickname "书虫" and a WeChat
        // type account.
        val r = api.weChatLogin(mapOf("wx_openid" to "oid-7", "wx_unionid" to "uid-7", "wx_nickname" to "书虫", "avatar" to "")).blockingFirst()
        // The user and the SP token are both set, because screens read the user and the token from
        // these two places.
        MiLiWenXueApp.userInfo = r.result.user_info
        SPUtils.getInstance().put("token", MiLiWenXueApp.userInfo.token)
    }

    /** Main screen on the Mine tab, once the tourist's summary has come. */
    private fun mine(): MainActivity {
        // MainActivity starts its own tourist login, so the wait below ends once a token has been
        // set.
        val main = build(MainActivity::class.java)
        waitUntil("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        // Tab 4 is Mine; the nickname wait ends when the tourist summary has been bound to the
        // header.
        click(main, R.id.home_navigation_4)
        waitUntil("home info") { text(main, R.id.tvUserNick).startsWith("游客") }
        return main
    }

    /** Mine's login popup, consent ticked, WeChat chosen: the tourist becomes an account. */
    private fun weChatLogin(main: MainActivity) {
        // The consent box has to be ticked before WeChat is chosen; weChatLoginFromMine shows that
        // without it the app only shows a toast and stays a tourist.
        click(main, R.id.llLogin)
        click(main, R.id.cbSoftUser)
        click(main, R.id.llWechatLogin)
        // Type "1" is what the tests treat as a logged-in account and "2" as a tourist.
        waitUntil("wechat login") { MiLiWenXueApp.userInfo.type == "1" }
    }

    /** Phone number, picture code, "获取验证码", then the code the server sent (login and bind pages). */
    private fun enterCodes(a: Activity, phone: String) {
        // Phone and picture code come first because "获取验证码" checks them before it asks the server
        // for a code.
        type(a, R.id.etInputPhone, phone)
        type(a, R.id.etInputPicYanZhengMa, "7k3d")
        click(a, R.id.tvGetValideCode)
        // The code field is filled only after the server has confirmed sending, since
        // smsCode(phone) reads the code the server issued for that number.
        waitToast(a.getString(R.string.valide_code_send_success))
        type(a, R.id.etInputMessageCode, server.smsCode(phone))
    }

    /**
     * The last byte is the name's length, so "face.png" (8) and "plain-face.png" (14) have
     * different bytes and changeAvatar can tell its two uploads apart.
     */
    private fun png(a: Activity, name: String) = File(a.cacheDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3, name.length.toByte())) }

    /**
     * Marks the pick as already compressed, with compressPath equal to path, which is the picker's
     * compressed-result case.
     */
    private fun picked(file: File) = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true }

    /**
     * Covers only fragments attached directly to the activity's manager, not ones nested in other
     * fragments.
     */
    private fun <T : Fragment> fragments(a: FragmentActivity, cls: Class<T>) =
        a.supportFragmentManager.fragments.filterIsInstance(cls)

    // ---- J33–J38: Mine, login, personal info -----------------------------------------------------------------

    @Test
    fun mineSummaryAndMenus() {
        // A tourist sees the guest texts and zero balances; the unread badge is filled by a later
        // request, so it is polled until it shows "4".
        val main = mine()
        assertEquals("登录赚取零花钱", text(main, R.id.tvInvitationCode))
        assertEquals("0.00", text(main, R.id.tvTotalPrice))
        assertEquals("0.00", text(main, R.id.tvBalancePrice))
        waitUntil("unread badge") { text(main, R.id.tvNum) == "4" }
        val menus = main.findViewById<RecyclerView>(R.id.rvMineBtn)
        assertEquals(listOf("阅读记录", "邀请好友", "阅读偏好"), data<BtnMenuEntity>(menus).map { it.title })
        // Each started() call drains the queue, so every assertion below sees only what the click
        // just before it started.
        row(menus, 0).performClick()
        assertEquals(RecordActivity::class.java.name, started(main).component!!.className)
        row(main.findViewById(R.id.rvMineBtnBottom), 0).performClick()
        assertEquals(FeedbackActivity::class.java.name, started(main).component!!.className)
        click(main, R.id.rlBtnMessage)
        assertEquals(MessageCenterActivity::class.java.name, started(main).component!!.className)
        click(main, R.id.ivBtnSetting)
        // The settings screen is opened with an "index" extra of "1", the same extra
        // bindInviteCode passes by hand.
        assertEquals("1", started(main).getStringExtra("index"))
        // a tourist's avatar opens the login popup, not the personal page
        click(main, R.id.ivUserHead)
        assertTrue(main.findViewById<View>(R.id.llWechatLogin).isShown)
        // Earlier calls emptied the start queue, so null here means the avatar click started no
        // activity at all.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun weChatLoginFromMine() {
        val main = mine()
        click(main, R.id.llLogin)
        click(main, R.id.llWechatLogin)
        // Without consent the click is refused on the spot, with no request sent, so the user
        // stays type "2".
        assertEquals("请您勾选《个人信息保护声明》及《隐私政策》才能登陆", toast())
        assertEquals("2", MiLiWenXueApp.userInfo.type)
        click(main, R.id.cbSoftUser)
        click(main, R.id.llWechatLogin)
        waitToast("登录成功")
        waitUntil("mine shows the account") { text(main, R.id.tvUserNick).startsWith("微信用户") }
        assertEquals("1", MiLiWenXueApp.userInfo.type)
        assertEquals("看小说赚零花钱，越看越多", text(main, R.id.tvInvitationCode))
        assertEquals(MiLiWenXueApp.userInfo.token, SPUtils.getInstance().getString("token"))
        // A successful login goes on to the reading-preference screen.
        assertEquals(ReadingPreferActivity::class.java.name, started(main).component!!.className)
        assertEquals("1", me().type)
    }

    @Test
    fun phoneLogin() {
        val main = mine()
        click(main, R.id.llLogin)
        click(main, R.id.tvOtherLogin)
        // The login page is built from the exact intent that Mine started, so it receives any
        // extras Mine added.
        val login = build(LoginActivity::class.java, started(main))
        // "138-0000" fails the client's phone check before the picture code matters, giving the
        // empty-phone toast.
        type(login, R.id.etInputPhone, "138-0000")
        type(login, R.id.etInputPicYanZhengMa, "7k3d")
        click(login, R.id.tvGetValideCode)
        assertEquals("请输入手机号码", toast())
        enterCodes(login, "13800000001")
        click(login, R.id.btnLogin)
        waitToast("登录成功")
        // A successful phone login closes the login page.
        assertTrue(login.isFinishing)
        assertEquals(ReadingPreferActivity::class.java.name, started(login).component!!.className)
        val uid = MiLiWenXueApp.userInfo.uid
        assertEquals("1", MiLiWenXueApp.userInfo.type)
        assertEquals(13800000001L, me().mobile)
        assertEquals(MiLiWenXueApp.userInfo.token, SPUtils.getInstance().getString("token"))
        waitUntil("mine shows the account") { text(main, R.id.tvInvitationCode) == "看小说赚零花钱，越看越多" }
        // after logging out, another session signs in to the same account with the number
        api.logout().blockingFirst()
        // A new tourist on a second device stands in for a separate session.
        tourist("device-2")
        val again = build(LoginActivity::class.java)
        enterCodes(again, "13800000001")
        click(again, R.id.btnLogin)
        waitUntil("second login") { again.isFinishing }
        // The same number maps to the same uid, both locally and on the server.
        assertEquals(uid, MiLiWenXueApp.userInfo.uid)
        assertEquals(uid, me().uid)
    }

    @Test
    fun changeAvatar() {
        account()
        val info = build(PersonalInfoActivity::class.java)
        click(info, R.id.ivBtnHeadIcon)
        // Position 0 of the dialog's list is the item that opens the picker for a result.
        find<ListView>(dialog(info))!!.performItemClick(null, 0, 0)
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, pick.intent.component!!.className)
        val file = png(info, "face.png")
        // The picker's result is handed back by hand; the upload and the success toast follow from
        // it.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked(file))))
        waitToast("更换成功")
        // The avatar URL the server now returns must serve exactly the bytes that were uploaded.
        assertArrayEquals(file.readBytes(), URL(me().avatar).readBytes())
        // a picture the picker did not compress goes up as it is
        val plain = png(info, "plain-face.png")
        // Without this reset, waitToast could match the first upload's identical "更换成功" toast at
        // once.
        ShadowToast.reset()
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = "content://media/external/images/7"; realPath = plain.path })))
        waitToast("更换成功")
        assertArrayEquals(plain.readBytes(), URL(me().avatar).readBytes())
    }

    @Test
    fun changeNickname() {
        account()
        val info = build(PersonalInfoActivity::class.java)
        assertEquals("书虫", item(info, R.id.itemNickName))
        click(info, R.id.itemNickName)
        // The nickname page is opened for a result. Its result is passed back with receiveResult,
        // because built activities do not deliver results to each other.
        val forResult = shadowOf(info).nextStartedActivityForResult
        val change = build(ChangeNickNameActivity::class.java, forResult.intent)
        assertEquals("书虫", text(change, R.id.etNickName))
        type(change, R.id.etNickName, "米粒书友")
        click(change, R.id.btnSubmitNickName)
        waitToast("修改昵称成功")
        assertTrue(change.isFinishing)
        shadowOf(info).receiveResult(forResult.intent, shadowOf(change).resultCode, shadowOf(change).resultIntent)
        assertEquals("米粒书友", item(info, R.id.itemNickName))
        assertEquals("米粒书友", me().nickname)
    }

    @Test
    fun bindPhone() {
        account()
        val info = build(PersonalInfoActivity::class.java)
        // With no bound number the row shows "0", the unset mobile value.
        assertEquals("0", item(info, R.id.itemPhoneInfo))
        click(info, R.id.itemPhoneInfo)
        val forResult = shadowOf(info).nextStartedActivityForResult
        val bind = build(BindPhoneActivity::class.java, forResult.intent)
        assertEquals("绑定手机号码", text(bind, R.id.tvTitle))
        enterCodes(bind, "13900000002")
        click(bind, R.id.btnLogin)
        waitToast("绑定手机成功")
        shadowOf(info).receiveResult(forResult.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertEquals("13900000002", item(info, R.id.itemPhoneInfo))
        assertEquals(13900000002L, me().mobile)
        click(info, R.id.itemPhoneInfo)
        // Once a number is bound, tapping the row only shows a toast and opens nothing.
        assertEquals("已绑定过手机号码", toast())
    }

    @Test
    fun bindWeChat() {
        // A tourist becomes a phone account first, so the WeChat row starts out unbound.
        tourist()
        val login = build(LoginActivity::class.java)
        enterCodes(login, "13700000003")
        click(login, R.id.btnLogin)
        waitUntil("phone login") { login.isFinishing }
        val info = build(PersonalInfoActivity::class.java)
        assertEquals("点击绑定微信", item(info, R.id.itemWeChatInfo))
        click(info, R.id.itemWeChatInfo)
        waitToast("绑定成功")
        // The personal page closes after binding, and the WeChat nickname is stored both locally
        // and on the server.
        assertTrue(info.isFinishing)
        assertTrue(MiLiWenXueApp.userInfo.wx_nickname.startsWith("微信用户"))
        assertEquals(MiLiWenXueApp.userInfo.wx_nickname, me().wx_nickname)
    }

    // ---- J39–J42: settings ------------------------------------------------------------------------------------

    @Test
    fun bindInviteCode() {
        // A separate tourist whose invite code is bound below; this call does not change
        // MiLiWenXueApp.userInfo.
        val inviter = api.touristLogin("inviter").blockingFirst().result.user_info
        account()
        val set = build(SettingActivity::class.java, Intent().putExtra("index", "1").setClass(app, SettingActivity::class.java))
        click(set, R.id.itemInviteCode)
        // Confirming an empty field is refused on the client with a toast, and the dialog stays
        // open for the next step.
        dialogButton(set, "确定")
        assertEquals("邀请码不能为空", toast())
        find<EditText>(dialog(set))!!.setText(inviter.invite_code)
        dialogButton(set, "确定")
        waitToast("绑定成功")
        // After binding, the row shows it is already bound and is disabled, so it cannot be bound
        // twice.
        assertEquals("已经绑定过", item(set, R.id.itemInviteCode))
        assertFalse(set.findViewById<View>(R.id.itemInviteCode).isEnabled)
        assertEquals(inviter.uid, me().invite_uid)
    }

    @Test
    fun readingPreference() {
        account()
        val pref = build(ReadingPreferActivity::class.java)
        val boy = pref.findViewById<RecyclerView>(R.id.rvBoyPrefer)
        val girl = pref.findViewById<RecyclerView>(R.id.rvGirlPrefer)
        // Both category lists load from the server and are polled until each holds three rows.
        waitUntil("categories") { boy.adapter!!.itemCount == 3 && girl.adapter!!.itemCount == 3 }
        click(pref, R.id.btnSetReadingPrefer)
        assertEquals("您还没有选择您的阅读偏好", toast())
        // One boy row and one girl row are picked; the ids asserted below are what the server
        // stores for these two picks.
        row(boy, 1).performClick()
        row(girl, 2).performClick()
        click(pref, R.id.btnSetReadingPrefer)
        waitToast("您已成功设置了阅读偏好")
        assertTrue(pref.isFinishing)
        assertEquals(2, me().prefer_boy_cate)
        assertEquals(13, me().prefer_girl_cate)
    }

    @Test
    fun logout() {
        // The controller is kept so that the activity can be taken through pause, stop and destroy
        // before the restart below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitUntil("tourist login") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
        click(main, R.id.home_navigation_4)
        // the start's tourist logins have all come back once Mine shows the tourist
        waitUntil("home info") { text(main, R.id.tvUserNick).startsWith("游客") }
        weChatLogin(main)
        val oldToken = MiLiWenXueApp.userInfo.token
        click(main, R.id.ivBtnSetting)
        val set = build(SettingActivity::class.java, started(main))
        assertTrue(set.findViewById<View>(R.id.btnLogout).isShown)
        click(set, R.id.btnLogout)
        dialogButton(set, "确定")
        // Logging out turns the user back into a tourist, which takes a server round trip, hence
        // the wait.
        waitUntil("back to a tourist") { MiLiWenXueApp.userInfo.type == "2" }
        assertTrue(set.isFinishing)
        // After logout the main screen moves to page 1 and the Mine header shows "未登录".
        assertEquals(1, main.findViewById<ViewPager>(R.id.vpHome).currentItem)
        assertEquals("未登录", text(main, R.id.tvUserNick))
        assertNotEquals(oldToken, MiLiWenXueApp.userInfo.token)
        // The old token is asked for directly over HTTP, and its reply must contain "10055" and
        // not the user's data.
        assertTrue(URL(server.baseUrl() + "api/getUserInfo?token=$oldToken").readText().contains("10055"))
        // after a restart the app goes on as that tourist
        val tourist = MiLiWenXueApp.userInfo.uid
        // The app's start-up is replayed: the activity is destroyed, the user in memory is cleared
        // and Application.onCreate runs again. me() must then reach the same tourist, and mine()
        // must still load.
        controller.pause().stop().destroy()
        MiLiWenXueApp.userInfo = UserInfoEntity()
        app.onCreate()
        assertEquals(tourist, me().uid)
        mine()
    }

    @Test
    fun otherSettings() {
        tourist()
        // The settings screen reads app config from MiLiWenXueApp, so it is loaded from the server
        // before the screen is built.
        MiLiWenXueApp.setAppConfig(api.getAppConfig().blockingFirst().result)
        // A 5 KiB file in the cache dir makes the cache size show something other than "0K" until
        // it is cleared.
        File(app.cacheDir, "chapters.bin").writeBytes(ByteArray(5 * 1024))
        val set = build(SettingActivity::class.java)
        assertNotEquals("0K", item(set, R.id.itemCleaCache))
        click(set, R.id.itemCleaCache)
        dialogButton(set, "确定")
        assertEquals("0K", item(set, R.id.itemCleaCache))
        assertFalse(File(app.cacheDir, "chapters.bin").exists())
        // Message push opens the system notification settings for this package.
        click(set, R.id.itemMessagePush)
        started(set).let {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, it.action)
            assertEquals(app.packageName, it.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
        click(set, R.id.itemDeleteAccount)
        // Deleting the account opens a web page on the cancellation-rule path.
        assertTrue(started(set).getStringExtra("url")!!.endsWith("/api/wap/cancellationRule"))
        click(set, R.id.itemAboutUs)
        val about = build(AboutUsActivity::class.java, started(set))
        assertEquals("海量小说免费读，每天阅读赚零钱。", text(about, R.id.tvCompanyInfo))
        assertEquals("米粒小说 让阅读更简单", text(about, R.id.tvAdText))
        click(about, R.id.tvBtnUserServiceAgreement)
        val web = build(WebviewActivity::class.java, started(about))
        // The web view must have loaded the agreement URL itself, not just received it as an
        // extra.
        assertTrue(shadowOf(web.webView).lastLoadedUrl.endsWith("/api/wap/userAgreement"))
        click(about, R.id.tvBtnYinSiZhengCe)
        // Either ending is accepted, so the privacy link may open the server page or the local
        // file.
        assertTrue(started(about).getStringExtra("url")!!.let { it.endsWith("/api/wap/privacyPolicy") || it.endsWith("private_knows.html") })
    }

    // ---- J43–J45: messages ------------------------------------------------------------------------------------

    private fun messages(center: MessageCenterActivity, type: String): RecyclerView {
        // One MessageFragment per "type" argument: "1" is the personal list and "2" the system
        // list; first throws if that fragment is not attached yet.
        val f = fragments(center, MessageFragment::class.java).first { it.arguments?.getString("type") == type }
        return f.requireView().findViewById(R.id.rvMessage)
    }

    private fun center(): MessageCenterActivity {
        val center = build(MessageCenterActivity::class.java)
        // The center is returned only once the personal list holds its two messages.
        waitUntil("personal messages") { messages(center, "1").adapter!!.itemCount == 2 }
        return center
    }

    @Test
    fun messageListAndOpening() {
        tourist()
        val center = center()
        val rv = messages(center, "1")
        assertEquals("您有2条未读消息", text(center, R.id.tvUnReadMessageNumber))
        assertEquals(listOf("收入到账", "欢迎加入米粒小说"), data<MessageEntity>(rv).map { it.title })
        // Opening a message starts its detail page and marks it read on the server, which the
        // adapter then reflects.
        row(rv, 1).findViewById<View>(R.id.content).performClick()
        assertEquals(MessageDetailActivity::class.java.name, started(center).component!!.className)
        waitUntil("read") { data<MessageEntity>(rv)[1].read_status == 1 }
        assertNotEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.vUnread).visibility)
        // One of the two messages is still unread on the server.
        assertEquals("1", api.messageCount(1, "1").blockingFirst().result.user_un_read_count)
        // system tab: a link opens the web page, a new book its detail
        ((center.findViewById<ViewGroup>(R.id.tabMessage).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        idle()
        val sys = messages(center, "2")
        waitUntil("system messages") { sys.adapter!!.itemCount == 2 }
        row(sys, 0).findViewById<View>(R.id.content).performClick()
        // A system message with a link opens the web page for that link, and one about a book
        // opens the book's detail.
        assertEquals(server.baseUrl() + "page/vip", started(center).getStringExtra("url"))
        row(sys, 1).findViewById<View>(R.id.content).performClick()
        assertEquals(BookDetailActivity::class.java.name, started(center).component!!.className)
    }

    @Test
    fun deleteAndMarkAllRead() {
        tourist()
        val center = center()
        val rv = messages(center, "1")
        // Deleting a single row removes it from the list once the server has confirmed.
        row(rv, 0).findViewById<View>(R.id.btnDelete).performClick()
        waitToast("删除成功")
        assertEquals(1, rv.adapter!!.itemCount)
        // Marking all as read updates every row and brings the server's unread count to "0".
        click(center, R.id.tvBtnCleanUnReadMessage)
        waitUntil("all read") { data<MessageEntity>(rv).all { it.read_status == 1 } }
        assertEquals("0", api.messageCount(1, "1").blockingFirst().result.user_un_read_count)
        // Reset so that the wait below needs a new "删除成功" toast and not the earlier one.
        ShadowToast.reset()
        // Deleting all needs a confirm, then empties both the list and the server's list.
        click(center, R.id.ivDelete)
        dialogButton(center, "确定")
        waitToast("删除成功")
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(0, api.getMessageList(1, "1").blockingFirst().result.list.size)
    }

    @Test
    fun messageDetail() {
        tourist()
        val center = center()
        row(messages(center, "1"), 1).findViewById<View>(R.id.content).performClick()
        val detail = build(MessageDetailActivity::class.java, started(center))
        assertEquals("欢迎加入米粒小说", text(detail, R.id.tvMessageTitle))
        assertEquals("欢迎你！新人红包已经放进零钱，满0.3元即可提现。", text(detail, R.id.tvMessageContent))
        // The expected text is the fixed timestamp formatted with the same pattern, in the default
        // locale and time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.getDefault()).format(1700000000000L), text(detail, R.id.tvMessageTime))
    }

    // ---- J46–J47: records -------------------------------------------------------------------------------------

    private fun operate(novelId: Long, type: String, vararg extra: Pair<String, String>) =
        api.operateBook(novelId, 0, mapOf("operation_type" to type, *extra)).blockingFirst().also { assertEquals(0, it.code) }

    /** The page of a records tab. */
    private fun records(rec: RecordActivity, tab: Int): View =
        fragments(rec, RecordFragment::class.java).first { it.arguments?.getString("operation_type") == "${tab + 1}" }.requireView()

    /**
     * The records list inside a record tab's page.
     */
    private fun View.list() = findViewById<RecyclerView>(R.id.rvRecord)

    @Test
    fun viewRecords() {
        tourist()
        // One book for each operation type 1 to 5, some with the extra field that type carries.
        operate(1, "1")
        operate(2, "2")
        operate(3, "3", "rating" to "8")
        operate(4, "4", "reason" to "抄袭侵权")
        operate(5, "5", "reason" to "错别字")
        val rec = build(RecordActivity::class.java)
        val titles = listOf("星河剑主", "都市最强医婿", "机甲纪元", "凤栖梧桐", "总裁的契约恋人")
        // Tab i shows the records of operation type i+1, so each tab must list just the one
        // matching title.
        for (tab in 0..4) {
            rec.findViewById<SlidingTabLayout>(R.id.tlRecord).currentTab = tab
            idle()
            waitUntil("tab $tab") { data<BookInfoEntity>(records(rec, tab).list()).map { it.title } == listOf(titles[tab]) }
        }
        // A row in the last tab opens that book's detail page.
        row(records(rec, 4).list(), 0).performClick()
        assertEquals(BookDetailActivity::class.java.name, started(rec).component!!.className)
    }

    @Test
    fun deleteRecords() {
        tourist()
        for (id in 1L..3L) operate(id, "2")
        // The position extra opens the records screen on the favourites tab, which is records(rec,
        // 1), type "2".
        val rec = build(RecordActivity::class.java, Intent(app, RecordActivity::class.java).putExtra("position", RecordActivity.TAB_COLLECT))
        val fav = records(rec, 1)
        val rv = fav.list()
        waitUntil("favourites") { rv.adapter!!.itemCount == 3 }
        // Manage mode shows the tick boxes; one row ticked and deleted leaves two.
        fav.findViewById<View>(R.id.tvBtnManage).performClick()
        row(rv, 0).findViewById<View>(R.id.cbBookRecord).performClick()
        fav.findViewById<View>(R.id.tvBtnDeleteRecord).performClick()
        waitToast("删除成功")
        assertEquals(2, rv.adapter!!.itemCount)
        // ticked, unticked, then the other ticked: only the other goes
        row(rv, 0).findViewById<View>(R.id.cbBookRecord).performClick()
        row(rv, 0).findViewById<View>(R.id.cbBookRecord).performClick()
        row(rv, 1).findViewById<View>(R.id.cbBookRecord).performClick()
        fav.findViewById<View>(R.id.tvBtnCancellFavor).performClick()
        waitToast("取消收藏成功")
        assertEquals(1, rv.adapter!!.itemCount)
        // The list on screen must match the server's favourites, and the user's favourite count
        // must drop to 2.
        assertEquals(data<BookInfoEntity>(rv).map { it.title }, api.getRecordList(1, "2").blockingFirst().result.list.map { it.title })
        assertEquals(2, me().favorite)
        // a clearing that the server refuses brings the row back
        val front = TestBackend.front(server) { if (it.contains("deleteRecords")) """{"code":1,"msg":"删除失败"}""" else null }
        // The refused clear must show the server's message and then put the row back in the list.
        try {
            fav.findViewById<View>(R.id.tvBtnClearRecord).performClick()
            dialogButton(rec, "确定")
            waitToast("删除失败")
            waitUntil("the list again") { rv.adapter!!.itemCount == 1 }
        } finally {
            // Stopped in finally, so the front goes away even if a wait above fails.
            front.stop(0)
        }
        // The base URL is set back to the server and the Retrofit singleton is dropped, so the
        // next getInstance builds a client that talks to the server directly.
        System.setProperty("mili.baseUrl", server.baseUrl())
        RetrofitHelp.INSTANCE = null
        fav.findViewById<View>(R.id.tvBtnClearRecord).performClick()
        dialogButton(rec, "确定")
        waitToast("删除成功")
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(0, api.getRecordList(1, "2").blockingFirst().result.list.size)
    }

    // ---- J48–J49: feedback ------------------------------------------------------------------------------------

    @Test
    fun submitFeedback() {
        tourist()
        val fb = build(FeedbackActivity::class.java)
        // Checks run in order: first a missing type, then a description that is only spaces.
        click(fb, R.id.btnSubmitFeedback)
        assertEquals("请选择您要反馈的问题类型", toast())
        click(fb, R.id.rbBug)
        type(fb, R.id.etQuestionDesc, "  ")
        click(fb, R.id.btnSubmitFeedback)
        assertEquals("请输入您的问题", toast())
        type(fb, R.id.etQuestionDesc, "翻页时闪退")
        click(fb, R.id.ivUploadPic)
        assertEquals(PictureSelectorActivity::class.java.name, started(fb).component!!.className)
        // The picked image reaches the screen through the selector's static result listener, not
        // through an activity result.
        PictureSelectionConfig.listener.onResult(mutableListOf(picked(png(fb, "shot.png"))))
        assertEquals(1, fb.findViewById<RecyclerView>(R.id.rvPicFeedback).adapter!!.itemCount)
        click(fb, R.id.btnSubmitFeedback)
        waitToast("提交成功")
        assertTrue(fb.isFinishing)
        // The server's raw list shows the stored type, text and image count for the submission.
        val list = URL(server.baseUrl() + "api/getFeedbackList?page=1&token=" + MiLiWenXueApp.userInfo.token).readText()
        assertTrue(list, list.contains("\"type\":2") && list.contains("翻页时闪退") && list.contains("\"images\":1"))
    }

    @Test
    fun feedbackHistory() {
        tourist()
        // Two items are stored with types 3 and 1; the newer one is expected first, with its type
        // shown as a label.
        api.submitFeedback("书架同步慢", 3).blockingFirst()
        api.submitFeedback("希望增加夜间模式", 1).blockingFirst()
        val fb = build(FeedbackActivity::class.java)
        fb.getTvHeaderRight()!!.performClick()
        val history = build(FeedbackListActivity::class.java, started(fb))
        val rv = history.findViewById<RecyclerView>(R.id.rvFeedback)
        waitUntil("history") { rv.adapter!!.itemCount == 2 }
        val first = row(rv, 0)
        assertEquals("功能需求", first.findViewById<TextView>(R.id.tvFeedbackType).text.toString())
        assertEquals("希望增加夜间模式", first.findViewById<TextView>(R.id.tvFeedbackContent).text.toString())
        assertEquals("产品使用", row(rv, 1).findViewById<TextView>(R.id.tvFeedbackType).text.toString())
    }

    // ---- error paths ------------------------------------------------------------------------------------------

    @Test
    fun emptyNicknameBadPhoneOrCode() {
        account()
        // The extra sets the starting nickname, so submitting it unchanged is refused.
        val change = build(ChangeNickNameActivity::class.java, Intent(app, ChangeNickNameActivity::class.java).putExtra("nickName", "书虫"))
        click(change, R.id.btnSubmitNickName)
        assertEquals("您还未修改昵称", toast())
        // A nickname of only spaces is refused as empty, and the page stays open.
        type(change, R.id.etNickName, " ")
        click(change, R.id.btnSubmitNickName)
        assertEquals("昵称不能为空", toast())
        assertFalse(change.isFinishing)
        val bind = build(BindPhoneActivity::class.java)
        // A missing phone is caught both by login and by the code button, before anything else is
        // checked.
        type(bind, R.id.etInputPicYanZhengMa, "7k3d")
        type(bind, R.id.etInputMessageCode, "123456")
        click(bind, R.id.btnLogin)
        assertEquals("请输入手机号码", toast())
        click(bind, R.id.tvGetValideCode)
        assertEquals("请输入手机号码", toast())
        // With a phone present but no picture code, the picture code is reported next.
        type(bind, R.id.etInputPicYanZhengMa, "")
        type(bind, R.id.etInputPhone, "12345")
        click(bind, R.id.tvGetValideCode)
        assertEquals("请输入图形验证码", toast())
        type(bind, R.id.etInputPicYanZhengMa, "7k3d")
        // "12345" passes the client's checks but is refused by the server, so this toast has to be
        // awaited.
        click(bind, R.id.tvGetValideCode)
        waitToast("请输入正确的手机号")
        enterCodes(bind, "13600000004")
        type(bind, R.id.etInputMessageCode, "")
        click(bind, R.id.btnLogin)
        assertEquals("请输入短信验证码", toast())
        // Picks a code that differs from the one the server issued, so the server must reject it.
        type(bind, R.id.etInputMessageCode, if (server.smsCode("13600000004") == "000000") "111111" else "000000")
        click(bind, R.id.btnLogin)
        waitToast("验证码错误")
        // A failed bind changes no number, either locally or on the server.
        assertEquals(0L, MiLiWenXueApp.userInfo.mobile)
        assertEquals(0L, me().mobile)
        assertFalse(bind.isFinishing)
    }

    @Test
    fun notLoggedIn() {
        // no session at all: the server asks for a login
        val fb = build(FeedbackActivity::class.java)
        // No tourist() call has run before this, so there is no session and the server asks for a
        // login.
        click(fb, R.id.rbOthers)
        type(fb, R.id.etQuestionDesc, "无法登录")
        click(fb, R.id.btnSubmitFeedback)
        waitToast("请先登录")
        assertFalse(fb.isFinishing)
        // a tourist: the invite row asks for a WeChat login and there is no logout
        tourist()
        // A tourist has no logout button, and the invite row opens the WeChat login popup instead.
        val set = build(SettingActivity::class.java)
        assertEquals(View.GONE, set.findViewById<View>(R.id.btnLogout).visibility)
        click(set, R.id.itemInviteCode)
        assertTrue(set.findViewById<View>(R.id.llWechatLogin).isShown)
    }

    @Test
    fun nothingToDelete() {
        tourist()
        // The personal list is emptied on the server first; the wait below checks that it is
        // empty.
        api.deleteMessage("1", -1).blockingFirst()
        val center = build(MessageCenterActivity::class.java)
        waitUntil("empty list") { api.getMessageList(1, "1").blockingFirst().result.list.isEmpty() }
        // With no messages, delete-all only shows a toast and opens no dialog.
        click(center, R.id.ivDelete)
        assertEquals("您没有消息可删除", toast())
        val rec = build(RecordActivity::class.java)
        val read = records(rec, 0)
        // Deleting with nothing ticked is refused on the client.
        read.findViewById<View>(R.id.tvBtnManage).performClick()
        read.findViewById<View>(R.id.tvBtnDeleteRecord).performClick()
        assertEquals("您还没有选择", toast())
        // Clearing an empty tab is sent to the server, which answers with the "记录不存在" toast.
        read.findViewById<View>(R.id.tvBtnClearRecord).performClick()
        dialogButton(rec, "确定")
        waitToast("记录不存在")
    }
}
