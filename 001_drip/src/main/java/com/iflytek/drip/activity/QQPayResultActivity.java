/*
 * Receives the result intent that QQ's payment flow sends back to the app and forwards any pay
 * response to the "qpay" result dispatcher. Both a fresh launch and a reused instance hand the
 * intent to the QQ open API, with this activity as listener, and then finish at once, so the
 * activity sets no content of its own. The response's serialNumber is the session key used to
 * match the pending payment.
 */
package com.iflytek.drip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drip.apiholder.QQAPI;
import com.iflytek.drip.dispatcher.impl.PayResultDispatcherFactory;
import com.iflytek.drip.utils.Logging;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayResultActivity extends Activity implements IOpenApiListener {

    private static final String TAG = "QQPayResultActivity";

    private IOpenApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d(TAG, "onCreate()");
        api = QQAPI.getApi(this);
        api.handleIntent(getIntent(), this);
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logging.d(TAG, "onNewIntent()");
        setIntent(intent);
        // Uses the api obtained in onCreate; onNewIntent is delivered only to an instance that has
        // already been created.
        api.handleIntent(intent, this);
        this.finish();
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // Other response types are ignored.
        if (baseResponse instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) baseResponse;
            Logging.d(TAG, "onOpenResponse() payResponse = " + payResponse);
            PayResultDispatcherFactory.createDispatcher("qpay").dispatch(payResponse.serialNumber, payResponse);
            Logging.d(TAG, "onOpenResponse() payResponse dispatched");
        }
    }
}
