/*
 * A centered popup that shows two privacy-policy notices with a clickable link span in each. Both
 * links open the same policy page. Tapping agree dismisses the popup and then runs
 * goToNextActivity. Tapping disagree only shows a toast, so the popup stays open until the user
 * agrees.
 */
package com.rendalio.mili.activity

import am.widget.multiactiontextview.MultiActionTextView
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.lxj.xpopup.core.CenterPopupView
import com.rendalio.mili.R
import am.widget.multiactiontextview.MultiActionClickableSpan
import com.blankj.utilcode.util.ToastUtils

class PrivateZhengCeTipPopUpWindow(context: Context,private val goToNextActivity:()->Unit) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_private_zheng_ce_tip
    }


    /**
     * When the device is online, opens the hosted policy page. Offline, it opens the copy bundled
     * in the app's assets, so the link still works.
     */
    private fun openPrivateWeb(){
        if(NetworkUtils.isConnected()){
            WebviewActivity.start(context, "https://dev.app.example/api/wap/privacyPolicy")
        }else{
            WebviewActivity.start(context, "file:///android_asset/private_knows.html")
        }
    }

    override fun onCreate() {
        super.onCreate()
        val tvPrivateTip1 = findViewById<MultiActionTextView>(R.id.tvPrivateTip1)

        val tvPrivateTip2 = findViewById<MultiActionTextView>(R.id.tvPrivateTip2)



        // The span covers characters 18 to 24 of the string it is set with. If the wording in
        // private_update_tip changes, this range must move so it stays on the link text.
        val tip1Link: MultiActionClickableSpan = MultiActionClickableSpan(18, 24, ContextCompat.getColor(context, R.color.blue), true, true,  object : MultiActionClickableSpan.OnTextClickedListener{
            override fun onTextClicked(view: View?, action: MultiActionClickableSpan?) {
                openPrivateWeb()
            }
        })

        // Same range as tip1Link, but applied to private_update_tip2, so both strings must place
        // the link text at the same characters.
        val tip2Link: MultiActionClickableSpan = MultiActionClickableSpan(18, 24, ContextCompat.getColor(context, R.color.blue), true, true,  object : MultiActionClickableSpan.OnTextClickedListener{
            override fun onTextClicked(view: View?, action: MultiActionClickableSpan?) {
                openPrivateWeb()
            }
        })

        tvPrivateTip1.setText(context.getString(R.string.private_update_tip),arrayOf(tip1Link))

        tvPrivateTip2.setText(context.getString(R.string.private_update_tip2),arrayOf(tip2Link))


        findViewById<View>(R.id.tvBtnNotAgree).setOnClickListener {
            ToastUtils.showShort("您需要同意《隐私政策》方可使用本软件")
        }

        // The popup is dismissed before the callback runs, so the next screen never opens behind a
        // visible popup.
        findViewById<View>(R.id.tvBtnAgree).setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                goToNextActivity()
            }

        })
    }

}
