package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView

class JuBaoCloseClickListener :
  View.OnClickListener {
  private val popup: BasePopupView

  constructor(popup: BasePopupView) {
    this.popup = popup
  }

  /**
   * Only calls popup.dismiss(); the clicked view is ignored.
   */
  override fun onClick(v: View) {
    popup.dismiss()
  }
}
