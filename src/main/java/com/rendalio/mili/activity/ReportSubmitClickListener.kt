/*
 * On submit, takes the item at selectedPosition from the activity's BaoCuoResonAdapter and the
 * text of etBaoCuoDetail, and sends them to ReadingActivity.reportBook with the literal "5"; the
 * JuBao counterpart uses "4" and a different EditText.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.EditText
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R

class ReportSubmitClickListener :
  View.OnClickListener {
  private val invoker: ReportPopupInvoker
  private val popup: BasePopupView

  constructor(popup: BasePopupView, invoker: ReportPopupInvoker) {
    this.popup = popup
    this.invoker = invoker
  }

  override fun onClick(v: View) {
    val activity = invoker.activity
    val adapter = getBaoCuoResonAdapter(activity)
    val selectedPosition = getBaoCuoResonAdapter(invoker.activity).selectedPosition
    val item = adapter.getItem(selectedPosition)
    val input =
      popup.findViewById<EditText>(R.id.etBaoCuoDetail)
    activity.reportBook("5", item, input.text.toString())
  }
}
