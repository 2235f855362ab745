/*
 * Drives the ad adapters end to end. Some tests start real screens (SplashActivity,
 * WithdrawalActivity) against the BackendServer that TestBackend starts before each test. Others
 * call the Toutiao adapter callbacks directly with hand-built TTSplashAd, TTNativeExpressAd or
 * TTFullScreenVideoAd objects. Every listener appends to the shared events list, so each test
 * asserts the exact order of receive, ready, expose, click, close, tick and failed callbacks.
 * Reports reaching the backend are checked through server.adEventCount, mostly polled with
 * waitUntil because they arrive asynchronously. texts, labelled and find walk a view tree
 * depth-first to read or locate what an adapter rendered.
 */
package com.rendalio.mili

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.net.RetrofitHelp
import cn.zalretro.adsuyi.ad.ADSuyiBannerAd
import cn.zalretro.adsuyi.ad.ADSuyiDrawVodAd
import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd
import cn.zalretro.adsuyi.ad.ADSuyiNativeAd
import cn.zalretro.adsuyi.ad.ADSuyiSplashAd
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo
import cn.zalretro.adsuyi.ad.data.ADSuyiDrawVodAdInfo
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener
import cn.zalretro.adsuyi.ad.listener.ADSuyiDrawVodAdListener
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener
import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer
import cn.zalretro.adsuyi.adapter.admobile.data.AdapterAdInfo
import cn.zalretro.adsuyi.adapter.admobile.splash.BannerAdView
import cn.zalretro.adsuyi.adapter.toutiao.adinfo.NativeExpressAdWrapper
import cn.zalretro.adsuyi.adapter.toutiao.data.ToutiaoDrawVodAd
import cn.zalretro.adsuyi.adapter.toutiao.listener.BannerListener
import cn.zalretro.adsuyi.adapter.toutiao.listener.DrawVodListener
import cn.zalretro.adsuyi.adapter.toutiao.listener.InterstitialListener
import cn.zalretro.adsuyi.adapter.toutiao.listener.InterstitialVideoListener
import cn.zalretro.adsuyi.adapter.toutiao.listener.NativeExpressAdapter
import cn.zalretro.adsuyi.adapter.toutiao.listener.SplashAdapter
import cn.zalretro.adsuyi.adapter.toutiao.listener.SplashContainerAdapter
import cn.zalretro.adsuyi.adapter.toutiao.widget.SplashRenderer
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.SplashActivity
import com.rendalio.mili.activity.WithdrawalActivity
import com.rendalio.mili.host.BackendServer
import com.rendalio.mili.TestBackend.waitUntil
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zalverio.library.ad.AdMacroSource
import zalverio.library.ad.model.AdData
import zalverio.library.ad.model.RewardVideoAdData
import zalverio.library.ad.model.VideoAdData
import zalverio.library.util.AdDataParser
import zalverio.library.util.HttpHelper
import zalverio.library.util.MacroReplacer
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.time.Duration

