/*
 * Returns a new FuliProductAdapter on every invoke; as a Kotlin object it keeps no state between
 * calls.
 */
package com.rendalio.mili.activity

import com.rendalio.mili.adapter.FuliProductAdapter

object VipCenterFuliAdapterFactory : () -> FuliProductAdapter {
    override fun invoke(): FuliProductAdapter {
        return FuliProductAdapter()
    }
}
