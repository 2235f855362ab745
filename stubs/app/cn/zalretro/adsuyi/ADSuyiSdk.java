// Stand-in for the ad-mediation SDK (not available here): the SDK entry. Its ads are served by the
// admobile adapter in the app, which loads them from the ad library's client.
package cn.zalretro.adsuyi;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

public class ADSuyiSdk {

    private static final ADSuyiSdk INSTANCE = new ADSuyiSdk();

    private final ImageLoader imageLoader = new ImageLoader();

    private ADSuyiSdk() {
    }

    public static ADSuyiSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in needs no set-up: it logs the settings and is ready.
     */
    public void init(Context context, ADSuyiInitConfig config) {
        ADSuyiLogUtil.d("init: " + config);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Loads ad images with Glide.
     */
    public static class ImageLoader {

        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
