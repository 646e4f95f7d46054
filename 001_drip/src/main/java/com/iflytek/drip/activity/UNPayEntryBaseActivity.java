/*
 * Forwards a UnionPay result, received from an activity launched for result, to the "unionpay"
 * dispatcher keyed by tnNumber. tnNumber is only assigned here when restored from saved state, so
 * a subclass must set it before the result arrives. It is saved and restored across recreation so
 * the key is kept.
 */
package com.iflytek.drip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drip.dispatcher.impl.PayResultDispatcherFactory;
import com.iflytek.drip.utils.Logging;

public class UNPayEntryBaseActivity extends Activity {

    private static final String TAG = "UNPayEntryBaseActivity";

    protected String tnNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tnNumber = savedInstanceState.getString("tnNumber");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tnNumber", tnNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not inspected; only the presence of the "pay_result"
        // extra decides whether anything is dispatched.
        if (data == null || !data.hasExtra("pay_result")) {
            return;
        }
        String unPayResult = data.getExtras().getString("pay_result");
        PayResultDispatcherFactory.createDispatcher("unionpay").dispatch(tnNumber, unPayResult);
        Logging.d(TAG, "pay() UNPay result dispatched");
    }

}
