/*
 * Channel payment contract: call init with the charge before pay.
 */
package com.iflytek.drip.pay.abs;

import android.app.Activity;

import com.iflytek.drip.entities.Charge;

public interface IPay {
    void init(Activity activity, Charge chargeEntity);
    String getPaySession();
    void pay();
}
