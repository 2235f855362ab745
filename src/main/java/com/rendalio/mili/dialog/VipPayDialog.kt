/*
 * Shows a partial-shadow popup whose content is the dialog_vip_pay layout.
 */
package com.rendalio.mili.dialog

import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView
import com.rendalio.mili.R

class VipPayDialog : PartShadowPopupView {
    constructor(context: Context) : super(context)

    override fun getImplLayoutId(): Int = R.layout.dialog_vip_pay
}
