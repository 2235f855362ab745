/*
 * Report entry of the tools popup: after the popup closes, it calls requestToggleMenu on the
 * reader and then shows the popup returned by getBaoCuoPopup.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView

class ReadingToolsReportClickListener(
        private val popup: BasePopupView,
        private val factory: ReadingToolsPopupFactory)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismissWith(Runnable {
            ReadingActivity.requestToggleMenu(factory.activity, true)
            ReadingActivity.getBaoCuoPopup(factory.activity).show()
        })
    }
}
