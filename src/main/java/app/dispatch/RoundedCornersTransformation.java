/*
 * Glide transformation that center-crops a bitmap to the aspect ratio of the requested output and
 * fills the crop with rounded corners, any of which can be drawn square instead. The crop keeps as
 * much of the source as fits the ratio. The radius, given in output pixels, is scaled to match the
 * crop. The result is drawn into a bitmap from the pool captured at construction and returned
 * wrapped in a resource from that same pool. The square-corner flags are set separately through
 * setSquareCorners before the transformation runs.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    /**
     * Taken from Glide at construction; transform draws into bitmaps from it and hands results
     * back through it, without using the context it receives.
     */
    public BitmapPool bitmapPool;
    public float radius;
    public boolean squareTopLeft;
    public boolean squareTopRight;
    public boolean squareBottomLeft;
    public boolean squareBottomRight;
    /**
     * The radius is given in output pixels and rescaled to crop pixels in transform.
     */
    public RoundedCornersTransformation(Context context, int radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }
    /**
     * A true flag makes transform paint that corner as a plain square after the rounded fill.
     */
    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }
    @Override
    public int hashCode() {
        // Built from the class name and the radius only; the four square-corner flags do not enter
        // it.
        return Util.hashCode(this.getId().hashCode(), Util.hashCode(radius));
    }
    private String getId() {
        return RoundedCornersTransformation.class.getName();
    }
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int realWidth, realHeight;
        // Landscape output: start from the full source width and derive the height. Example:
        // output 300x100 from a 600x150 source gives scale 1/3 and a height of 200, which is too
        // tall, so the height becomes 150 and the width 450.
        if (outWidth > outHeight) {
            float scale = outHeight / (float) outWidth;
            realWidth = source.getWidth();
            realHeight = (int) (realWidth * scale);
            if (realHeight > source.getHeight()) {
                realHeight = source.getHeight();
                realWidth = (int) (realHeight * (outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            // Portrait output mirrors the landscape case. Example: output 100x200 from a 300x300
            // source keeps the height at 300 and gives a width of 150, which fits.
            float scale = (float) outWidth / (float) outHeight;
            realHeight = source.getHeight();
            realWidth = (int) (realHeight * scale);
            if (realWidth > source.getWidth()) {
                realWidth = source.getWidth();
                realHeight = (int) (realWidth * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square output uses the shorter source side for both sides.
            realHeight = realWidth = Math.min(source.getWidth(), source.getHeight());
        }
        // Converts the radius into crop pixels for this image only; the field keeps the output
        // radius. Example: a 200-pixel-high crop for a 100-pixel-high output doubles it.
        float radius = this.radius * ((float)realHeight / (float)outHeight);
        // Falls back to a newly created bitmap of the crop size when the pool gives none.
        Bitmap outBitmap = bitmapPool.get(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader left and up by half the unused source centers the crop, e.g. (600 -
        // 450) / 2 = 75 pixels in the landscape example.
        int offsetX = (source.getWidth() - realWidth) / 2;
        int offsetY = (source.getHeight() - realHeight) / 2;
        if (offsetX != 0 || offsetY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-offsetX, -offsetY);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        // Fills the whole crop with the source clipped to rounded corners. Each set square flag
        // then repaints a radius-sized corner square from the same shader, which covers that
        // corner's curve.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (squareTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(),
                    canvas.getHeight(), paint);
        }
        return BitmapResource.obtain(outBitmap, bitmapPool);
    }
}
