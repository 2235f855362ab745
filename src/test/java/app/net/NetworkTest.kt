/*
 * Drives real Retrofit calls against a local HttpServer, so the code in each answer envelope
 * decides which BaseObserver hook runs and which toast or dialog appears. startServer points
 * RetrofitHelp at the server through the mili.baseUrl property and clears its INSTANCE, so the
 * next getInstance builds a client for that address; stopServer undoes both. Each test stores a
 * JSON body in answers and runs the observable through call, which pumps the Robolectric main
 * looper until the observer reports done. The test then checks the Recorder, the toast or the
 * dialog. queries keeps every request's parameters for the SignInterceptor tests.
 */
package app.net

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.dialog.BlackListTipDialog
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.activity.AboutUsActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.UserInfoEntity
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.time.Duration
import java.util.Collections

/** The server's answer envelope through BaseObserver, and the parameters SignInterceptor adds. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private lateinit var server: HttpServer
    private lateinit var activity: Activity
    /** Path -> JSON answer of the local server. */
    private val answers = mutableMapOf<String, String>()
    /** Query parameters of each request the server got, in order. */
    private val queries: MutableList<Map<String, String>> = Collections.synchronizedList(mutableListOf())

    @Before
    fun startServer() {
        // Port 0 lets the OS pick a free port, and the real port is read back from server.address
        // when building the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            queries.add(parseQuery(exchange.requestURI.rawQuery))
            val body = (answers[exchange.requestURI.path] ?: "").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            // With no stored answer the body is empty, which gives 404 with length -1 (no body).
            // Otherwise the exact byte count is sent, e.g. a 40-byte JSON gives 200 with
            // Content-Length 40.
            exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Retrofit requires a base URL that ends in a slash, hence the trailing "/".
        useServer("http://127.0.0.1:${server.address.port}/")
        // A fresh user and an empty device token keep signing parameters from an earlier test out
        // of this one.
        MiLiWenXueApp.userInfo = UserInfoEntity()
        MiLiWenXueApp.deviceToken = ""
        // Waiter hands this activity to BaseObserver, so it must exist before any call is made.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        // Clearing the property and INSTANCE makes the next test build a new client instead of
        // reusing one aimed at this stopped server.
        server.stop(0)
        System.clearProperty("mili.baseUrl")
        RetrofitHelp.INSTANCE = null
    }

    private fun useServer(baseUrl: String) {
        System.setProperty("mili.baseUrl", baseUrl)
        // Without resetting INSTANCE, getInstance would keep returning a client built for the
        // previous address.
        RetrofitHelp.INSTANCE = null
    }

    /**
     * Splits on "&" and then on the first "=" only, so a value containing "=" stays whole and a
     * key without "=" maps to "". A null query gives an empty map, and a repeated key keeps its
     * last value. E.g. "uid=42&mobile=" gives {uid=42, mobile=}.
     */
    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    /** Records failures and errors; subclasses say when a success is done. */
    private open inner class Waiter : BaseObserver<BaseResponse<String>>(activity) {
        var failure: BaseResponse<String>? = null
        var error: Throwable? = null
        /**
         * Set only inside callbacks, which run on the main looper when call idles it; call polls
         * this flag to stop waiting.
         */
        var done = false

        override fun onFailResponse(tBaseResponse: BaseResponse<String>) {
            // super runs first, so the base class's toast or dialog is shown before the tests
            // inspect it.
            super.onFailResponse(tBaseResponse)
            failure = tBaseResponse
            done = true
        }

        override fun onError(e: Throwable) {
            // super runs first, so the base class's network-error toast is in place when the test
            // reads it.
            super.onError(e)
            error = e
            done = true
        }
    }

    /** Records what reaches onSuccessResponse. */
    private open inner class Recorder : Waiter() {
        var success: BaseResponse<String>? = null

        /**
         * Setting done here ends the wait in call for successful answers.
         */
        override fun onSuccessResponse(tBaseResponse: BaseResponse<String>) {
            success = tBaseResponse
            done = true
        }
    }

    /** Runs the call the way the screens do (io thread, answer on the main thread) and waits for it. */
    private fun <R : Waiter> call(observable: Observable<BaseResponse<String>>, recorder: R): R {
        // subscribeOn(io) sends the request off the test thread. observeOn(mainThread) queues the
        // callbacks on the main looper, which under Robolectric runs only when idled, hence the
        // loop below.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder)
        val deadline = System.currentTimeMillis() + 10_000
        while (!recorder.done) {
            shadowOf(Looper.getMainLooper()).idle()
            // Fails the test with "no answer" once ten seconds pass without a callback.
            assertTrue("no answer", System.currentTimeMillis() < deadline)
            // The short sleep gives the io thread time to finish the request between looper
            // passes.
            Thread.sleep(5)
        }
        // A final idle runs work the callbacks posted, such as showing a toast or dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return recorder
    }

    private fun answerConfig(json: String): Observable<BaseResponse<String>> {
        // The answer is stored before the request goes out, which happens only when call
        // subscribes.
        answers["/api/getAppConfig"] = json
        return RetrofitHelp.getInstance().apiService.getAppConfig()
    }

    /** Text of the last toast (the utilcode toast puts its text in the toast's view). */
    private fun lastToast(): String? {
        // Null means no toast was shown since the last ShadowToast.reset.
        val toast = ShadowToast.getLatestToast() ?: return null
        // Falls back to the message TextView inside the toast's view when the shadow holds no
        // text.
        return ShadowToast.getTextOfLatestToast()?.toString()
            ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    @Test
    fun code0ReachesOnSuccessResponseWithTheResult() {
        // A code 0 envelope reaches onSuccessResponse with result fields and current_time parsed,
        // and shows no toast.
        val recorder = call(answerConfig("""{"code":0,"msg":"ok","current_time":1700000000,"result":{"splash_ad":1,"novel_share_url":"https://share/"}}"""), Recorder())
        assertNull(recorder.failure)
        assertEquals(1, recorder.success!!.result.splash_ad)
        assertEquals("https://share/", recorder.success!!.result.novel_share_url)
        assertEquals(1700000000L, recorder.success!!.current_time)
        assertNull(lastToast())
    }

    @Test
    fun code10055AsksForLoginUnlessTheErrorToastIsOff() {
        // Code 10055 goes to onFailResponse, and the base class shows a login prompt instead of
        // the server's msg.
        val recorder = call(answerConfig("""{"code":10055,"msg":"token expired"}"""), Recorder())
        assertNull(recorder.success)
        assertEquals(10055, recorder.failure!!.code)
        assertEquals("请先登录", lastToast())

        // Resetting ensures the second check sees only toasts from the next call.
        ShadowToast.reset()
        call(answerConfig("""{"code":10055,"msg":"token expired"}"""), object : Recorder() {
            // Overriding showErrorToast to false suppresses the toast for the same code.
            override fun showErrorToast() = false
        })
        assertNull(lastToast())
    }

    @Test
    fun code10057ShowsTheBlacklistDialogWithTheReason() {
        // Code 10057 opens BlackListTipDialog with msg in tvReason, and shows no toast.
        call(answerConfig("""{"code":10057,"msg":"账号已被封禁"}"""), Recorder())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BlackListTipDialog)
        assertTrue(dialog.isShowing)
        assertEquals("账号已被封禁", dialog.findViewById<TextView>(R.id.tvReason).text.toString())
        assertNull(lastToast())
    }

    @Test
    fun anotherCodeShowsItsMessageUnlessTheErrorToastIsOff() {
        // Any other code shows its msg as the toast.
        val recorder = call(answerConfig("""{"code":40001,"msg":"余额不足"}"""), Recorder())
        assertNull(recorder.success)
        assertEquals("余额不足", lastToast())

        ShadowToast.reset()
        call(answerConfig("""{"code":40001,"msg":"余额不足"}"""), object : Recorder() {
            override fun showErrorToast() = false
        })
        assertNull(lastToast())
    }

    @Test
    fun aNetworkErrorReachesOnError() {
        // Binding a socket only to read its port and then closing it leaves a port that refuses
        // connections. Only onError runs, with the network_error text as the toast.
        val closedPort = ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        useServer("http://127.0.0.1:$closedPort/")
        val recorder = call(RetrofitHelp.getInstance().apiService.getAppConfig(), Recorder())
        assertTrue(recorder.error != null)
        assertNull(recorder.success)
        assertNull(recorder.failure)
        assertEquals(activity.getString(R.string.network_error), lastToast())
    }

    @Test
    fun aSubscriberHidesTheLoadingItShowedForAnyPage() {
        val screen = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // startPage 2 shows that the loading dialog appears for a page other than the first.
        screen.startPage = 2
        val subscriber = object : ApiResponseSubscriber<BaseResponse<String>>(screen) {
            override fun onSuccess(t: BaseResponse<String>) {}
        }
        // Constructing the subscriber with the screen is enough to show the screen's loading
        // dialog.
        assertTrue(screen.mLoadingDialog!!.isShow)
        subscriber.accept(BaseResponse())
        // idleFor gives posted or delayed main-thread work up to one second to run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(screen.mLoadingDialog!!.isShow)
    }

    @Test
    fun signInterceptorSendsTheUserOnEveryRequest() {
        // Every user field is set, so each parameter the interceptor adds can be checked by value.
        MiLiWenXueApp.userInfo = UserInfoEntity().apply {
            uid = 42; token = "tok-42"; type = "1"; mobile = 13800000000L
        }
        MiLiWenXueApp.deviceToken = "push-1"
        call(answerConfig("""{"code":0,"msg":"ok"}"""), Recorder())
        // single() also asserts that exactly one request was made.
        val query = queries.single()
        assertEquals("42", query["uid"])
        assertEquals("13800000000", query["mobile"])
        assertEquals("tok-42", query["token"])
        assertEquals("push-1", query["device_token"])
        assertEquals("1", query["client_type"])
    }

    @Test
    fun signInterceptorSendsATouristsMobileOnlyOnceAfterItWasEntered() {
        MiLiWenXueApp.userInfo = UserInfoEntity().apply {
            // A tourist flagged with logintype: the mobile is sent on the first request only,
            // after which it is "" and logintype reads false. uid goes out every time.
            uid = 7; token = "tourist"; type = "2"; mobile = 13900000000L; logintype = true
        }
        call(answerConfig("""{"code":0,"msg":"ok"}"""), Recorder())
        call(answerConfig("""{"code":0,"msg":"ok"}"""), Recorder())
        assertEquals(listOf("13900000000", ""), queries.map { it["mobile"] })
        assertEquals(listOf("7", "7"), queries.map { it["uid"] })
        assertFalse(MiLiWenXueApp.userInfo.logintype)

        queries.clear()
        // An empty UserInfoEntity still sends uid, as "".
        MiLiWenXueApp.userInfo = UserInfoEntity()
        call(answerConfig("""{"code":0,"msg":"ok"}"""), Recorder())
        assertEquals("", queries.single()["uid"])
    }
}
