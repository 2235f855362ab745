/*
 * Builds a full-width popup for the newcomer red envelope from popup_new_comer, filling the amount
 * through the amount_yuan string and loading the picture with ImageLoader. The action button calls
 * onAction before it dismisses, so the caller's navigation starts while the popup is still up; the
 * close button only dismisses. The caller still has to show the window itself.
 */
package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.dispatch.ImageLoader
import com.rendalio.mili.R

/**
 * The newcomer red envelope: its picture and amount, a button that runs [onAction] (the caller
 * opens the withdrawal page) and a close button.
 */
class NewComerWindow(activity: Activity,
                     amount: String,
                     image: String,
                     private val onAction: () -> Unit) :
        PopupWindow() {

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_new_comer, null)
        contentView.findViewById<TextView>(R.id.tvAmount).text =
                activity.getString(R.string.amount_yuan, amount)
        ImageLoader.loadImage(activity, image, contentView.findViewById<ImageView>(R.id.ivImage))
        contentView.findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tvAction).setOnClickListener {
            onAction()
            dismiss()
        }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
