/*
 * onClick has an empty body, so a click on any view that uses this shared instance does nothing.
 */
package com.rendalio.mili.activity

import android.view.View

object VipCenterNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //dummy
    }
}
