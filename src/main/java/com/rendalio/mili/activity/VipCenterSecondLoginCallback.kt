/*
 * Login popup callback for the second buy button; it calls startWeChatLogin on that listener's
 * activity.
 */
package com.rendalio.mili.activity

class VipCenterSecondLoginCallback(private val second: VipCenterSecondBuyClickListener) : (() -> Unit) {
    override fun invoke() {
        VipCenterActivity.startWeChatLogin(second.activity)
    }
}
