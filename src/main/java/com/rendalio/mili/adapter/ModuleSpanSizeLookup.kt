/*
 * Gives position 0 four spans and every other position one span in the grid.
 */
package com.rendalio.mili.adapter

import androidx.recyclerview.widget.GridLayoutManager

class ModuleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (position) {
            0 -> 4
            else -> 1
        }
    }
}
