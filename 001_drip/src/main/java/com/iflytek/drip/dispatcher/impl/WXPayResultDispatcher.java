/*
 * Maps a WeChat PayResp error code to a DripPay success, cancel or error callback for the pay
 * session.
 */
package com.iflytek.drip.dispatcher.impl;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.dispatcher.abs.IPayResultDispatcher;
import com.iflytek.drip.utils.Logging;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付结果
 */
class WXPayResultDispatcher implements IPayResultDispatcher {
    private static final String TAG = "WXPayResultDispatcher";

    @Override
    public void dispatch(String paySession, Object result) {
        // The result must be a PayResp. A null result fails when the log line reads errCode,
        // before any callback runs.
        PayResp payResp = (PayResp) result;
        Logging.d(TAG, "dispatch() paySession = " + paySession + ", errCode = " + payResp.errCode);
        if (payResp.errCode == BaseResp.ErrCode.ERR_OK) {
            DripPay.dispatchSuccess(paySession);
        } else if (payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            DripPay.dispatchCancel(paySession);
        } else {
            // Any code other than OK or user cancel becomes an error that carries errCode and
            // errStr.
            DripPay.dispatchError(paySession, "wxpay failed, errCode = " + payResp.errCode + ", errStr = " + payResp.errStr);
        }
    }
}