/** J62–J68 and the ad parts of J2 and J52: the ad adapters as the app, the SDK stand-in or the README example drive them. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {

    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        // Each test gets its own backend, which stopServer shuts down.
        server = TestBackend.start()
    }

    @After
    fun stopServer() {
        TestBackend.stop(server)
    }

    /** Every callback an ad listener got, in order, as "event" or "event:detail". */
    private val events = mutableListOf<String>()

    /**
     * Runs main-looper tasks due within ms, advancing the clock. The default 0 runs only tasks
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tourist() {
        // Logs in as a tourist and copies the token from the outer result into user_info, so later
        // requests carry this tourist's identity.
        val answer = RetrofitHelp.getInstance().apiService.touristLogin("ad-jobs").blockingFirst()
        MiLiWenXueApp.userInfo = answer.result.user_info.apply { token = answer.result.token }
    }

    /**
     * A plain Activity taken through create, start and resume by setup.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A container in the host activity's content, laid out to a size. */
    private fun container(activity: Activity, height: Int = 300) = FrameLayout(activity).also {
        // setContentView replaces the activity's content, so each call detaches the container made
        // by the previous call.
        activity.setContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
    }

    private fun adsFor(type: String): JSONArray {
        // Reads the ad list for one type straight from the backend's api/ads, to feed AdDataParser
        // with the server's own JSON.
        val body = URL(server.baseUrl() + "api/ads?type=$type").readText()
        return JSONObject(body).getJSONObject("result").getJSONArray("list")
    }

    /**
     * Collects TextView texts depth-first in child order. Views that are neither add nothing, e.g.
     * a group holding TextView "a", an ImageView and TextView "b" gives [a, b].
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the first TextView whose text starts with prefix, depth-first. A prefix match still
     * finds the skip label while its countdown number changes.
     */
    private fun labelled(view: View, prefix: String): View? = when {
        view is TextView && view.text.startsWith(prefix) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { labelled(view.getChildAt(it), prefix) }
        else -> null
    }

    /**
     * Returns the first view of the given type, checking the root itself before its children.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private val splashListener = object : ADSuyiSplashAdListener {
        override fun onAdReceive(adInfo: ADSuyiAdInfo) { events += "receive" }
        override fun onAdExpose(adInfo: ADSuyiAdInfo) { events += "expose" }
        override fun onAdClick(adInfo: ADSuyiAdInfo) { events += "click" }
        override fun onAdClose(adInfo: ADSuyiAdInfo) { events += "close" }
        override fun onAdSkip(adInfo: ADSuyiAdInfo) { events += "skip" }
        // Ticks are recorded with their remaining milliseconds, so the countdown steps can be
        // compared exactly.
        override fun onADTick(millisUntilFinished: Long) { events += "tick:$millisUntilFinished" }
        override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
    }

    private val bannerListener = object : ADSuyiBannerAdListener {
        override fun onAdReceive(adInfo: ADSuyiAdInfo) { events += "receive" }
        override fun onAdExpose(adInfo: ADSuyiAdInfo) { events += "expose" }
        override fun onAdClick(adInfo: ADSuyiAdInfo) { events += "click" }
        override fun onAdClose(adInfo: ADSuyiAdInfo) { events += "close" }
        override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
    }

    private val interstitialListener = object : ADSuyiInterstitialAdListener {
        override fun onAdReceive(adInfo: ADSuyiAdInfo) { events += "receive" }
        override fun onAdReady(adInfo: ADSuyiAdInfo) { events += "ready" }
        override fun onAdExpose(adInfo: ADSuyiAdInfo) { events += "expose" }
        override fun onAdClick(adInfo: ADSuyiAdInfo) { events += "click" }
        override fun onAdClose(adInfo: ADSuyiAdInfo) { events += "close" }
        override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
    }

    /**
     * Keeps the latest delivered native ads so a test can attach their views.
     */
    private var nativeAds: List<ADSuyiNativeAdInfo> = emptyList()
    private val nativeListener = object : ADSuyiNativeAdListener {
        override fun onAdReceive(adInfos: List<ADSuyiNativeAdInfo>) { events += "receive:${adInfos.size}"; nativeAds = adInfos }
        override fun onAdExpose(adInfo: ADSuyiNativeAdInfo) { events += "expose" }
        override fun onAdClick(adInfo: ADSuyiNativeAdInfo) { events += "click" }
        override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
    }

    // ---- J2 / J62 splash ------------------------------------------------------------------------------------

    /** A cold start after the privacy prompt was accepted and the guide seen, up to the config request. */
    private fun openSplash(): SplashActivity {
        // The three preference flags are written before the activity is built, so they are in
        // place when SplashActivity starts.
        SPUtils.getInstance().put("firstlogin", true)
        SPUtils.getInstance().put("grantPermission", true)
        SPUtils.getInstance().put("guide", true)
        // Two seconds of looper time lets start-up work due in that window run.
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle(2000) }
    }

    @Test
    fun splashAdShowsForNonVipCountsDownAndSkipLeadsOn() {
        // The tourist is logged in first so the splash's requests are made as a signed-in user
        // without a paid order.
        tourist()
        val splash = openSplash()
        val adContainer = splash.findViewById<ViewGroup>(R.id.flAdContainer)
        // Polled because the ad arrives from the backend over HTTP.
        waitUntil("the splash ad") { labelled(adContainer, "跳过") != null }
        // The countdown starts at 5.
        assertTrue(texts(adContainer).containsAll(listOf("开屏推荐", "新书限免", "查看详情", "跳过 5")))
        // One second of looper time moves the countdown from 5 to 4.
        idle(1000)
        assertTrue(texts(adContainer).contains("跳过 4"))
        // The exposure of ad id 1 must reach the backend exactly once.
        waitUntil("the exposure report") { server.adEventCount(1, "show") == 1 }

        labelled(adContainer, "查看详情")!!.performClick()
        // Clicking the action label starts an activity whose data is the backend's page/ad?id=1
        // landing URL.
        assertEquals(server.baseUrl() + "page/ad?id=1", shadowOf(splash).nextStartedActivity.dataString)
        waitUntil("the click report") { server.adEventCount(1, "click") == 1 }
        // Skipping starts MainActivity and finishes the splash.
        labelled(adContainer, "跳过")!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashAdIsLeftOutForVip() {
        tourist()
        // Creating an order and marking it paid makes the tourist a VIP before the splash opens.
        val order = RetrofitHelp.getInstance().apiService.createOrder("1", "2").blockingFirst().result.id
        assertTrue(server.markOrderPaid(order))
        val splash = openSplash()
        waitUntil("the next screen") { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // For a VIP nothing is added to the ad container.
        assertEquals(0, splash.findViewById<ViewGroup>(R.id.flAdContainer).childCount)
    }

    @Test
    fun toutiaoSplashIsShownInTheContainerAndClosesAfterTheCountdown() {
        val activity = host()
        val adContainer = ADSuyiSplashAdContainer(activity).also { container(activity).addView(it) }
        // Through SplashAdapter, receive is reported before the first tick of 5000.
        SplashAdapter(adContainer, "tt-splash", true, splashListener).onSplashAdLoad(TTSplashAd(TextView(activity).apply { text = "头条开屏" }))
        idle()
        assertEquals(listOf("receive", "tick:5000"), events)
        assertTrue(texts(adContainer).containsAll(listOf("头条开屏", "跳过 5")))
        // Six seconds run the whole countdown. The last ticks are 2000 and 1000, then close, with
        // no tick at 0.
        idle(6000)
        assertEquals(listOf("tick:2000", "tick:1000", "close"), events.takeLast(3))

        events.clear()
        val other = ADSuyiSplashAdContainer(activity).also { container(activity).addView(it) }
        // Through SplashContainerAdapter the order flips to tick first, and the rendered container
        // holds only the ad's own text, without a skip label.
        SplashContainerAdapter(SplashRenderer(other), "tt-splash", false, splashListener).onSplashAdLoad(TTSplashAd(TextView(activity).apply { text = "渲染器开屏" }))
        idle()
        assertEquals(listOf("tick:5000", "receive"), events)
        assertEquals(listOf("渲染器开屏"), texts(other))
    }

    // ---- J52 / J66 reward video -----------------------------------------------------------------------------

    @Test
    fun rewardVideoInWithdrawalIsCountedAsAnAdView() {
        tourist()
        val activity = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        val tiers = activity.findViewById<RecyclerView>(R.id.rvWithdrawal)
        // Polled until all three withdrawal tiers have loaded from the backend.
        waitUntil("the withdrawal tiers") { tiers.adapter?.itemCount == 3 }
        idle()
        // Picks the second tier, whose button asks for 0 of 2 videos.
        tiers.getChildAt(1).performClick()
        val button = activity.findViewById<TextView>(R.id.tvWithdrawal)
        assertEquals("看0/2个视频立即提现", button.text.toString())

        activity.findViewById<View>(R.id.rlWithdrawal).performClick()
        // Pressing withdraw opens the reward video in a dialog, which is polled because the ad
        // loads asynchronously.
        waitUntil("the reward video") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val video = find(ShadowDialog.getLatestDialog().window!!.decorView, VideoView::class.java)!!
        // Calling the completion listener directly acts as if playback ended.
        shadowOf(video).onCompletionListener.onCompletion(null)
        // One counted view switches the button to a wait countdown and disables the withdraw row.
        waitUntil("the counted view") { button.text.endsWith("秒后可观看视频") }
        assertFalse(activity.findViewById<View>(R.id.rlWithdrawal).isEnabled)
        val config = RetrofitHelp.getInstance().apiService.withdrawConfig().blockingFirst()
        // The backend now counts one ad view for this user.
        assertEquals(1, config.result.number_ads.count)
        // Ad 9 must have exactly one show and one video_finish report.
        waitUntil("the video reports") { server.adEventCount(9, "show") == 1 && server.adEventCount(9, "video_finish") == 1 }
    }

    // ---- J63 banner ----------------------------------------------------------------------------------------------

    @Test
    fun bannersRenderIntoTheirContainersAndReport() {
        val activity = host()
        val adContainer = container(activity)
        idle()
        val banner = ADSuyiBannerAd(activity, adContainer)
        banner.setListener(bannerListener)
        banner.loadAd("banner-pos")
        waitUntil("the banner") { events.contains("expose") }
        // Loading the banner yields receive, then expose.
        assertEquals(listOf("receive", "expose"), events)
        assertTrue(texts(adContainer).containsAll(listOf("横幅推荐", "热门小说每日更新", "去看看")))
        val bannerView = adContainer.getChildAt(0) as ViewGroup
        // The banner view is the container's first child, and its own first child takes the click.
        bannerView.getChildAt(0).performClick()
        bannerView.findViewById<View>(R.id.adsuyi_admobile_banner_iv_close).performClick()
        // A second expose is recorded before the click, while the backend below still counts one
        // show.
        assertEquals(listOf("receive", "expose", "expose", "click", "close"), events)
        // Ad 3 must have one show and one click report despite the two expose callbacks.
        waitUntil("the reports") { server.adEventCount(3, "show") == 1 && server.adEventCount(3, "click") == 1 }

        events.clear()
        val ttContainer = container(activity)
        val adView = TextView(activity).apply { text = "头条横幅" }
        // BannerListener puts the express ad's view into ttContainer and reports receive and
        // expose, and the click on that view reports click.
        BannerListener(ADSuyiBannerAd(activity, ttContainer), "tt-banner", bannerListener)
            .onNativeExpressAdLoad(listOf(TTNativeExpressAd(adView)))
        idle()
        adView.performClick()
        idle()
        assertEquals(listOf("receive", "expose", "click"), events)
        assertEquals(listOf("头条横幅"), texts(ttContainer))

        // a banner with its own ad key and no size takes its image ad under that key
        var key: String? = null
        // Delegates every callback to bannerListener except onAdReceive, which captures the ad key
        // instead of logging an event.
        val keyed = object : ADSuyiBannerAdListener by bannerListener {
            override fun onAdReceive(adInfo: ADSuyiAdInfo) { key = (adInfo as AdapterAdInfo<*, *>).adKey }
        }
        val plain = container(activity)
        // The view is added to plain itself, so it loads and renders inside that container.
        plain.addView(BannerAdView(activity, "banner-pos", false, false, "banner-key", 0, null, keyed, plain))
        waitUntil("the keyed banner") { key != null }
        // After the key arrives, one idle lets the image ad finish drawing before its text is
        // checked.
        idle()
        assertEquals("banner-key", key)
        assertTrue(texts(plain).contains("横幅推荐"))
    }

    // ---- J64 interstitial ----------------------------------------------------------------------------------------

    @Test
    fun interstitialsShowAndReportUntilClosed() {
        val activity = host()
        val interstitial = ADSuyiInterstitialAd(activity)
        interstitial.setListener(interstitialListener)
        interstitial.loadAd("interstitial-pos")
        // Polled until exposure, which comes after receive and ready.
        waitUntil("the interstitial") { events.contains("expose") }
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        assertTrue(texts(root).containsAll(listOf("插屏推荐", "精选好书", "立即阅读")))
        // Click and close use the adapter's own view ids inside the dialog.
        root.findViewById<View>(R.id.adsuyi_admobile_interstitial_fl_click).performClick()
        root.findViewById<View>(R.id.adsuyi_admobile_interstitial_iv_close).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // As with the banner, expose appears twice before the click.
        assertEquals(listOf("receive", "ready", "expose", "expose", "click", "close"), events)
        // Ad 5 must have one show and one click report.
        waitUntil("the reports") { server.adEventCount(5, "show") == 1 && server.adEventCount(5, "click") == 1 }

        events.clear()
        val adView = TextView(activity).apply { text = "头条插屏" }
        InterstitialListener("tt-inter", ADSuyiInterstitialAd(activity), interstitialListener)
            .onNativeExpressAdLoad(listOf(TTNativeExpressAd(adView)))
        idle()
        // expose is expected only once the ad view sits in a laid-out container.
        val ttContainer = container(activity).apply { addView(adView) }
        idle()
        adView.performClick()
        // Removing the view after the click is what produces close.
        ttContainer.removeView(adView)
        idle()
        assertEquals(listOf("receive", "ready", "expose", "click", "close"), events)

        events.clear()
        val video = InterstitialVideoListener("tt-video", interstitialListener)
        // The full-screen video reports receive on load and ready only once it is cached.
        video.onFullScreenVideoAdLoad(TTFullScreenVideoAd())
        idle()
        video.onFullScreenVideoCached()
        idle()
        assertEquals(listOf("receive", "ready"), events)
    }

    // ---- J65 native express, J67 draw video ----------------------------------------------------------------------

    @Test
    fun nativeExpressAdsAreDeliveredOnceRenderedAndReport() {
        val activity = host()
        val feed = NativeExpressAdapter("feed-pos", 0, 0, ADSuyiNativeAd(activity), "tt-pos", nativeListener)
        feed.onNativeExpressAdLoad(listOf(TTNativeExpressAd(TextView(activity).apply { text = "信息流一" }),
            TTNativeExpressAd(TextView(activity).apply { text = "信息流二" })))
        idle()
        assertEquals(listOf("receive:2"), events)
        val feedContainer = container(activity)
        // Each delivered info is cast to NativeExpressAdWrapper to reach the view that is added to
        // the feed.
        nativeAds.forEach { feedContainer.addView((it as NativeExpressAdWrapper).adapterAdInfo.expressAdView) }
        idle()
        feedContainer.getChildAt(1).performClick()
        idle()
        assertEquals(listOf("信息流一", "信息流二"), texts(feedContainer))
        // Attaching gives one expose per ad, then the click on the second ad.
        assertEquals(listOf("receive:2", "expose", "expose", "click"), events)
    }

    @Test
    fun drawVideoWrapsEveryAdInOneDelivery() {
        val activity = host()
        var received: List<ADSuyiDrawVodAdInfo> = emptyList()
        val ad = TTNativeExpressAd(TextView(activity))
        DrawVodListener(0, 0, ADSuyiDrawVodAd(activity), "tt-draw", object : ADSuyiDrawVodAdListener {
            override fun onAdReceive(adInfos: List<ADSuyiDrawVodAdInfo>) { received = adInfos; events += "receive" }
            override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
        }).onNativeExpressAdLoad(listOf(ad, null, TTNativeExpressAd(TextView(activity))))
        idle()
        assertEquals(listOf("receive"), events)
        assertEquals(2, received.size)
        assertTrue((received[0] as ToutiaoDrawVodAd).adapterAdInfo === ad)
    }

    // ---- J68 ad data helpers -------------------------------------------------------------------------------------

    @Test
    fun adDataHelpersParseReplaceAndFollowRedirects() {
        // The first reward video entry parses into RewardVideoAdData: skip 5, muted 1, progress 3
        // and its end HTML.
        val reward = AdDataParser.parseAdData(adsFor("rewardvod").getString(0), true, true, false, true, 3) as RewardVideoAdData
        assertEquals(listOf(5, 1, 3, "<p>感谢观看</p>"), listOf(reward.skipTime, reward.muted, reward.videoProgress, reward.videoEndHtml))
        // Its single finish report points at the backend's video_finish event for ad 9.
        assertTrue(reward.finishVideoReports.single().endsWith("api/adReport?ad=9&event=video_finish"))
        val interstitials = adsFor("interstitial")
        // Entry 1 of the interstitial list is a plain video, not a reward video.
        val video = AdDataParser.parseAdData(interstitials.getString(1), true, true, true, false, 0)
        assertTrue(video is VideoAdData && video !is RewardVideoAdData && video.isVideo)
        // Entry 0 is a plain image ad, whose image list holds just its imageUrl.
        val image = AdDataParser.parseAdData(interstitials.getString(0), true, true, true, false, 0)!!
        assertEquals(AdData::class.java, image.javaClass)
        assertEquals(listOf("插屏推荐", "立即阅读", listOf(image.imageUrl)), listOf(image.title, image.buttonText, image.imageList))
        // Malformed JSON yields null rather than an exception.
        assertNull(AdDataParser.parseAdData("{not json", false, true, false, false, 0))
        // Empty and null entries are dropped from string lists.
        assertEquals(listOf("a"), AdDataParser.parseStringList(JSONArray("[\"a\", \"\", null]")))

        // Eight distinct values make each macro's replacement identifiable in the result.
        val touch = object : AdMacroSource {
            override fun getDownX() = 1; override fun getDownY() = 2; override fun getUpX() = 3; override fun getUpY() = 4
            override fun getDownSX() = 5; override fun getDownSY() = 6; override fun getUpSX() = 7; override fun getUpSY() = 8
        }
        // Beside the coordinate macros, the brackets in "[1]" come out as lowercase %5b and %5d.
        assertEquals("t?d=1,2&u=3,4&ds=5,6&us=7,8&l=%5b1%5d",
            MacroReplacer.replaceMacros("t?d=IT_CLK_PNT_DOWN_X,IT_CLK_PNT_DOWN_Y&u=IT_CLK_PNT_UP_X,IT_CLK_PNT_UP_Y" +
                "&ds=IT_CLK_PNT_DOWN_SX,IT_CLK_PNT_DOWN_SY&us=IT_CLK_PNT_UP_SX,IT_CLK_PNT_UP_SY&l=[1]", touch))
        // EVENT_TIME becomes whole seconds since the epoch.
        assertEquals("t=${System.currentTimeMillis() / 1000}", MacroReplacer.replaceEventTime("t=EVENT_TIME"))

        // a click tracker that redirects twice before the backend counts the click
        val tracker = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${tracker.address.port}"
        tracker.createContext("/") { ex ->
            val next = if (ex.requestURI.path == "/c1") "/c2" else server.baseUrl() + "api/adReport?ad=4&event=click"
            ex.responseHeaders.set("Location", next)
            // Each answer is a 302 with no body.
            ex.sendResponseHeaders(302, -1)
            ex.close()
        }
        tracker.start()
        try {
            val chain = mutableListOf<String>()
            // chain receives every URL visited in order, the final one included, and that final
            // request reaches the backend.
            HttpHelper.followRedirects("$base/c1", null, 0, chain)
            assertEquals(listOf("$base/c1", "$base/c2", server.baseUrl() + "api/adReport?ad=4&event=click"), chain)
            // Following the chain made the backend count exactly one click for ad 4.
            assertEquals(1, server.adEventCount(4, "click"))
            // resolveRedirectUrl returns the last URL of the chain.
            assertEquals(server.baseUrl() + "api/adReport?ad=4&event=click", HttpHelper.resolveRedirectUrl("$base/c1", null, 0))
        } finally {
            tracker.stop(0)
        }
    }

    // ---- error paths ---------------------------------------------------------------------------------------------

    private val drawListener = object : ADSuyiDrawVodAdListener {
        override fun onAdReceive(adInfos: List<ADSuyiDrawVodAdInfo>) { events += "receive:${adInfos.size}" }
        override fun onAdFailed(error: ADSuyiError) { events += "failed:${error.code}" }
    }

    @Test
    fun emptyAdListsAndTimeoutsAreReportedAsFailures() {
        // Loads the backend's data file relative to the working directory and empties its BANNER
        // and splashad lists.
        val data = JSONObject(String(Files.readAllBytes(java.nio.file.Paths.get("stubs/host/data.json")), Charsets.UTF_8))
        data.getJSONObject("ads").put("BANNER", JSONArray()).put("splashad", JSONArray())
        val file = Files.createTempFile("ads", ".json").also { Files.write(it, data.toString().toByteArray()) }
        // A second backend on a free port serves the emptied copy.
        val noAds = BackendServer(0, file).also { it.start() }
        // Ads now load from the emptied backend.
        System.setProperty("mili.baseUrl", noAds.baseUrl())
        val activity = host()
        try {
            ADSuyiBannerAd(activity, container(activity)).apply { setListener(bannerListener) }.loadAd("banner-pos")
            ADSuyiSplashAd(activity, container(activity)).apply { setListener(splashListener) }.loadAd("splash-pos")
            waitUntil("both failures") { events.size == 2 }
            // An empty ad list gives -10002 for both the banner and the splash.
            assertEquals(listOf("failed:-10002", "failed:-10002"), events)
        } finally {
            noAds.stop()
        }

        events.clear()
        val splashContainer = ADSuyiSplashAdContainer(activity)
        // A null splash ad gives -20110, a timeout -20100, and onError passes the SDK code 40001
        // through.
        SplashAdapter(splashContainer, "tt", true, splashListener).apply { onSplashAdLoad(null); onTimeout(); onError(40001, "x") }
        SplashContainerAdapter(SplashRenderer(splashContainer), "tt", true, splashListener).onTimeout()
        // An empty native list, an empty banner list, a list holding only null, a null video and a
        // null draw list each give -20110.
        NativeExpressAdapter("p", 0, 0, ADSuyiNativeAd(activity), "tt", nativeListener).onNativeExpressAdLoad(emptyList())
        BannerListener(ADSuyiBannerAd(activity, splashContainer), "tt", bannerListener).onNativeExpressAdLoad(emptyList())
        InterstitialListener("tt", ADSuyiInterstitialAd(activity), interstitialListener).onNativeExpressAdLoad(listOf(null))
        InterstitialVideoListener("tt", interstitialListener).onFullScreenVideoAdLoad(null)
        DrawVodListener(0, 0, ADSuyiDrawVodAd(activity), "tt", drawListener).onNativeExpressAdLoad(null)
        idle()
        // 4 splash failures plus 5 of -20110 make 9 events, in call order.
        assertEquals(listOf("failed:-20110", "failed:-20100", "failed:40001", "failed:-20100") + List(5) { "failed:-20110" }, events)
    }

    @Test
    fun renderFailuresLeaveTheAdOut() {
        val activity = host()
        NativeExpressAdapter("p", 0, 0, ADSuyiNativeAd(activity), "tt", nativeListener)
            .onNativeExpressAdLoad(listOf(TTNativeExpressAd(TextView(activity)), TTNativeExpressAd(null), null))
        idle()
        assertEquals(listOf("receive:1"), events)
        NativeExpressAdapter("p", 0, 0, ADSuyiNativeAd(activity), "tt", nativeListener)
            .onNativeExpressAdLoad(listOf(TTNativeExpressAd(null)))
        InterstitialListener("tt", ADSuyiInterstitialAd(activity), interstitialListener)
            .onNativeExpressAdLoad(listOf(TTNativeExpressAd(null)))
        idle()
        // Together the two all-failing loads add a single failed:-1.
        assertEquals(listOf("receive:1", "failed:-1"), events)

        // a banner whose template the SDK cannot draw
        events.clear()
        val bannerContainer = container(activity)
        val broken = object : TTNativeExpressAd(TextView(activity)) {
            // render reports failure with code 7 through the listener captured when the adapter
            // registered it.
            override fun render() = captured!!.onRenderFail(expressAdView, "bad template", 7)
            var captured: ExpressAdInteractionListener? = null
            override fun setExpressInteractionListener(listener: ExpressAdInteractionListener) { captured = listener }
        }
        BannerListener(ADSuyiBannerAd(activity, bannerContainer), "tt", bannerListener).onNativeExpressAdLoad(listOf(broken))
        idle()
        // The banner forwards the render code 7 and adds nothing to its container.
        assertEquals(listOf("failed:7"), events)
        assertEquals(0, bannerContainer.childCount)
    }

    @Test
    fun releasedAdsGetNoCallbacks() {
        val activity = host()
        val adContainer = container(activity)
        idle()
        // release right after loadAd means the backend's later answer must produce no callback.
        ADSuyiBannerAd(activity, adContainer).apply { setListener(bannerListener); loadAd("banner-pos"); release() }

        val splashContainer = ADSuyiSplashAdContainer(activity).also { adContainer.addView(it) }
        // Each adapter below is given an ad and then released before the looper runs.
        SplashAdapter(splashContainer, "tt", true, splashListener).apply { onSplashAdLoad(TTSplashAd(TextView(activity))); release() }
        NativeExpressAdapter("p", 0, 0, ADSuyiNativeAd(activity), "tt", nativeListener).apply {
            onNativeExpressAdLoad(listOf(TTNativeExpressAd(TextView(activity)))); release()
        }
        DrawVodListener(0, 0, ADSuyiDrawVodAd(activity), "tt", drawListener).apply {
            onNativeExpressAdLoad(listOf(TTNativeExpressAd(TextView(activity)))); release()
        }
        InterstitialVideoListener("tt", interstitialListener).apply { onFullScreenVideoAdLoad(TTFullScreenVideoAd()); release() }
        Thread.sleep(1000) // the banner's answer arrives meanwhile
        // A looper second runs anything the late answers posted.
        idle(1000)
        assertEquals(emptyList<String>(), events)
        // The splash container stays the only child, and empty, so no released ad rendered.
        assertEquals(listOf<View>(splashContainer), (0 until adContainer.childCount).map { adContainer.getChildAt(it) })
        assertEquals(0, splashContainer.childCount)
    }
}
