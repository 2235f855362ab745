/*
 * Builds the share popup at the activity's vBottom view. It fills in the book name, the
 * monthly-read line, the category and the cover from getBookInfo. It wires the close button and
 * the two share buttons to listeners that hold this popup and this invoker.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dispatch.ImageLoader
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R
import com.rendalio.mili.dialog.BookShareDialog
import com.lxj.xpopup.XPopup

/**
 * Unlike the report popups, the builder chain here has no moveUpToKeyboard(false) call.
 */
class SharePopupInvoker(val activity: ReadingActivity) :
  () -> BasePopupView {
  override fun invoke(): BasePopupView {
    val popup = XPopup.Builder(activity)
      .atView(activity.findViewById<View>(R.id.vBottom))
      .asCustom(BookShareDialog(activity))
    popup.findViewById<ImageView>(R.id.ivCloseDialog)
      .setOnClickListener(ShareCloseClickListener(popup))
    popup.findViewById<TextView>(R.id.tvBookName)
      .setText(getBookInfo(activity)?.title)
    // hits_month is joined with a suffix that reads "read this book".
    popup.findViewById<TextView>(R.id.tvBookReadNum)
      .setText(getBookInfo(activity)?.hits_month + "阅读此书")
    popup.findViewById<TextView>(R.id.tvBookCategory) // 书籍分类
      .setText(getBookInfo(activity)?.category_name)
    // The safe calls above tolerate a missing book info, but a null here throws, after the three
    // text fields are already set.
    val url = getBookInfo(activity)!!.pic
    ImageLoader.loadImage(activity, url, popup.findViewById<ImageView>(R.id.ivBookCover))
    popup.findViewById<TextView>(R.id.tvShareWeChat)
      .setOnClickListener(ShareWeChatClickListener(popup, this))
    popup.findViewById<TextView>(R.id.tvShareWeChatFriend)
      .setOnClickListener(ShareWeChatFriendClickListener(popup, this))
    return popup
  }
}
