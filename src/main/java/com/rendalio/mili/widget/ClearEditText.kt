package com.rendalio.mili.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * An EditText with a clear button at its end, shown while it has focus and text. A tap on the
 * button empties the field.
 */
class ClearEditText : AppCompatEditText {

    private var clearIcon: Drawable? = null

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
        // A drawableRight given in the layout is used as the button; else the system's clear
        // icon, sized to the text.
        val icon = compoundDrawables[2]
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!
        // Square bounds the size of the text, e.g. a 42 px text size gives a 42 by 42 icon.
        val size = textSize.toInt()
        icon.setBounds(0, 0, size, size)
        clearIcon = icon
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val icon = clearIcon ?: return
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        // The start, top and bottom drawables are kept; only the end slot toggles.
        setCompoundDrawables(drawables[0], drawables[1], if (show) icon else null, drawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This runs only while the icon shows. Any touch in the right-hand strip of
        // totalPaddingRight counts as a tap on it, because that strip holds the icon and its
        // padding.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight
        ) {
            // Returning true consumes the up event, so the base view does not handle it as well.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
