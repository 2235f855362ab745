/*
 * Share entry of the tools popup: once it has dismissed, it calls requestToggleMenu on the reader
 * and then shows the popup from getSharePopup.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView

class ReadingToolsShareClickListener(
        private val popup: BasePopupView,
        private val factory: ReadingToolsPopupFactory)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismissWith(Runnable {
            ReadingActivity.requestToggleMenu(factory.activity, true)

            ReadingActivity.getSharePopup(factory.activity).show()
        })
    }
}
