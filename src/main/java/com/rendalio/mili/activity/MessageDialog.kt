package com.rendalio.mili.activity

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R

class MessageDialog(context: Context, private val goToNextActivity: () -> Unit) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tvSumbit).setOnClickListener {
            // dismiss() runs before the callback, so the popup is told to close before the next screen
            // is opened.
            dismiss()
            goToNextActivity()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_message
    }
}
