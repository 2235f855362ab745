/*
 * Closes the popup it was given whenever the bound view is clicked, and does nothing else.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView

class VipCenterDismissClickListener(private val popup: BasePopupView) : View.OnClickListener {
    override fun onClick(v: View) {
        popup.dismiss()
    }
}
