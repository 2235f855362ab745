/*
 * Drives the app's money screens end to end under Robolectric against a local test backend: small
 * change and its tasks, withdrawal tiers, income details, invites and friends, the VIP centre, the
 * points mall and the welfare tab. Each test starts a fresh backend, loads the app config, then
 * sets up an account through real API calls before opening activities. The helpers below build
 * users, open activities, read views and wait on background answers. Tests check both what the
 * screens show and what the server then reports through me().
 */
package com.rendalio.mili

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dispatch.ActionRouter
import app.net.RetrofitHelp
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.activity.BindPhoneActivity
import com.rendalio.mili.activity.FriendListActivity
import com.rendalio.mili.activity.InviteFriendActivity
import com.rendalio.mili.activity.JiFenDetailActivity
import com.rendalio.mili.activity.JiFenXiaoFeiJiLuActivity
import com.rendalio.mili.activity.LoginActivity
import com.rendalio.mili.activity.LoginPopWindow
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.ProductDetailActivity
import com.rendalio.mili.activity.SmallChangeActivity
import com.rendalio.mili.activity.VipCenterActivity
import com.rendalio.mili.activity.WebviewActivity
import com.rendalio.mili.activity.WithdrawalActivity
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.JiFenDetailEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.fragment.YouShuiFragment
import com.rendalio.mili.host.BackendServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Small change, tasks, withdrawal, income details, invites, the VIP centre and points mall, the welfare tab, web pages. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {
    /**
     * Replaced by tests that restart the backend with changed data, so every test reads it here
     * rather than caching its address.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so each use asks RetrofitHelp again and picks up a new instance after INSTANCE is
     * cleared.
     */
    private val api get() = RetrofitHelp.getInstance().apiService

    @Before
    fun start() {
        // The backend must be running before the config request, and the config is loaded
        // synchronously so no activity opens without it.
        server = TestBackend.start()
        MiLiWenXueApp.setAppConfig(api.getAppConfig().blockingFirst().result)
    }

    @After
    fun stop() = TestBackend.stop(server)

    // ---- helpers ---------------------------------------------------------------------------------------------

    /** A real account (type "1") signed in through the server's WeChat login; [bag] takes the 0.50 newcomer bag. */
    private fun account(openid: String = "reader", bag: Boolean = true): UserInfoEntity {
        // The login result goes into MiLiWenXueApp.userInfo before the bag request, and the tests
        // treat that field as the identity the following calls run under.
        MiLiWenXueApp.userInfo = api.weChatLogin(mapOf("wx_openid" to openid, "wx_nickname" to openid, "udid" to openid))
            .blockingFirst().result.user_info
        // The bag adds 0.50 to the balance, which is the starting amount most assertions count
        // from.
        if (bag) api.getNewcomerBag().blockingFirst()
        // Refetched so amount, gold and invite_code show the state after the bag rather than the
        // login answer.
        MiLiWenXueApp.userInfo = me()
        return MiLiWenXueApp.userInfo
    }

    /** Points the app at a port where nothing answers. */
    private fun offline() {
        System.setProperty("mili.baseUrl", "http://127.0.0.1:1/")
        // The VIP test undoes this the same way, by restoring the server's base URL and clearing
        // INSTANCE again.
        RetrofitHelp.INSTANCE = null
    }

    private fun tourist() {
        MiLiWenXueApp.userInfo = api.touristLogin("tourist-device").blockingFirst().result.user_info
    }

    /** Another account that signs up with [inviter]'s code (the inviter earns 100 points). */
    private fun friendOf(inviter: UserInfoEntity, name: String) {
        // The friend signs up without the bag, so only the inviter's points change.
        account(name, bag = false)
        api.bindInviteCode(inviter.invite_code).blockingFirst()
        // Switches back to the captured inviter object; its balance and points are stale after the
        // invite, so tests read them again with me().
        MiLiWenXueApp.userInfo = inviter
    }

    private fun me() = api.getUserInfo().blockingFirst().result.user_info

    /**
     * setup() runs the activity through create, start and resume, so its first requests are
     * already sent when this returns.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun main(): MainActivity = open<MainActivity>().also {
        // The main screen makes its own session (a tourist one when nobody is signed in), so tests
        // wait until a token exists before making API calls.
        TestBackend.waitUntil("the session") { !MiLiWenXueApp.userInfo.token.isNullOrBlank() }
    }

    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls check launches in
     * the order they happened; if nothing was launched the !! throws.
     */
    private inline fun <reified T : Activity> started(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return intent
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, which lets countdowns and
     * delayed posts finish without real waiting.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    private fun click(activity: Activity, id: Int) = activity.window.decorView.findViewById<View>(id).performClick()

    /** The text of the last toast (ToastUtils shows it in its own view). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun list(activity: Activity, id: Int) = activity.window.decorView.findViewById<RecyclerView>(id)

    /**
     * Counts adapter items, not laid-out rows, so it passes as soon as the data has arrived.
     */
    private fun waitRows(list: RecyclerView, n: Int) = TestBackend.waitUntil("$n rows") { list.adapter?.itemCount == n }

    /** The row at [pos], scrolled into view. */
    private fun row(list: RecyclerView, pos: Int): View {
        // The recycler only binds visible rows, so it scrolls and lets a layout pass run before
        // asking for the holder; a row still unbound makes the !! throw.
        list.scrollToPosition(pos)
        idle()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Looks only at the direct children of the decor view, where the login popup is added, and
     * counts it only while it is shown.
     */
    private fun loginPopup(activity: Activity) = (activity.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.any { it is LoginPopWindow && (it as BasePopupView).isShow }
    }

    /**
     * Null when no popup window has been shown in the application during the test.
     */
    private fun popupWindow(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps the withdrawal button and plays the reward video that comes to its end. */
    private fun watchVideo(activity: WithdrawalActivity) {
        // Kept to tell the reward video dialog apart from any dialog shown earlier.
        val before = ShadowDialog.getLatestDialog()
        click(activity, R.id.rlWithdrawal)
        TestBackend.waitUntil("the reward video") { ShadowDialog.getLatestDialog().let { it != before && it?.isShowing == true } }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Fires the player's completion listener with a null player, which is what the screen
        // reacts to as a finished video.
        shadowOf(videoIn(root)!!).onCompletionListener.onCompletion(null)
    }

    /**
     * Depth-first search that returns the first VideoView in the tree, or null when there is none.
     */
    private fun videoIn(view: View): VideoView? = view as? VideoView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { videoIn(g.getChildAt(it)) } }

    // ---- J50 / J51 small change and tasks ----------------------------------------------------------------------

    @Test
    fun j50_smallChangeShowsTheBalanceRoutesTasksAndClaimsAReward() {
        // The default account has the 0.50 bag, which gives the balance and cumulative reward
        // checked below.
        account()
        val screen = open<SmallChangeActivity>()
        val tasks = list(screen, R.id.rvChangeTask)
        waitRows(tasks, 7)
        assertEquals(listOf("0.50", "0.00", "0.50"),
            listOf(R.id.tvBalance, R.id.tvCumulativeWithdrawal, R.id.tvCumulativeReward).map { text(screen, it) })

        // Row positions follow the server's task order: row 2 leads to phone binding and row 6 to
        // withdrawal.
        row(tasks, 2).performClick()
        started<BindPhoneActivity>(screen)
        row(tasks, 6).performClick()
        started<WithdrawalActivity>(screen)
        click(screen, R.id.rlWithdrawal)
        started<WithdrawalActivity>(screen)
        click(screen, R.id.tvDetailed)
        started<JiFenDetailActivity>(screen)

        // Row 4 is the praise task, claimable at once; claiming adds 0.10, so the balance goes
        // 0.50 to 0.60 both on screen and on the server.
        assertEquals("立即领取", text(row(tasks, 4), R.id.tvBtnTask))
        row(tasks, 4).performClick()
        TestBackend.waitUntil("the praise reward") {
            text(screen, R.id.tvBalance) == "0.60" && text(row(tasks, 4), R.id.tvBtnTask) == "已领取"
        }
        assertEquals("0.60", me().amount)

        // Row 5 routes back by finishing the small change screen.
        row(tasks, 5).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun j51_sharingEarningsMakesTheShareTaskClaimableAndPraiseOpensTheStore() {
        account()
        val screen = open<SmallChangeActivity>()
        val tasks = list(screen, R.id.rvChangeTask)
        waitRows(tasks, 7)
        // The share task starts as a reward label; the first tap reports the share and makes it
        // claimable, the second claims +0.10 for 0.50 + 0.10 = 0.60.
        assertEquals("+0.10元", text(row(tasks, 3), R.id.tvBtnTask))
        row(tasks, 3).performClick()
        TestBackend.waitUntil("the share reported") { text(row(tasks, 3), R.id.tvBtnTask) == "立即领取" }
        row(tasks, 3).performClick()
        TestBackend.waitUntil("the share reward") { text(screen, R.id.tvBalance) == "0.60" }

        // The praise route stores a flag and a timestamp in SPUtils and then opens the store page
        // for the app's own package.
        ActionRouter.route(screen, "praise")
        assertTrue(SPUtils.getInstance().getBoolean("praise"))
        assertTrue(SPUtils.getInstance().getLong("praisetime") > 0)
        assertEquals("market://details?id=" + screen.packageName, shadowOf(screen).nextStartedActivity.data.toString())
    }

    // ---- J52 withdraw ------------------------------------------------------------------------------------------

    @Test
    fun j52_withdrawingTheFreeTierTakesItFromTheBalance() {
        account()
        val screen = open<WithdrawalActivity>()
        val tiers = list(screen, R.id.rvWithdrawal)
        // The default config has three tiers; tier 0 needs no videos.
        waitRows(tiers, 3)
        TestBackend.waitUntil("the balance") { text(screen, R.id.tvWithdrawalMoney) == "0.50" }
        assertEquals("无需看广告", text(row(tiers, 0), R.id.tvTips))
        assertEquals("提现", text(screen, R.id.tvWithdrawal))
        assertTrue(text(screen, R.id.tvwithdrawalTips).startsWith("1. 每日可提现一次"))

        // Tier 0 is selected by default; withdrawing it takes 0.30, so 0.50 − 0.30 leaves 0.20 and
        // withdraw_amount becomes 0.30.
        click(screen, R.id.rlWithdrawal)
        TestBackend.waitUntil("the withdrawal") { toast() == "提现成功" }
        assertEquals(listOf("0.20", "0.30"), me().let { listOf(it.amount, it.withdraw_amount) })
    }

    @Test
    fun j52_aTierWithVideosWaitsBetweenThemAndThenNeedsTheBalance() {
        account()
        val screen = open<WithdrawalActivity>()
        val tiers = list(screen, R.id.rvWithdrawal)
        waitRows(tiers, 3)
        // Tier 1 needs two videos, and the label counts those already watched out of two.
        row(tiers, 1).performClick()
        assertEquals("看0/2个视频立即提现", text(screen, R.id.tvWithdrawal))

        // not enough videos yet: the tap plays one instead of withdrawing, then the tier's wait runs
        watchVideo(screen)
        TestBackend.waitUntil("the wait") { text(screen, R.id.tvWithdrawal).endsWith("秒后可观看视频") }
        assertFalse(screen.findViewById<View>(R.id.rlWithdrawal).isEnabled)
        // Ten virtual minutes outlast the tier's wait; afterwards the count reads 1/2 and the
        // button is enabled again.
        idle(10 * 60_000L)
        assertEquals("看1/2个视频立即提现", text(screen, R.id.tvWithdrawal))
        assertTrue(screen.findViewById<View>(R.id.rlWithdrawal).isEnabled)

        // the second video completes the count and the withdrawal goes out: 1 yuan is more than the balance
        watchVideo(screen)
        TestBackend.waitUntil("the withdrawal answer") { toast() == "余额不足" }
        assertEquals("0.50", me().amount)
    }

    @Test
    fun j52_anotherTierStopsTheCountdownAndAFailedVideoSaysSo() {
        TestBackend.stop(server)
        // The extra tier of 0.5 needs one video and has no wait, and the empty reward video list
        // makes loading a video fail.
        server = TestBackend.start { data ->
            data.getJSONObject("withdraw").getJSONArray("configs")
                .put(JSONObject().put("withdraw_amount", 0.5).put("commission_rate", 0).put("daily_interval", 0).put("ad_views", 1))
            data.getJSONObject("ads").put("rewardvod", JSONArray())
        }
        account()
        var screen = open<WithdrawalActivity>()
        var tiers = list(screen, R.id.rvWithdrawal)
        waitRows(tiers, 4)
        row(tiers, 3).performClick()
        assertEquals("看0/1个视频立即提现", text(screen, R.id.tvWithdrawal))
        click(screen, R.id.rlWithdrawal)
        TestBackend.waitUntil("the failed video") { toast() != null }
        // A failed video must close the loading dialog and say so in a toast.
        assertFalse(screen.mLoadingDialog!!.isShow)

        // one video seen: the two-video tier waits, the one-video tier is ready at once
        api.adViews().blockingFirst()
        screen = open()
        tiers = list(screen, R.id.rvWithdrawal)
        waitRows(tiers, 4)
        row(tiers, 1).performClick()
        // Tier 1 still needs a second video, so its wait starts; selecting tier 3, which one video
        // already satisfies, must stop that countdown.
        TestBackend.waitUntil("the wait") { text(screen, R.id.tvWithdrawal).endsWith("秒后可观看视频") }
        row(tiers, 3).performClick()
        // Three seconds would show the countdown text again if it were still running.
        idle(3000)
        assertEquals("提现", text(screen, R.id.tvWithdrawal))
        assertTrue(screen.findViewById<View>(R.id.rlWithdrawal).isEnabled)
    }

    @Test
    fun j52_theWithdrawButtonWaitsForTheTiers() {
        account()
        offline()
        val screen = open<WithdrawalActivity>()
        val failed = screen.getString(R.string.network_error)
        // With nobody answering, the config request fails with the network error toast; the toasts
        // are then reset so a later one can be noticed.
        TestBackend.waitUntil("the failed config") { toast() == failed }
        ShadowToast.reset()
        // Without tiers the tap must neither withdraw nor show anything.
        click(screen, R.id.rlWithdrawal)
        idle()
        assertNull(toast())

        TestBackend.stop(server)
        // A server whose withdraw config has no tiers: the balance still loads, but there is
        // nothing to withdraw.
        server = TestBackend.start { it.getJSONObject("withdraw").put("configs", JSONArray()) }
        account()
        val empty = open<WithdrawalActivity>()
        TestBackend.waitUntil("the balance") { text(empty, R.id.tvWithdrawalMoney) == "0.50" }
        // A real sleep lets the background answers arrive before idle() runs their main-thread
        // callbacks.
        Thread.sleep(300)
        idle()
        click(empty, R.id.rlWithdrawal)
        idle()
        assertNull(toast())
        assertEquals("0.50", me().amount)
    }

    @Test
    fun j52_aTouristLogsInWithWeChatFromTheWithdrawPopupAndWithdraws() {
        // main() signs in a tourist; the bag gives that tourist 0.50.
        main()
        api.getNewcomerBag().blockingFirst()
        val touristUid = MiLiWenXueApp.userInfo.uid
        val screen = open<WithdrawalActivity>()
        waitRows(list(screen, R.id.rvWithdrawal), 3)
        click(screen, R.id.rlWithdrawal)
        // A tourist tapping withdraw gets a popup showing the amount of the default tier (0.3)
        // instead of a withdrawal.
        val popup = popupWindow()!!
        assertTrue(popup.isShowing)
        assertEquals(screen.getString(R.string.amount_yuan, "0.3"), text(popup.contentView, R.id.tvAmount))

        popup.contentView.findViewById<View>(R.id.tvWechatLogin).performClick()
        TestBackend.waitUntil("the withdrawal") { toast() == "提现成功" }
        val user = me()
        // After WeChat login the account is a real one (type "1") that keeps the tourist's uid,
        // and the 0.30 withdrawal is booked to it.
        assertEquals(listOf("1", touristUid, "0.30"), listOf(user.type, user.uid, user.withdraw_amount))
    }

    // ---- J53 income details ------------------------------------------------------------------------------------

    @Test
    fun j53_incomeDetailsListTheCashRecordsAndTheFriendRewards() {
        account()
        // With the bag, praise and a withdrawal, the cash page has three records, newest first:
        // −0.30, +0.10, +0.50.
        api.receivePraise().blockingFirst()
        api.withdraw("0.3").blockingFirst()
        val screen = open<JiFenDetailActivity>()
        val pages = screen.findViewById<ViewPager>(R.id.vpReGengWanBen)
        // instantiateItem returns the fragment the pager holds for page 0, so its list can be read
        // directly.
        val cash = pages.adapter!!.instantiateItem(pages, 0) as BaseFragment
        val rows = cash.requireView().findViewById<RecyclerView>(R.id.rvPayment)
        waitRows(rows, 3)
        assertEquals(listOf("提现 -0.30元", "好评得金额 +0.10元", "新人红包 +0.50元"),
            (0..2).map { row(rows, it).let { r -> text(r, R.id.tvIncomeDesc) + " " + text(r, R.id.tvIncomeAmount) } })
        assertEquals("审核中", text(row(rows, 0), R.id.tvStatus))
        @Suppress("UNCHECKED_CAST")
        (rows.adapter as BaseQuickAdapter<JiFenDetailEntity, *>).addData(0, JiFenDetailEntity().apply {
            type = 7; amount = "0.30"; withdraw_status = "failed"; content = "收款账户未实名"
        })
        assertEquals(listOf("提现失败", "收款账户未实名"), row(rows, 0).let { listOf(text(it, R.id.tvStatus), text(it, R.id.tvReason)) })

        pages.currentItem = 1
        val rewards = pages.adapter!!.instantiateItem(pages, 1) as BaseFragment
        // The account has no invited friends, so the rewards page ends on its empty tip.
        TestBackend.waitUntil("the friend rewards") { rewards.mTvEmptyDataTip.isShown }
        assertEquals("暂无记录", rewards.mTvEmptyDataTip.text.toString())
    }

    // ---- J54 / J55 invites -------------------------------------------------------------------------------------

    @Test
    fun j54_inviteShowsTheCodeCopiesItSharesAndOpensTheFriends() {
        val user = account()
        val screen = open<InviteFriendActivity>()
        // The code is shown after a fixed label, so the wait compares against that label plus the
        // account's own code.
        TestBackend.waitUntil("the invite data") { text(screen, R.id.tvMyInviteCode) == "我的邀请码:" + user.invite_code }
        assertEquals(listOf("0", "0"), listOf(text(screen, R.id.tvAlreadyInvideNumber), text(screen, R.id.tvAlreadyRewardJiFen)))

        click(screen, R.id.tvCopyInviteCode)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.invite_code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("邀请码已经复制到剪贴板", toast())

        // The share goes to a WeChat that is not installed; after a second the loading dialog must
        // be closed.
        click(screen, R.id.rlBtnInviteWechat)
        idle(1000)
        assertFalse(screen.mLoadingDialog!!.isShow)
        click(screen, R.id.tvReadAll)
        started<FriendListActivity>(screen)
    }

    @Test
    fun j55_theFriendListShowsWhoSignedUpWithTheCode() {
        // The friend signs up with the account's code, so one row appears with the 100 points the
        // invite earned.
        friendOf(account(), "小明")
        val screen = open<FriendListActivity>()
        val friends = list(screen, R.id.rvFriend)
        waitRows(friends, 1)
        val row = row(friends, 0)
        assertEquals(listOf("小明", "累计奖励 100.0元", "今日奖励100.0元"),
            listOf(R.id.tvName, R.id.tvTotalMoney, R.id.tvTodayMoney).map { text(row, it) })
    }

    // ---- J56 - J59, J61 VIP centre and points mall -------------------------------------------------------------

    @Test
    fun j56_theVipCentreShowsTheMemberPrivilegesProductsAndPackages() {
        val user = account()
        val screen = open<VipCenterActivity>()
        val products = list(screen, R.id.rvVipExchange)
        waitRows(products, 3)
        // A non-member sees a zeroed member number and the prompt to become a member.
        assertEquals(listOf(user.nickname, "NO.0000 0000 0000", "开通会员·尊享特权", "立即开通"),
            listOf(R.id.tvUserNick, R.id.tvVipId, R.id.tvVipSpecialTip, R.id.tvBtnBeVip).map { text(screen, it) })
        assertEquals(listOf("免广告", "专属标识", "积分加倍"),
            (0..2).map { text(row(list(screen, R.id.rvVipSpecial), it), R.id.tvSpecialTitle) })
        assertEquals("书签礼盒 50积分", row(products, 2).let { text(it, R.id.tvProductTitle) + " " + text(it, R.id.tvProductGold) })

        // Opens the package panel; it lists four packages and starts on the first one.
        click(screen, R.id.tvBtnBeVip)
        val packages = list(screen, R.id.rvTaoCaoFee)
        waitRows(packages, 4)
        assertEquals("首月特惠", text(screen, R.id.tvVipTaoCanName))
        val ways = list(screen, R.id.rvPayWay)
        assertEquals("支付宝支付", text(row(ways, 1), R.id.tvPayWayTitle))
        // Pay way row 1 is Alipay; choosing it shows the Alipay button, whose price follows the
        // selected package (row 2 at 40).
        row(ways, 1).performClick()
        idle()
        assertTrue(screen.findViewById<View>(R.id.rlAliPay).isShown)
        row(packages, 2).performClick()
        idle()
        assertEquals(listOf("季卡", "支付宝支付40元"), listOf(text(screen, R.id.tvVipTaoCanName), text(screen, R.id.tvAliPay)))

        click(screen, R.id.ivHeaderRight)
        started<JiFenXiaoFeiJiLuActivity>(screen)
        row(products, 2).performClick()
        started<ProductDetailActivity>(screen)
    }

    @Test
    fun j57_buyingVipEndsUnpaidUntilTheOrderIsPaid() {
        val user = account()
        var screen = open<VipCenterActivity>()
        TestBackend.waitUntil("the packages") { text(screen, R.id.tvAliPay) == "支付宝支付6元" }
        // Ticking the terms checkbox is required before either pay button creates an order.
        screen.findViewById<CheckBox>(R.id.cbAgree).isChecked = true

        // WeChat Pay: the request goes to a WeChat that is not here, so no result comes back
        click(screen, R.id.llPayWX)
        // The order is created before WeChat would be called, so the server holds it even though
        // no payment result returns.
        TestBackend.waitUntil("the order") { server.lastOrder(user.uid) != null }
        val wechatOrder = server.lastOrder(user.uid)
        // Alipay: the stand-in answers unpaid, so no success popup
        click(screen, R.id.tvBtnBeVip)
        row(list(screen, R.id.rvPayWay), 1).performClick()
        idle()
        click(screen, R.id.rlAliPay)
        TestBackend.waitUntil("the second order") { server.lastOrder(user.uid) != wechatOrder }
        idle(2000)
        // An unpaid Alipay answer shows no success popup and leaves the account a non-member.
        assertNull(popupWindow())
        assertEquals("立即开通", text(screen, R.id.tvBtnBeVip))
        assertEquals(0, me().is_vip)

        // paid: the test marks the next order paid (as Alipay and its notice to the server would) before the app pays it
        val unpaid = server.lastOrder(user.uid)
        click(screen, R.id.rlAliPay)
        // Polls for up to 400 × 20 ms = 8 seconds until a new order replaces the unpaid one.
        repeat(400) { if (server.lastOrder(user.uid) == unpaid) Thread.sleep(20) }
        // The new order is added to PayTask.PAID and marked paid on the server; the assertion
        // checks that the server found it.
        server.lastOrder(user.uid).let { PayTask.PAID.add(it); assertTrue(server.markOrderPaid(it)) }
        TestBackend.waitUntil("the success popup") { popupWindow()?.isShowing == true }
        idle(1000)
        TestBackend.waitUntil("the VIP state") { text(screen, R.id.tvBtnBeVip) == "续费" }
        assertTrue(text(screen, R.id.tvVipSpecialTip).startsWith("到期时间："))
        // A paid member gets a real member number and a renew button, with an expiry date in place
        // of the prompt.
        assertEquals("NO.8000 0001 0001", text(screen, R.id.tvVipId))
        assertEquals(1, me().is_vip)
    }

    @Test
    fun j58_exchangingAProductSpendsPointsOrSaysTheyAreTooFew() {
        val user = account()
        // The friend's sign-up gives the account 100 points.
        friendOf(user, "小明")
        val vip = open<VipCenterActivity>()
        val products = list(vip, R.id.rvVipExchange)
        waitRows(products, 3)

        row(products, 0).performClick()
        var detail = open<ProductDetailActivity>(started<ProductDetailActivity>(vip))
        assertEquals(listOf("7天会员", "已兑52件", "300积分"),
            listOf(R.id.tvProductTitle, R.id.tvProductAlreadyExchange, R.id.tvJiFen).map { text(detail, it) })
        // Product 0 costs 300 points, more than the 100 held, so the exchange is refused and no
        // screen opens.
        click(detail, R.id.tvBtnConfirmExchange)
        TestBackend.waitUntil("the answer") { toast() == "积分不足" }
        assertNull(shadowOf(detail).nextStartedActivity)

        row(products, 2).performClick()
        detail = open(started<ProductDetailActivity>(vip))
        // Product 2 costs 50 points; the exchange succeeds, opens the details screen and leaves
        // 100 − 50 = 50.
        click(detail, R.id.tvBtnConfirmExchange)
        TestBackend.waitUntil("the exchange") { toast() == "兑换成功" }
        started<JiFenDetailActivity>(detail)
        assertEquals(50, me().gold)
    }

    @Test
    fun j59_purchaseRecordsListPaidOrdersAndExchanges() {
        val user = account()
        friendOf(user, "小明")
        // Package 2 paid by WeChat is paid on the server and listed; package 3 stays unpaid and is
        // not, so with the exchange there are two records.
        api.createOrder("2", "1").blockingFirst()
        server.markOrderPaid(server.lastOrder(user.uid))
        api.createOrder("3", "2").blockingFirst()
        api.exchange(3L).blockingFirst()
        val screen = open<JiFenXiaoFeiJiLuActivity>()
        val records = list(screen, R.id.rvJIFenXiaoFeiJiLu)
        waitRows(records, 2)
        // The exchange was made last and is listed first.
        assertEquals("书签礼盒", text(row(records, 0), R.id.tvJiFenRecordTttle))
        val order = row(records, 1)
        assertEquals(listOf("开通会员·月卡", "¥ 15", "微信支付"),
            listOf(R.id.tvJiFenRecordTttle, R.id.tvJiFenPayAmount, R.id.tvJiFenPayWay).map { text(order, it) })
        assertTrue(text(order, R.id.tvJiFenOrderNumber).startsWith("订单编号 M"))
    }

    @Test
    fun j61_aWebPageOpensTheAddressItIsGiven() {
        account()
        val vip = open<VipCenterActivity>()
        TestBackend.waitUntil("the packages") { text(vip, R.id.tvAliPay) == "支付宝支付6元" }
        click(vip, R.id.tvBtnBeVip)
        // The pay tips link opens the VIP rule page on the configured web host.
        click(vip, R.id.tvBtnPayTips)
        val page = open<WebviewActivity>(started<WebviewActivity>(vip))
        assertEquals("https://dev.app-service.example/api/wap/vipRule", shadowOf(page.webView).lastLoadedUrl)

        val bare = open<WebviewActivity>(Intent().putExtra("url", "127.0.0.1/page/vip"))
        assertEquals("https://127.0.0.1/page/vip", shadowOf(bare.webView).lastLoadedUrl)
    }

    // ---- J60 welfare tab ---------------------------------------------------------------------------------------

    @Test
    fun j60_theWelfareTabSignsInAndListsTheTasks() {
        // main() alone signs in a tourist, and the welfare tab works for that session.
        val main = main()
        click(main, R.id.home_navigation_3)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<YouShuiFragment>().first().requireView()
        val days = tab.findViewById<RecyclerView>(R.id.rvSignDays)
        waitRows(days, 7)
        assertEquals("立即签到", text(tab, R.id.tvBtnSign))
        assertEquals(3, tab.findViewById<RecyclerView>(R.id.rvNewerTasks).adapter!!.itemCount)
        assertEquals(4, tab.findViewById<RecyclerView>(R.id.rvNormalTasks).adapter!!.itemCount)
        // The sign-in row shows seven days; there are three newcomer tasks and four daily tasks.
        assertEquals("每阅读10页可得0.01~0.05元", text(tab, R.id.tvReadAward))

        tab.findViewById<View>(R.id.tvBtnSign).performClick()
        TestBackend.waitUntil("the sign-in") { text(tab, R.id.tvBtnSign) == "今日已签到" }
        assertFalse(tab.findViewById<View>(R.id.tvBtnSign).isEnabled)
        // Signing in gives 10 points and disables the button for the day.
        assertEquals(10, me().gold)

        val daily = tab.findViewById<RecyclerView>(R.id.rvNormalTasks)
        // Daily row 1 is the praise task, claimable at once.
        row(daily, 1).findViewById<View>(R.id.tvBtnTask).performClick()
        TestBackend.waitUntil("the praise reward") { text(row(daily, 1), R.id.tvBtnTask) == "已领取" }
    }

    @Test
    fun j60_theWelfareTabsShareTaskSharesTheEarningsAndTurnsClaimable() {
        account()
        val main = main()
        click(main, R.id.home_navigation_3)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<YouShuiFragment>().first().requireView()
        val daily = tab.findViewById<RecyclerView>(R.id.rvNormalTasks)
        waitRows(daily, 4)
        assertEquals("晒收入", text(row(daily, 0), R.id.tvTaskTip))
        // Daily row 0 is the share task: the tap reports the share and the task turns claimable.
        row(daily, 0).findViewById<View>(R.id.tvBtnTask).performClick()
        TestBackend.waitUntil("the share reported") { text(row(daily, 0), R.id.tvBtnTask) == "立即领取" }
    }

    // ---- error paths -------------------------------------------------------------------------------------------

    @Test
    fun usersWhoAreNotLoggedInAreAskedToLogIn() {
        // A tourist may view these screens, but actions that need an account ask for login
        // instead.
        tourist()
        val change = open<SmallChangeActivity>()
        val tasks = list(change, R.id.rvChangeTask)
        waitRows(tasks, 7)
        // The share task on a tourist account opens the login popup rather than sharing.
        row(tasks, 3).performClick()
        assertTrue(loginPopup(change))
        click(change, R.id.tvDetailed)
        started<LoginActivity>(change)

        val invite = open<InviteFriendActivity>()
        // The label before the code has six characters, so a longer text means the code has
        // loaded.
        TestBackend.waitUntil("the invite data") { text(invite, R.id.tvMyInviteCode).length > 6 }
        click(invite, R.id.tvCopyInviteCode)
        assertTrue(loginPopup(invite))

        // nobody signed in: the withdrawal button does nothing
        MiLiWenXueApp.userInfo = UserInfoEntity()
        val withdrawal = open<WithdrawalActivity>()
        idle()
        click(withdrawal, R.id.rlWithdrawal)
        idle()
        assertNull(popupWindow())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun payingFromThePayPopupNeedsTheTermsTickedForEitherPayType() {
        val user = account()
        val screen = open<VipCenterActivity>()
        TestBackend.waitUntil("the packages") { text(screen, R.id.tvAliPay) == "支付宝支付6元" }
        click(screen, R.id.tvBtnBeVip)
        // Pay now is refused with the terms toast until the checkbox is ticked.
        click(screen, R.id.tvBtnPayNow)
        assertEquals("请您勾选《会员订阅服务条款》才能购买", toast())
        row(list(screen, R.id.rvPayWay), 1).performClick()
        idle()
        // With Alipay chosen and the terms still unticked, no order reaches the server even after
        // background work has had time to run.
        click(screen, R.id.tvBtnPayNow)
        Thread.sleep(300)
        idle()
        assertNull(server.lastOrder(user.uid))
    }

    @Test
    fun vipNeedsTheTermsTickedAndAnAccount() {
        val user = account()
        var screen = open<VipCenterActivity>()
        TestBackend.waitUntil("the packages") { text(screen, R.id.tvAliPay) == "支付宝支付6元" }
        click(screen, R.id.llPayWX)
        assertEquals("请您勾选《会员订阅服务条款》才能购买", toast())
        // The refusal leaves the checkbox unticked and sends no order.
        assertFalse(screen.findViewById<CheckBox>(R.id.cbAgree).isChecked)
        idle()
        assertNull(server.lastOrder(user.uid))

        // no packages came: paying orders nothing
        offline()
        screen = open()
        screen.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        click(screen, R.id.llPayWX)
        idle()
        System.setProperty("mili.baseUrl", server.baseUrl())
        RetrofitHelp.INSTANCE = null
        assertNull(server.lastOrder(user.uid))

        // A ticked tourist is warned in a popup that recommends WeChat login before paying.
        tourist()
        screen = open()
        screen.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        click(screen, R.id.llPayWX)
        val warning = popupWindow()!!
        assertTrue(warning.isShowing)
        assertTrue(text(warning.contentView, R.id.tvTips).startsWith("建议您微信登录"))

        // With nobody signed in, the Alipay button asks for login.
        MiLiWenXueApp.userInfo = UserInfoEntity()
        screen = open()
        screen.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        click(screen, R.id.rlAliPay)
        assertTrue(loginPopup(screen))
    }
}
