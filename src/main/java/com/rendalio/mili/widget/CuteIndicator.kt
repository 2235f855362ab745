/*
 * Draws a row of rounded pills as a page indicator for a ViewPager2, with the current page's pill
 * wider than the rest. init reads sizes, colors and the animation and shadow switches, then builds
 * the paint. setupWithViewPager must run once the view has layout params, because it sizes them
 * from the page count and registers a page callback. That callback updates the position and scroll
 * offset and invalidates, and onDraw lays out every pill from those fields.
 */
package com.rendalio.mili.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.rendalio.mili.R

class CuteIndicator : LinearLayout {

    private var indicatorColor = 0xFFFFFFFFL

    private var shadowColor = 0x88000000L
    private var selectedWidth = 0f
    private var space = 0f
    private var dia = 0f
    private var shadowRadius = 0f
    private var isAnimation = true
    private var isShadow = true


    private var rectf: RectF = RectF()


    lateinit var paint: Paint

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn in the layout editor or before setupWithViewPager has set a page count.
        if (isInEditMode || itemCount == 0) {
            return
        }
        var left: Float
        var right: Float
        var top = 0f
        // Every pill is space tall and, unless current, space wide; pills are separated by gaps of
        // dia.
        var bottom = space

        // With space 10, dia 5 and selectedWidth 20: pills before the current one span i*15 to
        // i*15+10, later ones i*15+10 to i*15+20, and the current pill and the next share the
        // extra 10 by offset. At position 0 with offset 0.5, pill 0 spans 0 to 15 and pill 1 spans
        // 20 to 35.
        for (i in 0 until itemCount) {

            if (i < firstVisiblePosition) {
                left = i * (dia + space)
                right = left + space
            } else if (i == firstVisiblePosition) {
                left = i * (dia + space)
                right = left + space + (selectedWidth - space) * (1 - lastPositionOffset)
            } else if (i == (firstVisiblePosition + 1)) {
                left = (i - 1) * (dia + space) + space + (selectedWidth - space) * (1 -
                        lastPositionOffset) + dia
                right = i * (dia + space) + selectedWidth
            } else {
                left = (i - 1) * (dia + space) + (selectedWidth + dia)
                right = left + space
            }
            rectf.left = left
            rectf.top = top
            rectf.right = right
            rectf.bottom = bottom
            canvas.drawRoundRect(rectf, space / 2, space / 2, paint)
        }
    }

    /**
     * Page count is taken once in setupWithViewPager; the callbacks never update it.
     */
    private var itemCount = 0
    private var firstVisiblePosition = 0
    private var lastPositionOffset: Float = 0f


    /**
     * 绑定viewPager
     */
    fun setupWithViewPager(viewPager: ViewPager2) {
        // Throws IllegalArgumentException if the ViewPager2 has no adapter yet.
        require(viewPager.adapter != null) {
            ("viewPager adapter not be null")
        }
        itemCount = viewPager.adapter!!.itemCount
        if (isShadow) {
            // Width covers itemCount-1 steps of dia+space plus one selected pill, e.g. 3 pages
            // give 2*15+20 = 50 px at density 1, plus shadowRadius when the shadow is on.
            layoutParams.width =
                ((itemCount - 1) * (dia + space) + selectedWidth + shadowRadius).toInt()
            layoutParams.height = (space + shadowRadius).toInt()
        } else {
            layoutParams.width = ((itemCount - 1) * (dia + space) + selectedWidth).toInt()
            layoutParams.height = space.toInt()
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Without animation only the position jumps; lastPositionOffset stays 0, so the
                // current pill is always drawn at full width.
                if (!isAnimation) {
                    firstVisiblePosition = position
                    invalidate()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Fires repeatedly during a swipe, so as the offset goes from 0 to 1 the wide pill
                // shrinks on one page and grows on the next.
                if (isAnimation) {
                    firstVisiblePosition = position
                    lastPositionOffset = positionOffset
                    invalidate()
                }
            }
        })
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        selectedWidth = dp2px(20f)
        space = dp2px(10f)
        dia = dp2px(5f)
        shadowRadius = dp2px(2f)
        // LinearLayout as a ViewGroup skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.CuteIndicator, defStyle, 0
        )
        // Indices into R.styleable.CuteIndicator
        indicatorColor = a.getColor(0, indicatorColor.toInt()).toLong()
        shadowColor = a.getColor(5, shadowColor.toInt()).toLong()
        selectedWidth =
            a.getDimension(4, selectedWidth)
        space = a.getDimension(1, space)
        dia = a.getDimension(7, dia)
        shadowRadius = a.getDimension(6, shadowRadius)
        isAnimation = a.getBoolean(2, isAnimation)
        isShadow = a.getBoolean(3, isShadow)
        a.recycle()
        if (isShadow) {
            // Shadow layers on shapes are not rendered under hardware acceleration on older
            // Android versions, so the view draws in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
        val paint = Paint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = indicatorColor.toInt()
        paint.style = Paint.Style.FILL
        if (isShadow) {
            paint.setShadowLayer(
                shadowRadius,
                shadowRadius / 2,
                shadowRadius / 2,
                shadowColor.toInt()
            )
        }
        this.paint = paint
    }

    fun dp2px(dpValue: Float): Float {
        // Pixels are dp times screen density, e.g. 20 dp at density 3 gives 60 px.
        val scale = context.resources.displayMetrics.density
        return dpValue * scale
    }
}
