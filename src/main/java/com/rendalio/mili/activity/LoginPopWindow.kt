/*
 * Centered login popup offering WeChat login, a link to the account login screen, and a close
 * button. onCreate builds the statement text with two clickable ranges that open the user
 * agreement and privacy policy pages, then sets up each button. The WeChat button will not
 * continue until the consent checkbox is ticked. Once it is, the button dismisses the popup and
 * then runs the action callback supplied by the caller.
 */
package com.rendalio.mili.activity

import am.widget.multiactiontextview.MultiActionTextView
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R
import am.widget.multiactiontextview.MultiActionClickableSpan
import com.blankj.utilcode.util.ToastUtils

/**
 * action is the caller's login step; this class never inspects it and runs it only from the WeChat
 * button after consent is given.
 */
class LoginPopWindow(context: Context, private val action: () -> Unit) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // The first span's listener opens the user agreement and the second opens the privacy
        // policy, both in WebviewActivity.
        val spans = arrayOf(
            MultiActionClickableSpan(8, 18, ContextCompat.getColor(context, R.color.book_score_color),
                false, true, object : MultiActionClickableSpan.OnTextClickedListener {
                    override fun onTextClicked(widget: View?, span: MultiActionClickableSpan?) {
                        openUserAgreementWeb()
                    }
                }),
            MultiActionClickableSpan(19, 25, ContextCompat.getColor(context, R.color.book_score_color),
                false, true, object : MultiActionClickableSpan.OnTextClickedListener {
                    override fun onTextClicked(widget: View?, span: MultiActionClickableSpan?) {
                        openPrivacyPolicyWeb()
                    }
                }),
        )
        findViewById<MultiActionTextView>(R.id.tvStatement).setText(R.string.user_login, spans)
        //跳转到账号登录页面
        findViewById<TextView>(R.id.tvOtherLogin).setOnClickListener {
            LoginActivity.start(context)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.llWechatLogin).setOnClickListener {
            // The checkbox is read at click time, so ticking it after the toast is enough for the
            // next tap to go through.
            if (!findViewById<CheckBox>(R.id.cbSoftUser).isChecked) {
                ToastUtils.showLong("请您勾选《个人信息保护声明》及《隐私政策》才能登陆")
                // 点击两次，勾选状态不变
                findViewById<CheckBox>(R.id.cbSoftUser).performClick()
                findViewById<CheckBox>(R.id.cbSoftUser).performClick()
                return@setOnClickListener
            } else {
                // The popup call runs before action, so the callback starts with this
                // dialog already handled.
                dismiss()
                action()
            }
        }
        findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.activity_login_dialog
    }

    private fun openPrivacyPolicyWeb() {
        // When online, the privacy policy is loaded from the server; offline, it falls back to a
        // copy bundled in the app's assets, so the page still opens without a network.
        if (NetworkUtils.isConnected()) {
            WebviewActivity.start(
                context,
                "https://books.example/api/wap/privacyPolicy"
            )
        } else {
            WebviewActivity.start(context, "file:///android_asset/private_knows.html")
        }
    }

    /**
     * Unlike the privacy policy, the user agreement has no offline fallback and always loads the
     * remote page.
     */
    private fun openUserAgreementWeb() {
        WebviewActivity.start(
            context, "https://books.example/api/wap/userAgreement"
        )
    }

}
