package com.rendalio.mili

import android.app.Application
import android.content.Context

class MiLiWenXueApp : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        fun getContext(): Context = context
    }
}
