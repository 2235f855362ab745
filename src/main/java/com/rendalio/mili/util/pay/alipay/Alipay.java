package com.rendalio.mili.util.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The app's wrapper of the Alipay SDK. */
public final class Alipay {

    /**
     * Only static methods; never instantiated.
     */
    private Alipay() {
    }

    /**
     * Pays the order with the SDK on a thread of its own (the SDK blocks while the user pays) and runs
     * onSuccess on the main thread only for the SDK's success status "9000"; any other status ends without it.
     */
    public static void payByAlipay(Activity activity, String orderInfo, Function0<Unit> onSuccess) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // A missing resultStatus counts as not paid.
            if ("9000".equals(result.get("resultStatus"))) {
                // onSuccess runs on the main looper, not the SDK thread, so it may touch views.
                new Handler(Looper.getMainLooper()).post(onSuccess::invoke);
            }
        }).start();
    }
}
