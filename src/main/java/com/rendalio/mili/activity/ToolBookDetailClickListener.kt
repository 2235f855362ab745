/*
 * Closes the reading activity and opens BookDetailActivity for its book, using the same activity
 * as the context; a null book info throws at the !!.
 */
package com.rendalio.mili.activity

import android.view.View

class ToolBookDetailClickListener :
  View.OnClickListener {
  private val factory: ReadingToolsPopupFactory

  constructor(factory: ReadingToolsPopupFactory) {
    this.factory = factory
  }

  override fun onClick(v: View) {
    factory.activity.finish()
    val activity = factory.activity
    BookDetailActivity.start(activity, getBookInfo(activity)!!)
  }
}
