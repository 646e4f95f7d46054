/*
 * Sends a WeChat pay request built from the charge's prepay_id, nonce_str, timestamp and pay_sign.
 * It adds the app id and partner id from the global DripPay config. init must run first; it keeps
 * only the application context, and getPaySession returns the prepay id. pay() builds the request
 * on the shared background thread and hands it to the WXAPI instance for that context.
 */
package com.iflytek.drip.pay.impl;

import android.app.Activity;
import android.content.Context;

import com.iflytek.drip.DripPay;
import com.iflytek.drip.apiholder.WXAPI;
import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.pay.abs.IPay;
import com.iflytek.drip.utils.BackTaskRunner;
import com.iflytek.drip.utils.Logging;
import com.tencent.mm.opensdk.modelpay.PayReq;

class WXPay implements IPay {
    private static final String TAG = "WXPay";
    private Context context;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String paySign;

    @Override
    public void init(Activity activity, Charge chargeEntity) {
        prepayId = (String)chargeEntity.getChannelResult().get("prepay_id");
        nonceStr = (String)chargeEntity.getChannelResult().get("nonce_str");
        // Unlike in QQPay, the timestamp is read from the channel result as a string rather than
        // computed locally.
        timestamp = (String) chargeEntity.getChannelResult().get("timestamp");
        paySign = (String)chargeEntity.getChannelResult().get("pay_sign");
        context = activity.getApplicationContext();
        Logging.d(TAG, "init() prepayId = " + prepayId + ", nonceStr = " + nonceStr + ", timestamp = " + timestamp
                + ", paySign = " + paySign);
    }

    @Override
    public String getPaySession() {
        return prepayId;
    }

    @Override
    public void pay() {
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start WXPay");
                PayReq req = new PayReq();
                req.appId = DripPay.getConfig().getWxAppId();
                req.partnerId = DripPay.getConfig().getWxPartnerId();
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.sign = paySign;
                req.timeStamp = timestamp;
                // The package value is a fixed literal, not read from the charge.
                req.packageValue = "Sign=WXPay";
                // The return value of sendReq is ignored, so pay() itself reports nothing back to
                // the caller.
                WXAPI.getInstance(context).sendReq(req);
            }
        });
    }

    @Override
    public String toString() {
        return "WXPay{" +
                "context=" + context +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", paySign='" + paySign + '\'' +
                '}';
    }
}
