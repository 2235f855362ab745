// Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize, not served): the WeChat sign-in service, answered on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WeChat counts as installed. A sign-in completes with a profile made from this device's ANDROID_ID:
 * the same device always gets the same openid and unionid.
 */
public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Always true in this stub, unlike Umeng's UMShareAPI, which reports whether the platform's
     * app is installed on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = stableId("openid:" + androidId);
        final Map<String, String> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("unionid", stableId("unionid:" + androidId));
        profile.put("screen_name", "微信用户" + openid.substring(0, 4));
        // No picture comes with the stand-in's profile: the app shows its own default avatar.
        profile.put("iconurl", "");
        listener.onStart(platform);
        handler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, profile));
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(() -> listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap()));
    }

    /** Nothing is started in another app, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String stableId(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
