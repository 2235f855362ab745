/*
 * Forwards each item click to the given JuBaoResonAdapter's select with the clicked position; the
 * adapter and view passed by the click callback are ignored.
 */
package com.rendalio.mili.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.adapter.JuBaoResonAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class JuBaoReasonItemClickListener :
  OnItemClickListener {
  private val reasonAdapter: JuBaoResonAdapter

  constructor(reasonAdapter: JuBaoResonAdapter) {
    this.reasonAdapter = reasonAdapter
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    reasonAdapter.select(position)
  }
}
