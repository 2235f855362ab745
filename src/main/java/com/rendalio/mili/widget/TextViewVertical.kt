/*
 * Lays text out in columns that fill from the right. onMeasure and onDraw share charHeight,
 * columnWidth and rowsFor, so the measured width matches the number of columns drawn. setText and
 * setTextSize both request a new layout as well as a redraw, since either one changes how many
 * columns are needed.
 */
package com.rendalio.mili.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.rendalio.mili.R
import kotlin.math.ceil

/**
 * Draws its text vertically, one character under the other, in columns that run from right to
 * left. A column holds as many characters as the height allows.
 */
class TextViewVertical : View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text = ""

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
        paint.color = ContextCompat.getColor(context, R.color.color_666666)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 14 * resources.displayMetrics.scaledDensity
    }

    fun setText(text: String) {
        this.text = text
        requestLayout()
        invalidate()
    }

    /** Text size in pixels. */
    fun setTextSize(size: Float) {
        paint.textSize = size
        requestLayout()
        invalidate()
    }

    /**
     * A row spans the font's ascent to descent, so glyphs in neighbouring rows do not overlap.
     */
    private fun charHeight() = paint.fontMetrics.let { it.descent - it.ascent }

    private fun columnWidth() = paint.textSize * 1.3f

    /**
     * Rows that fit inside the padded height, rounded down but never fewer than 1. A view shorter
     * than one character still holds one character per column, and onDraw never divides by zero.
     */
    private fun rowsFor(height: Int): Int =
        maxOf(1, ((height - paddingTop - paddingBottom) / charHeight()).toInt())

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no height limit, the view is made tall enough to hold the whole text in a single
        // column.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            (text.length * charHeight()).toInt() + paddingTop + paddingBottom
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        // Columns are rounded up: 10 characters in 4 rows need 3 columns. At a text size of 20 px
        // each column is 26 px wide, giving 78 plus padding.
        val columns = ceil(text.length / rowsFor(height).toFloat()).toInt()
        val width = (columns * columnWidth()).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rows = rowsFor(height)
        val charHeight = charHeight()
        val columnWidth = columnWidth()
        for (i in text.indices) {
            val column = i / rows
            val row = i % rows
            // Column 0 is centred half a column in from the right padding, and each later column
            // sits one column width further left.
            val x = width - paddingRight - (column + 0.5f) * columnWidth
            // Once a column's centre falls left of the left padding, drawing stops, dropping that
            // character and all later ones.
            if (x < paddingLeft) break
            // Subtracting the negative ascent places the baseline so the glyph's top meets the top
            // of its row.
            val y = paddingTop + row * charHeight - paint.fontMetrics.ascent
            canvas.drawText(text, i, i + 1, x, y, paint)
        }
    }
}
