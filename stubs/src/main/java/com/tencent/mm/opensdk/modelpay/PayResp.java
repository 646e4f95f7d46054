/*
 * Stand-in for the WeChat Open SDK (a billing service whose app is not on these machines): a payment's answer.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("prepayId");
    }

    @Override
    public String toString() {
        return "PayResp{errCode=" + errCode + ", errStr='" + errStr + "', prepayId='" + prepayId + "'}";
    }
}
