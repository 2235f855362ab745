package com.rendalio.mili.widget

import android.content.Context
import android.util.AttributeSet
import com.athkalia.emphasis.EmphasisTextView

/**
 * The search result title: Emphasis's text view, which marks the search word in the title.
 */
class EnhanceEmphasisTextView : EmphasisTextView {

    /**
     * These pass the three standard view constructors on to the library view, so it can be
     * inflated from layouts.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
}
