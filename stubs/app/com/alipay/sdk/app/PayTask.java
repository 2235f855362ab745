// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served by the registry): the payment service.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** No payment can be made here: payV2 answers "6001" (unpaid) unless a test has put the order's number in PAID. */
public class PayTask {
    /** The out_trade_no of the orders a test has marked paid; nothing else adds to it. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid = PAID.contains(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        // Alipay also returns result and memo; not here.
        return Collections.singletonMap("resultStatus", paid ? "9000" : "6001");
    }
}
