package com.rendalio.mili.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A radio group whose RadioButtons may sit at any depth inside it (a RadioGroup only handles
 * direct children), so the buttons can be laid out in rows. At most one is checked.
 */
class XRadioGroup : LinearLayout {

    /** The id of the checked button, or View.NO_ID (-1) when none is. */
    var checkedRadioButtonId = View.NO_ID
        private set

    private val buttons = ArrayList<RadioButton>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs after inflation so all nested buttons exist. Buttons added later are not
        // tracked.
        collect(this)
        for (button in buttons) {
            // When several buttons start checked, the last one in layout order stays checked.
            if (button.isChecked) check(button)
            // Unchecking the other buttons fires this listener as well, but only isChecked = true
            // acts.
            button.setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) check(view as RadioButton)
            }
        }
    }

    private fun collect(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is RadioButton -> buttons.add(child)
                is ViewGroup -> collect(child)
            }
        }
    }

    private fun check(checked: RadioButton) {
        checkedRadioButtonId = checked.id
        for (button in buttons) {
            if (button !== checked && button.isChecked) button.isChecked = false
        }
    }
}
