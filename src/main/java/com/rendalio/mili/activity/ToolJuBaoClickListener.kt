package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView

class ToolJuBaoClickListener :
  View.OnClickListener {
  private val factory: ReadingToolsPopupFactory
  private val popup: BasePopupView

  constructor(popup: BasePopupView, factory: ReadingToolsPopupFactory) {
    this.popup = popup
    this.factory = factory
  }

  /**
   * The deferred work toggles the menu first, then calls show() on the popup returned by
   * getJuBaoPopup.
   */
  override fun onClick(v: View) {
    // The report popup is shown only after this popup has finished dismissing. Because hide is
    // true, the menu is always closed.
    popup.dismissWith(Runnable {
      ReadingActivity.requestToggleMenu(factory.activity, true)
      getJuBaoPopup(factory.activity).show()
    })
  }
}
