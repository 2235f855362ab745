package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.rendalio.mili.R

/**
 * Tells a user whose account the server has blocked (response code 10057) why, with the reason
 * the server sent.
 */
class BlackListTipDialog(context: Context) : Dialog(context) {

    private val reasonView: TextView

    init {
        val rootView = View.inflate(context, R.layout.dialog_black_list_tip, null)
        reasonView = rootView.findViewById(R.id.tvReason)
        rootView.findViewById<TextView>(R.id.tvBtnConfirm).setOnClickListener { dismiss() }
        setContentView(rootView)
        // Clears the default dialog frame so the layout's own background shape shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * While the dialog is showing, a further call only swaps the text.
     */
    fun showReason(reason: String) {
        reasonView.text = reason
        if (!isShowing) {
            show()
        }
    }
}
