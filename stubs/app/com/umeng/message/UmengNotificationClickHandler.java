// Stand-in for Umeng Push's UmengNotificationClickHandler (com.umeng.message, not served): what a tapped notification does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** A tapped notification whose action is the app's own. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
