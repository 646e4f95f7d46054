/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines): QQ's answer.
 */
package com.tencent.mobileqq.openpay.data.base;

import android.os.Bundle;

public abstract class BaseResponse {

    public int retCode;

    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }

    /** reads the answer from the extras of the Intent that QQ sent back; no answer is a cancelled payment */
    public void fromBundle(Bundle bundle) {
        retCode = bundle.getInt("retCode", -1);
        retMsg = bundle.getString("retMsg");
    }
}
