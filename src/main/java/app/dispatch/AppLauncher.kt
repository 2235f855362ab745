package app.dispatch

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

/**
 * Opens a link, another installed app, or an app's page in the app market.
 */
object AppLauncher {

    /**
     * [target] with a scheme ("https://...", "market://...") is opened as a link. Otherwise it is a
     * package name: another app that is installed is started, and any other package (this app
     * itself, or one not installed) is shown in the app market.
     */
    fun launch(context: Context?, target: String) {
        // A null context does nothing and shows no toast.
        if (context == null) return
        val intent = if (target.contains("://")) {
            Intent(Intent.ACTION_VIEW, Uri.parse(target))
        } else {
            // This app's own package is never started; it falls through to its market page.
            val installed = if (target != context.packageName) {
                context.packageManager.getLaunchIntentForPackage(target)
            } else null
            installed ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$target"))
        }
        try {
            // NEW_TASK lets a context that is not an activity start the intent.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("没有可以打开的应用")
        }
    }
}
