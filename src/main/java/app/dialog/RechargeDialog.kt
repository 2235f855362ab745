/*
 * Builds a full-width popup from the dialog_recharge layout that shows a tip message with its
 * second part in red. It offers three buttons. Close only dismisses the popup. Recharge and WeChat
 * login first run the callback passed to the constructor and then dismiss. All wiring happens in
 * init, so the popup is ready as soon as it is constructed.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.rendalio.mili.R

class RechargeDialog(paramActivity: Activity,
                     private val onRecharge: () -> Unit,
                     private val onWechatLogin: () -> Unit) :
        PopupWindow() {
    private var activity: Activity = paramActivity

    private var context: Context? = null
    private var tipsView: TextView? = null
    private var rechargeView: TextView? = null
    private var wechatLoginView: TextView? = null
    private var closeView: ImageView? = null

    init {
        contentView = LayoutInflater.from(paramActivity).inflate(R.layout.dialog_recharge, null)
        context = paramActivity
        // The safe casts give null when an id is missing from the layout, and the later `?.` calls
        // then skip that view. A view of a different type would throw ClassCastException.
        tipsView = contentView?.findViewById(R.id.tvTips) as TextView?
        rechargeView = contentView?.findViewById(R.id.tvRecharge) as TextView?
        wechatLoginView = contentView?.findViewById(R.id.tvWechatLogin) as TextView?
        closeView = contentView?.findViewById(R.id.ivClose) as ImageView?

        val message = "建议您微信登录，我们将在云端保障虚拟财产的安全，游客账户信息仅保存在本地设备，删除无法恢复。"
        val span = SpannableStringBuilder(message)
        // The message is 46 characters long, so the range 24 to 46 colours everything from the
        // 25th character to the end. If the text changes, these offsets must change with it, or
        // setSpan throws.
        span.setSpan(ForegroundColorSpan(Color.RED), 24, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsView?.text = span

        closeView?.setOnClickListener {
            dismiss()
        }
        rechargeView?.setOnClickListener {
            // The callback runs before dismiss, so the popup is still showing while the callback
            // executes.
            onRecharge()
            dismiss() }
        wechatLoginView?.setOnClickListener {
            onWechatLogin()
            dismiss() }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
