/*
 * Handed to LoginPopWindow by VipCenterBuyClickListener; invoking it calls startWeChatLogin on
 * that listener's activity.
 */
package com.rendalio.mili.activity

class VipCenterLoginCallback(private val buy: VipCenterBuyClickListener) : (() -> Unit) {
    override fun invoke() {
        VipCenterActivity.startWeChatLogin(buy.activity)
    }
}
