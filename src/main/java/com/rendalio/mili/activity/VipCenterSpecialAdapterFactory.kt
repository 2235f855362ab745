/*
 * Hands out a new VipSpecialBtnAdapter on each invoke; the object keeps no state of its own.
 */
package com.rendalio.mili.activity

import com.rendalio.mili.adapter.VipSpecialBtnAdapter

object VipCenterSpecialAdapterFactory : () -> VipSpecialBtnAdapter {
    override fun invoke(): VipSpecialBtnAdapter {
        return VipSpecialBtnAdapter()
    }
}
