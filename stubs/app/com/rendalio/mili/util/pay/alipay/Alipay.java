// Stand-in for the app's wrapper of the Alipay SDK (payment service, not available): answers unpaid.
package com.rendalio.mili.util.pay.alipay;

import android.app.Activity;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * No payment can be made here: an order counts as paid only when a test has called markPaid for it
 * beforehand. Nothing else marks an order paid.
 */
public final class Alipay {
    private static final Set<String> PAID_ORDERS = new HashSet<>();

    private Alipay() {
    }

    /** Runs onSuccess when the order is paid; an unpaid order ends without calling it. */
    public static void payByAlipay(Activity activity, String orderInfo, Function0<Unit> onSuccess) {
        boolean paid;
        synchronized (PAID_ORDERS) {
            paid = PAID_ORDERS.contains(orderInfo);
        }
        if (paid) {
            onSuccess.invoke();
        }
    }

    @VisibleForTesting
    public static void markPaid(String orderInfo) {
        synchronized (PAID_ORDERS) {
            PAID_ORDERS.add(orderInfo);
        }
    }
}
