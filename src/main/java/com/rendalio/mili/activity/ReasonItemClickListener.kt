/*
 * Forwards each item click to the given BaoCuoResonAdapter's select with the clicked position,
 * ignoring the adapter and view that the click callback supplies.
 */
package com.rendalio.mili.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.adapter.BaoCuoResonAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ReasonItemClickListener :
  OnItemClickListener {
  private val reasonAdapter: BaoCuoResonAdapter

  constructor(reasonAdapter: BaoCuoResonAdapter) {
    this.reasonAdapter = reasonAdapter
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    reasonAdapter.select(position)
  }
}
