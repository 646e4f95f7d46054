/*
 * Receives a charge's outcome: success, cancellation, or an error message.
 */
package com.iflytek.drip.listener;

import com.iflytek.drip.entities.Charge;

public interface IPayListener {
    void onSuccess(Charge charge);
    void onCancel(Charge charge);
    void onError(Charge charge, String error);
}
