/*
 * Click handler tied to the tools popup from ReadingToolsPopupFactory; nothing happens until the
 * popup has fully dismissed, and the factory supplies the activity.
 */
package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import app.model.GoToBookShelfEvent
import org.greenrobot.eventbus.EventBus

/**
 * Leaves the reader for the main screen and posts a GoToBookShelfEvent.
 */
class ReadingToolsBookShelfClickListener(
        private val popup: BasePopupView,
        private val factory: ReadingToolsPopupFactory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismissWith(Runnable {
            ReadingActivity.requestToggleMenu(factory.activity, true)
            MainActivity.start(factory.activity)
            // This is posted after the menu toggle and after MainActivity.start, so subscribers on
            // the default bus receive it once the main screen has been requested.
            EventBus.getDefault().post(GoToBookShelfEvent())
        })
    }
}
