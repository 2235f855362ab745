package cn.zalretro.adsuyi.adapter.toutiao.widget;

import cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer;
import cn.zalretro.adsuyi.adapter.toutiao.adinfo.SplashAdWrapper;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Shows a loaded splash ad of this platform in the SDK's splash container, with the default skip
 * view.
 */
public class SplashRenderer {

    public ADSuyiSplashAdContainer container;

    public SplashRenderer(ADSuyiSplashAdContainer container) {
        this.container = container;
    }

    public void render(TTSplashAd ad, SplashAdWrapper adInfo, boolean allowSkip) {
        // Without a container, an ad or a wrapper nothing is rendered.
        if (container == null || ad == null || adInfo == null) {
            return;
        }
        // The listener is set before render(); once the wrapper is released it is null.
        container.setSplashAdListener(adInfo.getAdListener());
        container.render(adInfo, ad.getSplashView(),
                ADSuyiViewUtil.getDefaultSkipView(container.getContext()), allowSkip, true);
    }
}
