/*
 * Maps UnionPay's pay_result string to a DripPay success, cancel or error callback.
 */
package com.iflytek.drip.dispatcher.impl;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.dispatcher.abs.IPayResultDispatcher;
import com.iflytek.drip.utils.Logging;

/**
 * 银联支付结果：pay_result 为 success、fail 或 cancel
 */
class UNPayResultDispatcher implements IPayResultDispatcher {
    private static final String TAG = "UNPayResultDispatcher";

    @Override
    public void dispatch(String paySession, Object result) {
        String payResult = (String) result;
        Logging.d(TAG, "dispatch() paySession = " + paySession + ", pay_result = " + payResult);
        // The comparison ignores case, so SUCCESS also counts as success. A null result matches
        // neither success nor cancel and goes to the error branch with pay_result = null.
        if ("success".equalsIgnoreCase(payResult)) {
            DripPay.dispatchSuccess(paySession);
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            DripPay.dispatchCancel(paySession);
        } else {
            DripPay.dispatchError(paySession, "unionpay failed, pay_result = " + payResult);
        }
    }
}
