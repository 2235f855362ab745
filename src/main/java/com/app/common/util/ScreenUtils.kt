package com.app.common.util

/**
 * Screen size, from utilcode's ScreenUtils.
 */
object ScreenUtils {

    /** Screen width in pixels. */
    fun screenWidth(): Int = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
}
