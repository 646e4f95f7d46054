/*
 * Stand-in for Alipay's PayTask (a billing service whose app is not on these machines).
 * payV2 answers unpaid (resultStatus 6001, the user cancelled) unless a test's own call to setNextResult sets the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** pays orderInfo; blocks until the payment ends and answers resultStatus, result and memo */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "user cancelled");
        }
        return result;
    }

    /** for tests: the answer of the next payV2 */
    public static void setNextResult(Map<String, String> result) {
        nextResult = result;
    }
}
