// Stand-in for the Alipay SDK's PayTask (not served by Maven Central; payment service). No payment
// can be made here: payV2 answers "6001" (not paid, user left the cashier) for every order, unless a
// test has set RESULT_STATUS to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The answer of the next payments; tests only may set it to "9000". */
    public static volatile String RESULT_STATUS = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the order string; the answer has resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = RESULT_STATUS;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
