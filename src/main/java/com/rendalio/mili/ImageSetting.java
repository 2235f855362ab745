package com.rendalio.mili;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import h.d.a.d_2;
import h.d.a.j_2;
import h.d.a.q.o.b0.g_2;
import h.d.a.s.c_2;

public class ImageSetting implements c_2 {

    @Override
    public void a(@NonNull Context context, @NonNull d_2 builder) {
        // Disk cache named "glide_cache" capped at 1024 * 1024 * 200 bytes, which is 200 MiB.
        builder.a(new g_2(context, "glide_cache", 1024 * 1024 * 200L));
    }

    @Override
    public void a(@NonNull Context context, @NonNull Glide glide, @NonNull j_2 registry) {

    }
}
