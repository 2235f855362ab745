/*
 * Handles the buy button. It refuses to continue until cbAgree is ticked, stores pay type "2" on
 * the activity, and then chooses between a login popup, openLoginPopup and startPay based on
 * MiLiWenXueApp.user.type.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.CheckBox
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup

class VipCenterBuyClickListener(val activity: VipCenterActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val agree = activity.findViewById<CheckBox>(R.id.cbAgree).isChecked

        if (!agree) {
            ToastUtils.showLong("请您勾选《会员订阅服务条款》才能购买")
            // The two clicks toggle the box and toggle it back, so it stays unticked while any
            // click listener on it still runs twice.
            activity.findViewById<CheckBox>(R.id.cbAgree).performClick()
            activity.findViewById<CheckBox>(R.id.cbAgree).performClick()
            return
        }

        val payType = "2"
        // The pay type is stored before the login branch, so it is already set when startPay or
        // the login callback runs later.
        VipCenterActivity.setPayType(activity, payType)
        // The value called token is really user.type: null or blank opens LoginPopWindow with
        // VipCenterLoginCallback, "2" calls openLoginPopup, and any other value calls startPay.
        val token = MiLiWenXueApp.user.type
        if (token.isNullOrBlank()) {
            //弹窗：需要登录
            XPopup.Builder(activity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(LoginPopWindow(activity, VipCenterLoginCallback(this)))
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
