/*
 * Reads and writes strings in one private SharedPreferences file, opened through the AdmAdConfig
 * context on every call. getString returns an empty string for a missing key.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static SharedPreferences getPrefs() {
        return AdmAdConfig.getInstance().getContext().getSharedPreferences("com.ciba.data",
                Context.MODE_PRIVATE);
    }

    public static String getStringOrDefault(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putString(String key, String val) {
        // apply updates the in-memory values at once and writes to disk in the background.
        getPrefs().edit().putString(key, val).apply();
    }

    public static String getString(String key) {
        return getStringOrDefault(key, "");
    }
}
