/*
 * Click handler that ReadingToolsPopupFactory builds with its own popup; every step waits until
 * that popup has finished its dismissal.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import app.model.GoToBookCityEvent
import org.greenrobot.eventbus.EventBus

/**
 * Leaves the reader for the main screen and posts a GoToBookCityEvent.
 */
class ReadingToolsBookCityClickListener(
        private val popup: BasePopupView,
        private val factory: ReadingToolsPopupFactory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismissWith(Runnable {
            ReadingActivity.requestToggleMenu(factory.activity, true)
            MainActivity.start(factory.activity)
            // This is posted only after MainActivity.start has been called, and it reaches
            // whichever subscribers are registered on the default bus at that moment.
            EventBus.getDefault().post(GoToBookCityEvent())
        })
    }
}
