package com.rendalio.mili.activity

/**
 * Function bound to one activity; invoke calls paySuccess on it.
 */
class VipCenterPaySuccessReference(
        private val activity: VipCenterActivity
) : () -> Unit {
    override fun invoke() {
        activity.paySuccess()
    }
}
