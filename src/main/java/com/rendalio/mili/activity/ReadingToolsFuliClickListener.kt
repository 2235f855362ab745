/*
 * Click handler paired with the popup from ReadingToolsPopupFactory, doing its work only in the
 * dismissal callback so the popup is gone before anything else happens.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import app.model.GoToSignEvent
import org.greenrobot.eventbus.EventBus

/**
 * Leaves the reader for the main screen and posts a GoToSignEvent.
 */
class ReadingToolsFuliClickListener(
        private val popup: BasePopupView,
        private val factory: ReadingToolsPopupFactory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismissWith(Runnable {
            ReadingActivity.requestToggleMenu(factory.activity, true)
            MainActivity.start(factory.activity)
            // This goes out on the default EventBus last, after MainActivity.start, so only
            // subscribers registered at that moment receive it.
            EventBus.getDefault().post(GoToSignEvent())
        })
    }
}
