/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines): a call to QQ.
 */
package com.tencent.mobileqq.openpay.data.base;

import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme);
    }

    /** the call as the extras of the Intent sent to QQ */
    public void toBundle(Bundle bundle) {
        bundle.putString("appId", appId);
        bundle.putString("serialNumber", serialNumber);
        bundle.putString("callbackScheme", callbackScheme);
    }
}
