/*
 * Runs an Alipay payment from the pay_sign string in the charge's channel result. init must come
 * first, because it stores the activity and the sign that pay() and getPaySession() read. pay()
 * calls the Alipay SDK on the shared background thread. It then hops to the main thread and hands
 * the raw result map to the alipay dispatcher, keyed by the same sign.
 */
package com.iflytek.drip.pay.impl;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.iflytek.drip.dispatcher.impl.PayResultDispatcherFactory;
import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.pay.abs.IPay;
import com.iflytek.drip.utils.BackTaskRunner;
import com.iflytek.drip.utils.Logging;
import com.iflytek.drip.utils.UITaskRunner;

import java.util.Map;

class AliPay implements IPay {
    private static final String TAG = "AliPay";
    private Activity activity;
    private String paySign;

    @Override
    public void init(Activity activity, Charge chargeEntity) {
        Map<String, Object> resultMap = chargeEntity.getChannelResult();
        paySign = (String)resultMap.get("pay_sign");
        this.activity = activity;
        Logging.d(TAG, "init() paySign = " + paySign);
    }

    @Override
    public String getPaySession() {
        return paySign;
    }

    @Override
    public void pay() {
        // payV2 blocks until the payment finishes, so it runs off the UI thread
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start AliPay");
                PayTask payTask = new PayTask(activity);
                // The second argument asks the SDK to show its own loading indicator while the
                // payment runs.
                Map<String, String> result = payTask.payV2(paySign, true);
                Logging.d(TAG, "pay() AliPay result = " + result);
                // Dispatch is posted to the main looper, so result handlers run on the UI thread
                // rather than on the background one.
                UITaskRunner.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PayResultDispatcherFactory.createDispatcher("alipay").dispatch(paySign, result);
                        Logging.d(TAG, "pay() AliPay result dispatched");
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        return "AliPay{" +
                "activity=" + activity +
                ", paySign='" + paySign + '\'' +
                '}';
    }
}
