/*
 * Implements ConfigDialog with an onConfig that leaves the dialog params unchanged.
 */
package com.rendalio.mili.activity

import com.mylhyl.circledialog.params.DialogParams
import com.mylhyl.circledialog.callback.ConfigDialog

object NoOpDialogListener : ConfigDialog {
  override fun onConfig(params: DialogParams) {}
}
