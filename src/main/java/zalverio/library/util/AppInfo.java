/*
 * Reads the host app's package name, version name and PackageInfo through the context held by the
 * AdmAdConfig singleton. A failed lookup gives null or an empty string instead of an exception.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getPackageName() {
        return AdmAdConfig.getInstance().getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            PackageInfo pkg = getPackageInfo();
            if (pkg != null) {
                return pkg.versionName;
            }
        } catch (Exception e) {
        }
        // Reached when no package info was found or reading it threw.
        return "";
    }

    public static PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static PackageManager getPackageManager() {
        return AdmAdConfig.getInstance().getContext().getPackageManager();
    }
}
