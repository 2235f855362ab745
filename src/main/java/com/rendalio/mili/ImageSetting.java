/*
 * Registers a Glide module that sets Glide's disk cache to a 200 MB cache named glide_cache in the
 * app's internal cache directory; no extra components are registered.
 */
package com.rendalio.mili;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class ImageSetting implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The size limit is 1024 * 1024 * 200 = 209,715,200 bytes; the L suffix makes the product
        // a long.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", 1024 * 1024 * 200L));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
