/*
 * Receives WeChat's callback intent and forwards payment responses to the "wxpay" result
 * dispatcher, using the response's prepayId as the session key. Both a new launch and a reused
 * instance hand the intent to the WeChat API, with this activity as event handler, and then finish
 * right away, so the activity sets no content of its own.
 */
package com.iflytek.drip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drip.apiholder.WXAPI;
import com.iflytek.drip.dispatcher.impl.PayResultDispatcherFactory;
import com.iflytek.drip.utils.Logging;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryBaseActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d(TAG, "onCreate()");
        api = WXAPI.getInstance(this);
        api.handleIntent(getIntent(), this);
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logging.d(TAG, "onNewIntent()");
        setIntent(intent);
        // api is the one set in onCreate; onNewIntent is delivered only to an instance that
        // already exists.
        api.handleIntent(intent, this);
        this.finish();
    }

    /**
     * Requests coming from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Logging.d(TAG, "onReq() baseReq = " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logging.d(TAG, "onResp() baseResp = " + baseResp);
        // Any response that is not a PayResp is only logged and then ignored.
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            Logging.d(TAG, "onResp() payResp = " + payResp);
            PayResultDispatcherFactory.createDispatcher("wxpay").dispatch(payResp.prepayId, payResp);
            Logging.d(TAG, "onResp() payResp dispatched");
        }
    }
}
