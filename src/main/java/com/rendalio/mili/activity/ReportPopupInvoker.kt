/*
 * Builds the BookBaoCuoCenterDialog popup anchored at the activity's vBottom view with
 * moveUpToKeyboard(false). It wires the close icon to a dismiss listener and the submit button to
 * ReportSubmitClickListener, which gets this invoker so it can reach the activity.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R
import com.rendalio.mili.dialog.BookBaoCuoCenterDialog
import com.lxj.xpopup.XPopup

class ReportPopupInvoker(val activity: ReadingActivity) :
  () -> BasePopupView {
  override fun invoke(): BasePopupView {
    val popup = XPopup.Builder(activity)
      .atView(activity.findViewById<View>(R.id.vBottom))
      .moveUpToKeyboard(false)
      .asCustom(BookBaoCuoCenterDialog(activity))
    popup.findViewById<ImageView>(R.id.ivCloseDialog)
      .setOnClickListener(ReportCloseClickListener(popup))
    val submit = popup.findViewById<TextView>(R.id.tvBtnSubmit)
    submit.setOnClickListener(ReportSubmitClickListener(popup, this))
    return popup
  }
}
