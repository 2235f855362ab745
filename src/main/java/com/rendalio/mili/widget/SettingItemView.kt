/*
 * Builds a settings row by inflating view_setting_item into itself, as a horizontal, vertically
 * centred LinearLayout. It then fills the title from the android:text attribute of the layout. The
 * right-hand text and the arrow are reached only through setRightText, hideArrow and
 * getTextContent, which rely on the views that init looks up; every constructor calls init.
 */
package com.rendalio.mili.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rendalio.mili.R

/**
 * A settings row: its title (android:text in the layout) on the left, a value text and an arrow on
 * the right.
 */
class SettingItemView : LinearLayout {

    private lateinit var titleView: TextView
    private lateinit var rightTextView: TextView
    private lateinit var arrowView: View

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A default side padding of 15 dp is applied only when the layout gives neither a left nor
        // a right padding. Top and bottom padding stay as given.
        if (paddingLeft == 0 && paddingRight == 0) {
            val padding = (15 * resources.displayMetrics.density).toInt()
            setPadding(padding, paddingTop, padding, paddingBottom)
        }
        inflate(context, R.layout.view_setting_item, this)
        titleView = findViewById(R.id.tvItemTitle)
        rightTextView = findViewById(R.id.tvItemRight)
        arrowView = findViewById(R.id.tvItemArrow)
        // With no attributes, as from the one-argument constructor, there is no text to read, and
        // the title gets null, which TextView shows as empty.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        // The TypedArray has to be recycled once its value has been read.
        a.recycle()
    }

    fun setRightText(text: String) {
        rightTextView.text = text
    }

    fun hideArrow() {
        arrowView.visibility = View.GONE
    }

    /** The right-hand value text. */
    fun getTextContent(): String = rightTextView.text.toString()
}
