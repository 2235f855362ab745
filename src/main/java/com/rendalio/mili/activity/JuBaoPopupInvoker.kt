/*
 * Builds the report popup anchored at the reading activity's vBottom view. It fills in the hotline
 * text only when the app config has a report_mobile value. It wires the close icon and the submit
 * button to listeners that hold this popup. The invoker passes itself to the submit listener,
 * which reads the activity through it.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.dialog.BookJuBaoCenterDialog
import com.lxj.xpopup.XPopup

class JuBaoPopupInvoker(val activity: ReadingActivity) :
  () -> BasePopupView {
  override fun invoke(): BasePopupView {
    val popup = XPopup.Builder(activity)
      .atView(activity.findViewById<View>(R.id.vBottom))
      .moveUpToKeyboard(false)
      .asCustom(BookJuBaoCenterDialog(activity))
    val resultEntity =
      MiLiWenXueApp.appConfig
    // If either the config or report_mobile is null, tvJuBaoHotLine is left untouched.
    if (resultEntity != null) {
      val report_mobile = resultEntity.report_mobile
      if (report_mobile != null) {
        val message = "举报热线：$report_mobile"
        val textview = popup.findViewById<TextView>(R.id.tvJuBaoHotLine)
        textview.text = message
      }
    }
    popup.findViewById<ImageView>(R.id.ivCloseDialog)
      .setOnClickListener(JuBaoCloseClickListener(popup))
    val submit = popup.findViewById<TextView>(R.id.tvBtnSubmit)
    submit.setOnClickListener(JuBaoSubmitClickListener(popup, this))
    return popup
  }
}
