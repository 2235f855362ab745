package com.app.common.util

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * The application context, from utilcode's holder.
 */
object AppContextHolder {

    /**
     * Utils.init is called first thing in MiLiWenXueApp.onCreate.
     */
    fun context(): Context = Utils.getApp()
}
