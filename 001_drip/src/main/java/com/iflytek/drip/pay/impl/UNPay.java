/*
 * Starts a UnionPay payment for the charge's transaction number tn, which init stores along with
 * the activity and which getPaySession returns. pay() calls the UnionPay SDK from the shared
 * background thread, passing the fixed mode held in mMode.
 */
package com.iflytek.drip.pay.impl;

import android.app.Activity;

import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.pay.abs.IPay;
import com.iflytek.drip.utils.BackTaskRunner;
import com.iflytek.drip.utils.Logging;
import com.unionpay.UPPayAssistEx;

public class UNPay implements IPay {
    private static final String TAG = "UNPay";
    private final String mMode = "01";
    private Activity activity;
    private String tn;

    @Override
    public void init(Activity activity, Charge chargeEntity) {
        this.activity = activity;
        tn = (String)chargeEntity.getChannelResult().get("tn");
    }

    @Override
    public String getPaySession() {
        return tn;
    }

    @Override
    public void pay() {
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start UNPay");
                // The SDK receives the activity given to init, so init must run before pay.
                UPPayAssistEx.startPay(activity, null, null, tn, mMode);
            }
        });
    }

    @Override
    public String toString() {
        return "UNPay{" +
                "activity=" + activity +
                ", tn='" + tn + '\'' +
                '}';
    }
}
