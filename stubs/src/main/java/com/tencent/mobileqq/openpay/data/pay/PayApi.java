/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines): a payment.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {

    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    @Override
    public boolean checkParams() {
        return super.checkParams() && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce)
                && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && timeStamp > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("tokenId", tokenId);
        bundle.putString("nonce", nonce);
        bundle.putLong("timeStamp", timeStamp);
        bundle.putString("bargainorId", bargainorId);
        bundle.putString("sig", sig);
        bundle.putString("sigType", sigType);
    }
}
