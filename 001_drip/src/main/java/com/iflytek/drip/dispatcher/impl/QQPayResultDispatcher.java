/*
 * Maps a QQ wallet PayResponse to a DripPay success, cancel or error callback for the pay session.
 */
package com.iflytek.drip.dispatcher.impl;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.dispatcher.abs.IPayResultDispatcher;
import com.iflytek.drip.utils.Logging;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * QQ 钱包支付结果
 */
class QQPayResultDispatcher implements IPayResultDispatcher {
    private static final String TAG = "QQPayResultDispatcher";

    @Override
    public void dispatch(String paySession, Object result) {
        // The result must be a PayResponse. A null result fails when the log line reads retCode,
        // before any callback runs.
        PayResponse payResponse = (PayResponse) result;
        Logging.d(TAG, "dispatch() paySession = " + paySession + ", retCode = " + payResponse.retCode);
        if (payResponse.isSuccess()) {
            DripPay.dispatchSuccess(paySession);
        } else if (payResponse.retCode == -1) { // 用户取消
            DripPay.dispatchCancel(paySession);
        } else {
            // Any retCode that is neither success nor -1 becomes an error carrying retCode and
            // retMsg.
            DripPay.dispatchError(paySession, "qpay failed, retCode = " + payResponse.retCode + ", retMsg = " + payResponse.retMsg);
        }
    }
}
