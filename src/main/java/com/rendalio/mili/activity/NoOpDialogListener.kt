package com.rendalio.mili.activity

import com.mylhyl.circledialog.params.DialogParams
import h.r.a.e.d_2

/**
 * A stateless singleton whose callback ignores the dialog params entirely.
 */
object NoOpDialogListener : d_2 {
  override fun a(params: DialogParams) {}
}
