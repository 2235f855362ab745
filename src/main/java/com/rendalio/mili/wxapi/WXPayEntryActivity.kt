package com.rendalio.mili.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.rendalio.mili.util.IPayView
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/**
 * WeChat opens this activity (the SDK requires this package and name) with the result of a
 * payment. It hands the result to the screen bound last with bindActivity, then closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * The paying screen. WeChat starts a new instance of this activity, not the one the
         * screen bound itself to, so the binding is shared by all instances.
         */
        private var payView: WeakReference<IPayView>? = null
    }

    /**
     * Any instance can bind, because the binding is shared. The reference is weak, so a closed
     * screen is not kept alive.
     */
    fun bindActivity(view: IPayView) {
        payView = WeakReference(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in line with the latest result.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // An intent that is not a WeChat result has nothing to report.
        if (!WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only pay responses reach the view, but every response closes the activity.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is a completed payment; any other code (failed, cancelled) is not.
            val view = payView?.get()
            // With no bound screen, or one already collected, the result is dropped.
            if (resp.errCode == 0) view?.wxSuccess() else view?.wxFailed()
        }
        finish()
    }
}
