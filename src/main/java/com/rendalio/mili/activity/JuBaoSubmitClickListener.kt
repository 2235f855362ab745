/*
 * Handles a tap on the report popup's submit button. It reads the selected reason from the
 * activity's JuBaoResonAdapter and the typed detail from the popup, then passes both to
 * ReadingActivity.reportBook with the literal "4".
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.EditText
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R

class JuBaoSubmitClickListener :
  View.OnClickListener {
  private val invoker: JuBaoPopupInvoker
  private val popup: BasePopupView

  constructor(popup: BasePopupView, invoker: JuBaoPopupInvoker) {
    this.popup = popup
    this.invoker = invoker
  }

  override fun onClick(v: View) {
    val activity = invoker.activity
    val adapter = getJuBaoResonAdapter(activity)
    val selectedPosition = getJuBaoResonAdapter(invoker.activity).selectedPosition
    val item = adapter.getItem(selectedPosition)
    val input =
      popup.findViewById<EditText>(R.id.etJuBaoDetail)
    activity.reportBook("4", item, input.text.toString())
  }
}
