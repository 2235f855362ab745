package com.rendalio.mili.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.adapter.JuBaoResonAdapter
import h.f.a.b.a.t.g_2

class JuBaoReasonItemClickListener :
  g_2 {
  private val reasonAdapter: JuBaoResonAdapter

  constructor(reasonAdapter: JuBaoResonAdapter) {
    this.reasonAdapter = reasonAdapter
  }

  /**
   * Passes the tapped position on to the reason adapter. The adapter and view arguments are
   * ignored.
   */
  override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    reasonAdapter.select(position)
  }
}
