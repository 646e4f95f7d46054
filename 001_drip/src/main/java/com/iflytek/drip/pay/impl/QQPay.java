/*
 * Builds and sends a QQ pay request from the charge's prepay_id, nonce_str and pay_sign. It adds
 * the app id, callback scheme and bargainor id taken from the global DripPay config. init must run
 * first, and it stores the application context rather than the activity. pay() assembles the
 * request on the shared background thread. It executes the request through QQAPI only when the
 * SDK's parameter check passes.
 */
package com.iflytek.drip.pay.impl;

import android.app.Activity;
import android.content.Context;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.apiholder.QQAPI;
import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.pay.abs.IPay;
import com.iflytek.drip.utils.BackTaskRunner;
import com.iflytek.drip.utils.Logging;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

class QQPay implements IPay {
    private static final String TAG = "QQPay";
    private Context context;
    private String prepayId;
    private String nonceStr;
    private String paySign;
    private String serialNumber;

    @Override
    public void init(Activity activity, Charge chargeEntity) {
        prepayId = (String)chargeEntity.getChannelResult().get("prepay_id");
        nonceStr = (String)chargeEntity.getChannelResult().get("nonce_str");
        paySign = (String)chargeEntity.getChannelResult().get("pay_sign");
        // The prepay id doubles as the serial number, so getPaySession returns the prepay id.
        serialNumber = prepayId;
        context = activity.getApplicationContext();
        Logging.d(TAG, "init() prepayId = " + prepayId + ", nonceStr = " + nonceStr + ", paySign = " + paySign
        + ", serialNumber = " + serialNumber);
    }

    @Override
    public String getPaySession() {
        return serialNumber;
    }

    @Override
    public void pay() {
        Logging.d(TAG, "pay()");
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start QQPay");
                PayApi api = new PayApi();
                api.appId = DripPay.getConfig().getQqAppId();
                api.serialNumber = serialNumber;
                api.callbackScheme = DripPay.getConfig().getQqCallbackScheme();
                api.tokenId = prepayId;
                api.nonce = nonceStr;
                // The timestamp is in whole seconds: 1234567 ms becomes 1234 after integer
                // division.
                api.timeStamp = System.currentTimeMillis() / 1000;
                api.bargainorId = DripPay.getConfig().getQqBargainerId();
                api.sig = paySign;
                api.sigType = "HMAC-SHA1";
                if (api.checkParams()) {
                    QQAPI.getApi(context).execApi(api);
                }
                else{
                    // When the check fails, the request is never sent and the failure is only
                    // logged.
                    Logging.d(TAG, "pay() pay params check failed");
                }
            }
        });
    }
}
