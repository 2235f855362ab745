package app.dispatch

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import java.util.Locale

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
object DataCleanManager {

    fun getTotalCacheSize(context: Context): String {
        // externalCacheDir is null when external storage is unavailable; it then counts as zero.
        val size = FileUtils.getLength(context.cacheDir) +
                (context.externalCacheDir?.let { FileUtils.getLength(it) } ?: 0L)
        return formatSize(size)
    }

    fun clearAllCache(context: Context) {
        // Empties the folders but keeps the folders themselves.
        FileUtils.deleteAllInDir(context.cacheDir)
        context.externalCacheDir?.let { FileUtils.deleteAllInDir(it) }
    }

    /** "0K" below one kilobyte, then K, M or G with two decimals. */
    private fun formatSize(bytes: Long): String {
        // 1536 bytes gives 1.5, shown as "1.50K". Units stop at G, so 2048 GB shows "2048.00G".
        val kb = bytes / 1024.0
        if (kb < 1) return "0K"
        val units = arrayOf("K", "M", "G")
        var value = kb
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }
}
