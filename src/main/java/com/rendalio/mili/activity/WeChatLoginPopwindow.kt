/*
 * A centred popup that inflates dialog_wechat_login; tapping ivBindWeChat dismisses it first and
 * then runs the caller-supplied goToNextActivity callback.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.view.View

import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

class WeChatLoginPopwindow(context: Context,private val goToNextActivity: () -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_wechat_login

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.ivBindWeChat).setOnClickListener {
            dismiss()
            goToNextActivity()
        }
    }
}
