/*
 * Glide transformation that redraws a bitmap with rounded corners on a chosen subset of its four
 * corners. The radius comes from a dimension resource that is resolved to pixels at transform
 * time. The corner type picks which corners use that radius. The bitmap keeps its own size, and
 * the requested output size is ignored. Drawing fills a same-size ARGB_8888 bitmap from the pool
 * through a shader of the input, clipped to a rounded-rect path. equals, hashCode and the disk
 * cache key all derive from the resource id and the corner type, so Glide caches each combination
 * separately.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RadiusTransform extends BitmapTransformation {
    /**
     * Hashed into hashCode and written first into the disk cache key, which keeps this
     * transformation's keys apart from others that might write the same int bytes.
     */
    public static final String ID = "com.example.lib.common.util.transformation.GlideRadiusTransform";
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * A dimension resource id, not a pixel count; applyCorners resolves it with getDimension on
     * every transform, while equality and cache keys use the id itself.
     */
    public final int radius;

    /**
     * Selects the corners that get the radius; its ordinal feeds hashCode and the disk cache key.
     */
    public final CornerType cornerType;

    /**
     * 圆角
     *
     * @param radius 半径
     */
    public RadiusTransform(@DimenRes int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap bitmap,
                            int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result always has the input bitmap's
        // dimensions.
        return roundBitmap(context, pool, bitmap);
    }

    private Bitmap roundBitmap(Context context, BitmapPool pool, Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // pool.get hands back a cleared bitmap, so everything outside the rounded path stays
        // transparent, and setHasAlpha makes that transparency count when the bitmap is drawn.
        Bitmap roundBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        roundBitmap.setHasAlpha(true);

        // Density is copied so the rounded copy displays at the same scale as its source.
        copyDensity(bitmap, roundBitmap);

        Canvas canvas = new Canvas(roundBitmap);

        Paint paint = new Paint();
        // With no local matrix, the CLAMP shader maps the input one to one onto the same-size
        // canvas, so the path is filled with the original pixels at their own positions.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        Path path = new Path();
        applyCorners(context, canvas, paint, path, width, height);
        return roundBitmap;
    }

    private void applyCorners(Context context, Canvas canvas, Paint paint, Path path, int width,
                              int height) {
        // getDimension converts the resource to pixels for the current display; for example, a 4dp
        // resource on a density-3 screen gives 12.
        float r = context.getResources().getDimension(radius);
        // Each radii array holds x,y pairs in the order Path.addRoundRect expects: top-left,
        // top-right, bottom-right, bottom-left. TOP_LEFT_BOTTOM_RIGHT, for example, sets the first
        // and third pairs.
        switch (cornerType) {
            case ALL:
                drawRoundRect(new float[]{r, r, r, r, r, r, r, r}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                drawRoundRect(new float[]{r, r, 0, 0, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawRoundRect(new float[]{0, 0, r, r, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                drawRoundRect(new float[]{0, 0, 0, 0, 0, 0, r, r}, canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawRoundRect(new float[]{0, 0, 0, 0, r, r, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP:
                drawRoundRect(new float[]{r, r, r, r, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawRoundRect(new float[]{0, 0, 0, 0, r, r, r, r}, canvas, paint, path, width, height);
                break;
            case LEFT:
                drawRoundRect(new float[]{r, r, 0, 0, 0, 0, r, r}, canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawRoundRect(new float[]{0, 0, r, r, r, r, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                drawRoundRect(new float[]{r, r, 0, 0, r, r, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawRoundRect(new float[]{0, 0, r, r, 0, 0, r, r}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawRoundRect(new float[]{r, r, r, r, r, r, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawRoundRect(new float[]{0, 0, r, r, r, r, r, r}, canvas, paint, path, width, height);
                break;
            // Every constant has its own case, so this branch is reached only by a constant added
            // without one, and it then rounds all four corners.
            default:
                drawRoundRect(new float[]{r, r, r, r, r, r, r, r}, canvas, paint, path, width, height);
                break;
        }
    }

    private void drawRoundRect(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        RectF rectF = new RectF(0, 0, width, height);
        // The path is fresh for each transform, so only this one rounded rectangle is filled, with
        // the shader supplying its pixels.
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Instances compare equal when their radius and corner type match. hashCode and the digest
     * take both fields too, so these three must be changed together.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RadiusTransform && ((RadiusTransform) o).radius == radius
                && ((RadiusTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Mixes the ID's hash with the radius id and the corner ordinal, so reordering the enum
        // constants changes every hash.
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius, cornerType.ordinal()));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold exactly two big-endian ints, the radius id and then the corner ordinal,
        // so reordering CornerType changes keys for entries already on disk.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerType.ordinal()).array());
    }



    /**
     * Constant order matters, because the ordinal is part of both hashCode and the disk cache key.
     */
    public enum CornerType {
        /**
         * 全部圆角
         */
        ALL,
        /**
         * 左上圆角
         */
        TOP_LEFT,
        /**
         * 右上圆角
         */
        TOP_RIGHT,
        /**
         * 左下圆角
         */
        BOTTOM_LEFT,
        /**
         * 右下圆角
         */
        BOTTOM_RIGHT,
        /**
         * 上邊兩個圓角
         */
        TOP,
        /**
         * 下邊兩個圓角
         */
        BOTTOM,
        /**
         * 左邊兩個圓角
         */
        LEFT,
        /**
         * 右邊兩個圓角
         */
        RIGHT,
        /**
         * 左上、右下圆角
         */
        TOP_LEFT_BOTTOM_RIGHT,
        /**
         * 右上、左下圆角
         */
        TOP_RIGHT_BOTTOM_LEFT,

        /**
         * 左上、右上、右下圆角
         */
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        /**
         * 右上、右下、左下圆角
         */
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }
}
