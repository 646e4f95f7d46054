/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines): a payment's answer.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.os.Bundle;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public String serialNumber;

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        serialNumber = bundle.getString("serialNumber");
    }

    @Override
    public String toString() {
        return "PayResponse{retCode=" + retCode + ", retMsg='" + retMsg + "', serialNumber='" + serialNumber + "'}";
    }
}
