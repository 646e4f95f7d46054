/*
 * Maps an Alipay result map to a DripPay success, cancel or error callback for the pay session,
 * based on its resultStatus entry.
 */
package com.iflytek.drip.dispatcher.impl;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.dispatcher.abs.IPayResultDispatcher;
import com.iflytek.drip.utils.Logging;

import java.util.Map;

/**
 * 支付宝结果：resultStatus 9000 成功，6001 用户取消，其他失败
 */
class AliPayResultDispatcher implements IPayResultDispatcher {
    private static final String TAG = "AliPayResultDispatcher";

    @Override
    public void dispatch(String paySession, Object result) {
        // Unchecked cast: a result that is not a Map throws ClassCastException here. A null result
        // is allowed and falls through to the error branch.
        Map<String, String> resultMap = (Map<String, String>) result;
        String resultStatus = resultMap == null ? null : resultMap.get("resultStatus");
        Logging.d(TAG, "dispatch() paySession = " + paySession + ", resultStatus = " + resultStatus);
        if ("9000".equals(resultStatus)) {
            DripPay.dispatchSuccess(paySession);
        } else if ("6001".equals(resultStatus)) {
            DripPay.dispatchCancel(paySession);
        } else {
            // Reached for every other status, including a missing map or a missing key; in that
            // case status and memo print as null.
            DripPay.dispatchError(paySession, "alipay failed, resultStatus = " + resultStatus
                    + ", memo = " + (resultMap == null ? null : resultMap.get("memo")));
        }
    }
}
