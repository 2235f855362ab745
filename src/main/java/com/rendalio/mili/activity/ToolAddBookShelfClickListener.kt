/*
 * On tap, dismisses the tools popup, then asks BookShelfUtil to add the current book to the shelf.
 * It passes a BookShelfInterface callback that updates tvReadAddBookShelf in the same popup. The
 * callback makes the label follow the outcome: after a removal it offers adding, and after an add
 * it offers removal.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.bookshelf.callback.BookShelfInterface
import app.dispatch.BookShelfUtil

class ToolAddBookShelfClickListener :
  View.OnClickListener {
  private val factory: ReadingToolsPopupFactory
  private val popup: BasePopupView

  constructor(popup: BasePopupView, factory: ReadingToolsPopupFactory) {
    this.popup = popup
    this.factory = factory
  }

  override fun onClick(v: View) {
    // The work is deferred into popup.dismissWith. The menu toggle runs before the shelf call, and a null
    // book info throws at the !!.
    popup.dismissWith(Runnable {
      ReadingActivity.requestToggleMenu(factory.activity, true)
      val activity = factory.activity
      BookShelfUtil.addBookToShelf(activity, getBookInfo(activity)!!, object : BookShelfInterface {
        // Resets the label to "add to bookshelf" and puts the add icon in the top drawable slot,
        // above the text.
        override fun onRemovedFromShelf(entity: BookInfoEntity) {
          val addBookShelf =
            popup.findViewById<TextView>(R.id.tvReadAddBookShelf)
          addBookShelf.text = "加入书架"
          popup.findViewById<TextView>(R.id.tvReadAddBookShelf)
            .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_add_bookshelf, 0, 0)
        }

        // Switches the label to "remove from bookshelf" and puts the remove icon in the top
        // drawable slot.
        override fun onAddedToShelf(entity: BookInfoEntity) {
          val addBookShelf =
            popup.findViewById<TextView>(R.id.tvReadAddBookShelf)
          addBookShelf.text = "移除书架"
          popup.findViewById<TextView>(R.id.tvReadAddBookShelf)
            .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_remove_bookshelf, 0, 0)
        }
      })
    })
  }
}
