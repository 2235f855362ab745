package com.rendalio.mili

import android.os.Looper
import app.db.BookRepository
import app.net.RetrofitHelp
import com.rendalio.mili.entity.ResultEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.host.BackendServer
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.Executors

/** Starts the backend replacement on 127.0.0.1 for a test and points the app's base-URL setting at it. */
object TestBackend {

    /** [edit], where given, changes a copy of the data file that this server runs on. */
    fun start(edit: ((JSONObject) -> Unit)? = null): BackendServer {
        // The edit is applied to a fresh parse of stubs/host/data.json, read relative to the
        // working directory, and written to a new temp file, so the shared file is never changed.
        val server = if (edit == null) BackendServer(0) else BackendServer(0, Files.createTempFile("data", ".json").also {
            val data = JSONObject(String(Files.readAllBytes(Paths.get("stubs/host/data.json")), Charsets.UTF_8)).also(edit)
            Files.write(it, data.toString().toByteArray())
        })
        server.start()
        // The property is set before the cached instances are cleared, so whatever is created next
        // reads the new base URL.
        System.setProperty("mili.baseUrl", server.baseUrl())
        RetrofitHelp.INSTANCE = null
        BookRepository.INSTANCE = null
        // The user and config are reset so state left by an earlier test does not carry over; the
        // config keeps the app's udid.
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

    /**
     * Points the app at a front on 127.0.0.1 that passes each call (path and query) to [answer], which may hold it
     * back or give its own answer, and otherwise forwards it to [server]. Stop it with [HttpServer.stop].
     */
    fun front(server: BackendServer, answer: (String) -> String?): HttpServer {
        // Port 0 lets the system pick a free port, read back from the address below.
        val front = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        front.createContext("/") { ex ->
            val call = ex.requestURI.toString()
            // Dropping the leading slash avoids a double slash when baseUrl() ends in one, as the
            // front's own URL does.
            val body = (answer(call) ?: URL(server.baseUrl() + call.removePrefix("/")).readText()).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // A pool is used so that a call held back in answer does not block the other calls.
        front.executor = Executors.newCachedThreadPool()
        front.start()
        System.setProperty("mili.baseUrl", "http://127.0.0.1:${front.address.port}/")
        RetrofitHelp.INSTANCE = null
        return front
    }

    /** Runs the main looper until [done] holds: network answers arrive from a background thread. */
    fun waitUntil(what: String, timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // idle() runs what background threads posted to the main looper, including the network
            // answers.
            shadowOf(Looper.getMainLooper()).idle()
            // a view or adapter the answer creates may not be there yet
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(20)
        }
        // fail throws, so the test stops here with the name of what it waited for.
        fail("timed out waiting for $what")
    }
}
