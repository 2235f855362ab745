/*
 * Builds share content and sends it through the Umeng share SDK, but only when WeChat is
 * installed. shareBook wraps a book's link, title, cover and summary in a UMWeb. shareEarnings
 * draws the user's total earnings onto a bundled background image and shares that bitmap.
 * renderShareImage sizes the text in dp and centres it, then drawTextOnBitmap paints it onto a
 * mutable copy. Both share methods read the global app config or user info, so those must be
 * filled before either is called.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.blankj.utilcode.util.ToastUtils

/**
 * 微信分享助手：分享赚钱图、带封面的书籍链接分享。
 */
object ShareHelper {
    /**
     * The WeChat check runs whatever the platform argument is, so sharing to another platform
     * still only toasts when WeChat is missing. A null book does nothing at all.
     */
    fun shareBook(context: Activity, book: BookInfoEntity?, platform: SHARE_MEDIA?, listener: UMShareListener?) {
        val shareAPI = UMShareAPI.get(context)
        val isWeixinInstalled = shareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)
        if (isWeixinInstalled) {
            if (book != null) {
                // The link is the configured base URL plus "?id=" and the id, e.g. id 42 gives
                // "<base>?id=42".
                val web = UMWeb(MiLiWenXueApp.appConfig.novel_share_url + "?id=" + book.id)
                web.setTitle(book.title)
                web.setThumb(UMImage(context, book.pic))
                web.setDescription(book.content)
                ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(listener)
                    .share()
            }
        } else {
            ToastUtils.showShort(context.getString(R.string.install_wechat_first_please))
        }
    }

    fun shareEarnings(context: Activity, platform: SHARE_MEDIA?, listener: UMShareListener?) {
        val shareAPI = UMShareAPI.get(context)
        val isWeixinInstalled = shareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)
        if (isWeixinInstalled) {
            val withdraw = MiLiWenXueApp.userInfo.withdraw_amount
            val amount = MiLiWenXueApp.userInfo.amount
            val sum = withdraw.toDouble() + amount.toDouble()
            var bitmap = renderShareImage(
                context,
                "我在米粒小说-阅读赚了" + FormatUtil.formatDecimal(sum) + "元",
                20,
                context.resources.getColor(R.color.white),
            )
            // The thumbnail is rendered separately from the same user fields and label, so it
            // shows the same text as the main image.
            val thumbWithdraw = MiLiWenXueApp.userInfo.withdraw_amount
            val thumbAmount = MiLiWenXueApp.userInfo.amount
            val thumbSum = thumbWithdraw.toDouble() + thumbAmount.toDouble()
            var thumbBitmap = renderShareImage(
                context,
                "我在米粒小说-阅读赚了" + FormatUtil.formatDecimal(thumbSum) + "元",
                20,
                context.resources.getColor(R.color.white),
            )
            val image = UMImage(context, bitmap)
            image.setThumb(UMImage(context, thumbBitmap))
            ShareAction(context)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(listener)
                .share()
        } else {
            ToastUtils.showShort(context.getString(R.string.install_wechat_first_please))
        }
    }

    fun renderShareImage(
        context: Context?,
        label: String,
        textSize: Int,
        textColor: Int,
    ): Bitmap? {
        // A null context fails at once with NullPointerException, before any decoding.
        if (context == null) throw NullPointerException()
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_share_pic, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(textColor)
        // The size is given in dp, so 20 on a screen of density 3.0 becomes 60 px.
        paint.setTextSize(dp2px(context, textSize.toFloat()).toFloat())
        val bounds = Rect()
        paint.getTextBounds(label, 0, label.length, bounds)
        // Left centres the text width. Top puts the baseline half a text height below the middle
        // and then lifts it by 320 px. For example, a 750×1334 image with 400×60 bounds gives left
        // 175 and top 697 − 320 = 377.
        return drawTextOnBitmap(
            context,
            bitmap,
            label,
            paint,
            bounds,
            (bitmap.width - bounds.width()) / 2,
            (bitmap.height + bounds.height()) / 2 - 320,
        )
    }

    private fun drawTextOnBitmap(
        context: Context?,
        bitmap: Bitmap,
        title: String,
        paint: Paint,
        bounds: Rect,
        left: Int,
        top: Int,
    ): Bitmap {
        // config can be null for some bitmaps, and the copy below then falls back to ARGB_8888.
        val bitmapConfig = bitmap.config
        // These flags change the caller's Paint object itself, not a copy.
        paint.setDither(true)
        paint.setFilterBitmap(true)
        // Draw on a mutable copy so the decoded resource stays untouched
        val copy = bitmap.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)
        Canvas(copy).drawText(title, left.toFloat(), top.toFloat(), paint)
        return copy
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 20 dp at density 2.75 is
        // 55.0 + 0.5, giving 55.
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun drawAmountText(canvas: Canvas, money: String, context: Context, height: Int, width: Int) {
        val text = "我在米粒小说-阅读赚了$money" + "元"
        val paint = Paint()
        paint.setStrokeWidth(1f)
        paint.setTextSize(25f)
        paint.setColor(Color.RED)
        paint.setTextAlign(Paint.Align.LEFT)
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val fontMetrics = paint.fontMetricsInt
        // Centres the font's box vertically within height, e.g. top −23, bottom 6, height 200
        // gives (200 − 6 − 23) / 2 + 23 = 108.
        val baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        // The baseline is then pushed 45 dp further down, rounded to the nearest pixel.
        val startBaseline = baseline + (45 * context.resources.displayMetrics.density + 0.5f).toInt()
        // Starts the text half its measured width left of width / 2, so it is centred
        // horizontally.
        canvas.drawText(text, width / 2 - bounds.width() / 2.0f, startBaseline.toFloat(), paint)
    }
}
