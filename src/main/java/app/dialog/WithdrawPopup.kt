package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.rendalio.mili.R
import com.rendalio.mili.activity.WithdrawalActivity

/**
 * Shown when a tourist asks to withdraw [amount]: tourists must log in with WeChat first. The
 * login button starts the withdrawal page's WeChat login, which goes on to the withdrawal once
 * the login succeeds.
 */
class WithdrawPopup(activity: Activity, amount: String) : PopupWindow() {

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_withdraw, null)
        contentView.findViewById<TextView>(R.id.tvAmount).text =
                activity.getString(R.string.amount_yuan, amount)
        contentView.findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tvWechatLogin).setOnClickListener {
            // Closes first, then logs in. In any host but WithdrawalActivity the button only
            // closes the popup.
            dismiss()
            (activity as? WithdrawalActivity)?.onWeChatLogin()
        }

        // Full width, content height and a transparent background, so the layout's own shape
        // shows.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
