// Stand-in for the ad library's config part, which is not available here.
package zalverio.library.config;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class AdmAdConfig {

    private static final AdmAdConfig INSTANCE = new AdmAdConfig();

    private AdmAdConfig() {
    }

    public static AdmAdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The application, as utilcode's Utils knows it.
     */
    public Context getContext() {
        return Utils.getApp();
    }
}
