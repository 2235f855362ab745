/*
 * Base for Glide bitmap transformations: the final transform checks the requested size, replaces
 * the original-size marker with the input bitmap's own dimensions, and passes the bitmap and
 * Glide's shared bitmap pool to the subclass's transform. If the subclass returns the very same
 * bitmap, the incoming resource is passed back as is. Otherwise the new bitmap is wrapped in a
 * pool-backed resource. Subclasses also supply equals, hashCode and the disk cache key, which
 * Glide uses to tell transformations apart.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                             int outWidth, int outHeight) {

        // Util.isValidDimensions accepts positive sizes or the original-size marker, so any other
        // value fails here before the pool or the bitmap is touched.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException(
                    "Cannot apply transformation on width: " + outWidth + " or height: "
                            + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap inBitmap = resource.get();

        // Integer.MIN_VALUE means the original size
        if (outWidth == Integer.MIN_VALUE) {
            outWidth = inBitmap.getWidth();
        }
        if (outHeight == Integer.MIN_VALUE) {
            outHeight = inBitmap.getHeight();
        }

        Bitmap outBitmap = transform(context.getApplicationContext(), bitmapPool, inBitmap, outWidth,
                outHeight);

        // When the subclass hands back its input, the original resource is reused instead of
        // wrapping the same bitmap in a second pool-backed resource.
        if (inBitmap.equals(outBitmap)) {
            return resource;
        } else {
            return BitmapResource.obtain(outBitmap, bitmapPool);
        }
    }

    public abstract Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                                     @NonNull Bitmap toTransform, int outWidth, int outHeight);

    /**
     * Gives the target the source's density, so a redrawn copy displays at the same scale as its
     * input.
     */
    public void copyDensity(@NonNull Bitmap source, @NonNull Bitmap target) {
        target.setDensity(source.getDensity());
    }

    @Override
    public abstract void updateDiskCacheKey(@NonNull MessageDigest messageDigest);

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
