/*
 * Static helpers that put text, a URI or an intent on the system clipboard and read them back,
 * each fetching the clipboard service from the application returned by Utils.getApp. Writers
 * replace the whole primary clip with a one-item clip. Readers look only at the first item and
 * return null when there is no clip or it has no items.
 */
package app.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

public final class ClipboardUtils {

    /**
     * Construction always throws, so the helpers are reached only through the static methods.
     */
    public ClipboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    /**
     * Copy the text to clipboard.
     * @param text The text.
     */
    public static void copyText(final CharSequence text) {
        ClipboardManager cliboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        cliboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
    /**
     * Return the text of clipboard.
     * @return the text of clipboard
     */
    public static CharSequence getText() {
        ClipboardManager cliboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cliboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // coerceToText turns a non-text first item, such as a URI or an intent, into text, so
            // this can return a value even when the clip was not written by copyText.
            return clip.getItemAt(0).coerceToText(Utils.getApp()) ;
        }
        return null;
    }
    /**
     * Return the uri of clipboard.
     *
     * @return the uri of clipboard
     */
    public static Uri getUri() {
        ClipboardManager cliboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cliboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // Returns null when the first item carries no URI, for example a clip written by
            // copyText.
            return clip.getItemAt(0).getUri();
        }
        return null;
    }
    public static void copyUri(final Uri uri) {
        ClipboardManager cliboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // ClipData.newUri uses the content resolver to look up the URI's MIME type for the clip
        // description.
        cliboard.setPrimaryClip(ClipData.newUri(Utils.getApp().getContentResolver(), "uri", uri));
    }
    public static void copyIntent(final Intent intent) {
        ClipboardManager cliboard = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The intent is stored as the clip's only item and can be read back with getIntent.
        cliboard.setPrimaryClip(ClipData.newIntent("intent", intent));
    }
    /**
     * Return the intent of clipboard.
     *
     * @return the intent of clipboard
     */
    public static Intent getIntent() {
        ClipboardManager cliboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cliboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            return clip.getItemAt(0).getIntent();
        }
        return null;
    }
}
