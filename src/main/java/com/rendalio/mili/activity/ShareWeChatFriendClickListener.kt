package com.rendalio.mili.activity

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.umeng.socialize.bean.SHARE_MEDIA
import app.dispatch.ShareHelper

class ShareWeChatFriendClickListener :
  View.OnClickListener {
  private val invoker: SharePopupInvoker
  private val popup: BasePopupView

  constructor(popup: BasePopupView, invoker: SharePopupInvoker) {
    this.popup = popup
    this.invoker = invoker
  }

  /**
   * The share runs inside the Runnable handed to popup.dismissWith, not directly in onClick. It shares to
   * WEIXIN_CIRCLE, and the activity is passed twice.
   */
  override fun onClick(v: View) {
    popup.dismissWith(Runnable {
      val activity = invoker.activity
      ShareHelper.shareBook(
        activity, getBookInfo(activity),
        SHARE_MEDIA.WEIXIN_CIRCLE, activity
      )
    })
  }
}
