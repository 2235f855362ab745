package com.rendalio.mili.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference bound to one activity; invoke calls paySuccess on it.
 */
class VipCenterPaySuccessReference(
        activity: VipCenterActivity
) : FunctionReference(0, activity), (() -> Unit) {
    override fun invoke() {
        (receiver as VipCenterActivity).paySuccess()
    }

    override fun getName() = "paySuccess"

    override fun getOwner(): KDeclarationContainer = VipCenterActivity::class

    /**
     * The JVM signature names a method with no arguments that returns void.
     */
    override fun getSignature() = "paySuccess()V"
}
