// Stand-in for the ByteDance (Pangle) ad SDK's splash ad, which is not served here: the ad is the
// plain view it is made with.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {

    private final View splashView;

    public TTSplashAd(View splashView) {
        this.splashView = splashView;
    }

    public View getSplashView() {
        return splashView;
    }
}
