package com.rendalio.mili

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.rendalio.mili.entity.ResultEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.UUID

class MiLiWenXueApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // context is lateinit, so getContext() before this line throws.
        context = this
        Utils.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        // Read before the token and config are set up; setAppConfig stamps it onto each later
        // config too.
        udid = readUdid()
        appConfig.udid = udid
        // the session token the logins keep (SP "token") is the one requests carry
        userInfo.token = SPUtils.getInstance().getString("token")
        // every SmartRefreshLayout ends its refresh and load-more through its header and footer
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

    /** ANDROID_ID, else an id made once and kept. */
    private fun readUdid(): String {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // A blank or missing ANDROID_ID falls back to a random UUID kept in the "device"
        // preferences, so it stays the same across launches until app data is cleared.
        if (!androidId.isNullOrBlank()) return androidId
        val prefs = getSharedPreferences("device", Context.MODE_PRIVATE)
        return prefs.getString("udid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("udid", it).apply() }
    }

    companion object {
        private lateinit var context: Context

        fun getContext(): Context = context

        /** The current user: type "1" an account, "2" a tourist, blank nobody; token its session. */
        @JvmField
        var userInfo: UserInfoEntity = UserInfoEntity()
        /**
         * The same object as userInfo, under another name.
         */
        var user: UserInfoEntity
            get() = userInfo
            set(value) { userInfo = value }

        /** The server's configuration (getAppConfig), with this device's udid. */
        @JvmField
        var appConfig: ResultEntity<*> = ResultEntity<Any>()

        fun setAppConfig(config: ResultEntity<*>) {
            // Every new config gets this device's udid, as the startup config does.
            config.udid = udid
            appConfig = config
        }

        @JvmField
        var udid: String = ""

        /** The push token of this device. */
        @JvmField
        var deviceToken: String = ""

        /** A user who logged in with an account, not a tourist. */
        fun isLogin(): Boolean = userInfo.type == "1"

        /**
         * A blank, missing or non-numeric type gives 0.
         */
        fun getUserType(): Int = userInfo.type?.toIntOrNull() ?: 0
    }
}
