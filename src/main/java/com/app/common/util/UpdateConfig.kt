package com.app.common.util

import com.blankj.utilcode.util.AppUtils

/**
 * Where the update dialog sends the user for a new version. The server's version_info gives no
 * download address, so the update is taken from this app's page in the app market.
 */
object UpdateConfig {

    /**
     * Built from the running build's package id, so each build opens its own page.
     */
    fun downloadUrl(): String = "market://details?id=" + AppUtils.getAppPackageName()
}
