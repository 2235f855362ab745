package com.common.widget.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.mylhyl.circledialog.CircleDialog

/**
 * A title and message dialog with a negative and a positive button, built on CircleDialog.
 */
class MessageDialogBuilder {

    /**
     * Every setter changes this one builder and returns this, so calls chain.
     */
    private val builder = CircleDialog.Builder()

    /** Dialog width as a share of the screen width, e.g. 0.8f. */
    fun setWidthScale(scale: Float): MessageDialogBuilder = apply { builder.setWidth(scale) }

    fun setCancelable(cancelable: Boolean): MessageDialogBuilder =
        apply { builder.setCancelable(cancelable) }

    fun setCanceledOnTouchOutside(cancel: Boolean): MessageDialogBuilder =
        apply { builder.setCanceledOnTouchOutside(cancel) }

    fun setTitle(title: String): MessageDialogBuilder = apply { builder.setTitle(title) }

    /**
     * The message becomes CircleDialog's text.
     */
    fun setMessage(message: String): MessageDialogBuilder = apply { builder.setText(message) }

    fun setNegativeButton(text: String, listener: View.OnClickListener?): MessageDialogBuilder =
        apply { builder.setNegative(text, listener) }

    fun setPositiveButton(text: String, listener: View.OnClickListener): MessageDialogBuilder =
        apply { builder.setPositive(text, listener) }

    /** Shows nothing without a fragment manager (the caller's fragment is detached). */
    fun show(manager: FragmentManager?) {
        manager?.let { builder.show(it) }
    }
}
