package app.dispatch

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

/**
 * Glide loading of covers, avatars and backgrounds into ImageViews.
 */
object ImageLoader {

    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        // Glide.with ties the request to the lifecycle of the context.
        Glide.with(context).load(url).into(imageView)
    }

    fun loadCircleImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).circleCrop().into(imageView)
    }

    /**
     * The avatar can change while its address stays the same (a new upload), so it is read afresh
     * instead of from the caches.
     */
    fun loadAvatar(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .circleCrop()
            .into(imageView)
    }

    fun loadBlurImage(context: Context, url: String?, imageView: ImageView) {
        // 25 pixels of the quarter-size copy.
        loadBlurImage(context, url, imageView, 25)
    }

    /**
     * Blurs the picture with a box radius of [radius] pixels, taken on a copy shrunk to a quarter.
     */
    fun loadBlurImage(context: Context, url: String?, imageView: ImageView, radius: Int) {
        Glide.with(context).load(url).transform(BoxBlur(radius)).into(imageView)
    }

    /**
     * Centre-crops the picture and rounds its corners; [radius] is in dp.
     */
    fun loadRadiusImage(context: Context, url: String?, imageView: ImageView, radius: Int) {
        val px = (radius * context.resources.displayMetrics.density).toInt()
        Glide.with(context).load(url).transform(RoundedCornersTransformation(context, px)).into(imageView)
    }

    private class BoxBlur(private val radius: Int) : BitmapTransformation() {

        override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap,
                               outWidth: Int, outHeight: Int): Bitmap {
            // At least one pixel on each side, so a tiny source never gives an empty bitmap.
            val w = maxOf(1, toTransform.width / 4)
            val h = maxOf(1, toTransform.height / 4)
            val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
            val pixels = IntArray(w * h)
            val turned = IntArray(w * h)
            small.getPixels(pixels, 0, w, 0, 0, w, h)
            // Two box passes per axis come close to a Gaussian blur.
            repeat(2) {
                // Each pass writes its result transposed, so calling it again with w and h swapped
                // blurs the columns and turns the image back.
                blurRows(pixels, turned, w, h)
                blurRows(turned, pixels, h, w)
            }
            // The output stays at quarter size, not outWidth by outHeight; the view scales it up.
            val out = pool.get(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            copyDensity(toTransform, out)
            return out
        }

        /** Blurs each row of [src] (w x h) and writes it as a column of [dst] (h x w). */
        private fun blurRows(src: IntArray, dst: IntArray, w: Int, h: Int) {
            // The radius is capped at the row length. coerceIn repeats the edge pixel for
            // positions outside the row.
            val r = minOf(radius, w)
            val div = 2 * r + 1
            for (y in 0 until h) {
                val row = y * w
                val sum = IntArray(4)
                for (i in -r..r) add(sum, src[row + i.coerceIn(0, w - 1)], 1)
                for (x in 0 until w) {
                    // Each channel sum is at most 255 times div, so each quotient fits its 8 bits.
                    dst[x * h + y] = (sum[0] / div shl 24) or (sum[1] / div shl 16) or
                            (sum[2] / div shl 8) or (sum[3] / div)
                    // Slides the window by one: the pixel at x+r+1 enters and the one at x-r
                    // leaves, both clamped to the row edges.
                    add(sum, src[row + minOf(x + r + 1, w - 1)], 1)
                    add(sum, src[row + maxOf(x - r, 0)], -1)
                }
            }
        }

        private fun add(sum: IntArray, pixel: Int, sign: Int) {
            // ushr keeps the alpha byte from being sign-extended into a negative value.
            sum[0] += sign * (pixel ushr 24)
            sum[1] += sign * (pixel shr 16 and 0xFF)
            sum[2] += sign * (pixel shr 8 and 0xFF)
            sum[3] += sign * (pixel and 0xFF)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The radius is part of the cache key, so blurs of different radii are cached apart;
            // equals and hashCode match it.
            messageDigest.update("app.dispatch.ImageLoader.BoxBlur$radius".toByteArray(Key.CHARSET))
        }

        override fun equals(other: Any?): Boolean = other is BoxBlur && other.radius == radius

        override fun hashCode(): Int = radius + 31 * BoxBlur::class.java.name.hashCode()
    }
}
