/*
 * Shows an app-update dialog with the version name and feature text from a VersionInfoEntity.
 * onCreate builds the layout on the first show. For that reason, showVersionInfo calls show before
 * it looks up any views, and notUpdateListen must be called after that. isOpenBrowser is true from
 * show until the dialog is dismissed. Upgrade type 2 hides the cancel button and its divider. Back
 * presses and outside touches cannot close the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.app.common.util.AppContextHolder
import com.app.common.util.ScreenUtils
import com.app.common.util.UpdateConfig
import com.rendalio.mili.R
import com.rendalio.mili.entity.VersionInfoEntity
import app.dispatch.AppLauncher

/**
 * app update dialog.
 */
class UpdateAppDialog(context: Context) : Dialog(context) {

    /**
     * This flag is set true in show and reset to false by every dismiss path.
     */
    var isOpenBrowser = false

    fun hideCancellBtn() {
        findViewById<TextView>(R.id.tvBtnCancell).visibility = View.GONE
        findViewById<View>(R.id.vDivider).visibility = View.GONE
    }

    fun showVersionInfo(checkUpdateResult: VersionInfoEntity) {
        // Views exist only after onCreate, which runs during the first show. Calling findViewById
        // before this point would fail.
        show()
        if (checkUpdateResult.upgrade == 2) { // no cancel button for this upgrade type
            hideCancellBtn()
        }
        findViewById<TextView>(R.id.tvVersionName).text = checkUpdateResult.version
        findViewById<TextView>(R.id.tvUpdateContent).text = checkUpdateResult.features
    }

    /**
     * Call this after showVersionInfo; it replaces the cancel listener set in onCreate, which
     * requires the content view to exist.
     */
    fun notUpdateListen(cancell: () -> Unit) {
        // This listener replaces the plain dismiss set in onCreate. It clears the flag, dismisses,
        // and then runs the callback.
        findViewById<TextView>(R.id.tvBtnCancell).setOnClickListener {
            isOpenBrowser = false
            dismiss()
            cancell()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = View.inflate(AppContextHolder.context(), R.layout.dialog_update_app_tip, null)
        rootView.findViewById<TextView>(R.id.tvBtnCancell).setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.tvBtnConfirm).setOnClickListener {
            // Confirm opens the download URL from UpdateConfig, not from the entity, and leaves
            // the dialog open.
            AppLauncher.launch(context, UpdateConfig.downloadUrl())
        }
        // Every dismissal clears the flag, whichever button caused it.
        setOnDismissListener { isOpenBrowser = false }

        // Long feature text scrolls inside the TextView, and its scrollbar stays visible.
        rootView.findViewById<TextView>(R.id.tvUpdateContent).movementMethod = ScrollingMovementMethod.getInstance()
        rootView.findViewById<TextView>(R.id.tvUpdateContent).isScrollbarFadingEnabled = false


        setContentView(rootView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        isOpenBrowser = true
        // lp is read before super.show and written back afterwards. Integer division applies, so a
        // 1080 px screen gives 1080 / 5 * 4 = 864 px and a 1079 px screen gives 860 px.
        val lp = window!!.attributes
        super.show()
        lp.width = ScreenUtils.screenWidth() / 5 * 4
        window!!.attributes = lp
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
