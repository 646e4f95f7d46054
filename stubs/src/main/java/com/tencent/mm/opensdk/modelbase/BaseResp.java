/*
 * Stand-in for the WeChat Open SDK (a billing service whose app is not on these machines): WeChat's answer.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public String errStr;

    public String transaction;

    /** reads the answer from the extras of the Intent that WeChat sent back; no answer is a cancelled payment */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("errCode", ErrCode.ERR_USER_CANCEL);
        errStr = bundle.getString("errStr");
        transaction = bundle.getString("transaction");
    }
}
