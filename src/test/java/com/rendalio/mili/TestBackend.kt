package com.rendalio.mili

import android.os.Looper
import app.db.BookRepository
import app.net.RetrofitHelp
import com.rendalio.mili.entity.ResultEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.host.BackendServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts the backend replacement on 127.0.0.1 for a test and points the app's base-URL setting at it. */
object TestBackend {

    fun start(): BackendServer {
        val server = BackendServer(0)
        server.start()
        System.setProperty("mili.baseUrl", server.baseUrl())
        RetrofitHelp.INSTANCE = null
        BookRepository.INSTANCE = null
        MiLiWenXueApp.userInfo = UserInfoEntity()
        MiLiWenXueApp.appConfig = ResultEntity<Any>().apply { udid = MiLiWenXueApp.udid }
        return server
    }

    fun stop(server: BackendServer) {
        server.stop()
        System.clearProperty("mili.baseUrl")
        RetrofitHelp.INSTANCE = null
        // screens of this test stay registered on the event bus; the next test starts with a new bus
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds: network answers arrive from a background thread. */
    fun waitUntil(what: String, timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // a view or adapter the answer creates may not be there yet
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
