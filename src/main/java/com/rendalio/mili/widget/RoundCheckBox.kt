/*
 * Replaces the CheckBox's button drawable with a round mark that it paints itself from the check
 * state. Each constructor calls init, which builds a RoundMark 20 dp wide using the main colour
 * for the checked disc and a grey for the ring. The framework then passes the view's states to the
 * drawable. On each draw it shows a filled disc with a tick when state_checked is among them, and
 * a ring otherwise.
 */
package com.rendalio.mili.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.rendalio.mili.R

/**
 * A CheckBox drawn as a circle: a grey ring when unchecked, a filled main-colour disc with a white
 * tick when checked.
 */
class RoundCheckBox : AppCompatCheckBox {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        // 20 dp in pixels: at density 3 this is 60, which getIntrinsicWidth and getIntrinsicHeight
        // report, so the button takes that size.
        val size = (20 * resources.displayMetrics.density).toInt()
        buttonDrawable = RoundMark(
            size,
            ContextCompat.getColor(context, R.color.colorMain),
            ContextCompat.getColor(context, R.color.color_bbbbbb)
        )
    }

    private class RoundMark(
        private val size: Int,
        private val checkedColor: Int,
        private val ringColor: Int
    ) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val tick = Path()

        override fun draw(canvas: Canvas) {
            // The radius comes from the smaller side, so bounds that are not square still give a
            // round mark. With 60×60 bounds, r is 30.
            val r = minOf(bounds.width(), bounds.height()) / 2f
            val cx = bounds.exactCenterX()
            val cy = bounds.exactCenterY()
            if (state.contains(android.R.attr.state_checked)) {
                // Both states share one paint, so each branch sets style, width and colour before
                // it draws.
                paint.style = Paint.Style.FILL
                paint.color = checkedColor
                canvas.drawCircle(cx, cy, r, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = r / 5
                paint.color = Color.WHITE
                tick.reset()
                // With r = 30 the stroke is 6 px wide. The tick runs from 15 px left of centre
                // down to 10 px below, then up to 15 px right and 10 px above.
                tick.moveTo(cx - r / 2, cy)
                tick.lineTo(cx - r / 8, cy + r / 3)
                tick.lineTo(cx + r / 2, cy - r / 3)
                canvas.drawPath(tick, paint)
            } else {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = r / 8
                paint.color = ringColor
                // The stroke is centred on the circle, so the radius is reduced by half the width
                // to keep the ring inside the bounds. With r = 30 the width is 3.75 and the drawn
                // radius is 28.125.
                canvas.drawCircle(cx, cy, r - paint.strokeWidth / 2, paint)
            }
        }

        override fun isStateful() = true

        /**
         * Invalidating on every state change redraws the mark when the box is checked or
         * unchecked. Returning true tells the caller the look may have changed.
         */
        override fun onStateChange(state: IntArray): Boolean {
            invalidateSelf()
            return true
        }

        override fun getIntrinsicWidth() = size

        override fun getIntrinsicHeight() = size

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
