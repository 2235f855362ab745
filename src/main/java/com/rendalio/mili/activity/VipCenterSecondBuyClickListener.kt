/*
 * Second buy button, behaving like VipCenterBuyClickListener but storing pay type "1" and handing
 * VipCenterSecondLoginCallback to the login popup. It checks cbAgree first and then branches on
 * MiLiWenXueApp.user.type to reach login or startPay.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.CheckBox
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup

class VipCenterSecondBuyClickListener(val activity: VipCenterActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val agree = activity.findViewById<CheckBox>(R.id.cbAgree).isChecked

        if (!agree) {
            ToastUtils.showLong("请您勾选《会员订阅服务条款》才能购买")
            // The box is clicked twice, so its checked state ends where it began while any click
            // listener on it fires twice.
            activity.findViewById<CheckBox>(R.id.cbAgree).performClick()
            activity.findViewById<CheckBox>(R.id.cbAgree).performClick()
            return
        }

        val payType = "1"
        // This is set before any branch, so the login callback and startPay both see pay type "1".
        VipCenterActivity.setPayType(activity, payType)
        // Null or blank user.type shows the login popup, which cannot be closed by an outside
        // touch or by back; "2" goes to openLoginPopup instead.
        val token = MiLiWenXueApp.user.type
        if (token.isNullOrBlank()) {
            //弹窗：需要登录
            XPopup.Builder(activity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(LoginPopWindow(activity, VipCenterSecondLoginCallback(this)))
                    .show()
        } else {
            if (MiLiWenXueApp.user.type == "2") {
                VipCenterActivity.openLoginPopup(activity)
            } else {
                VipCenterActivity.startPay(activity)
            }
        }
    }
}
