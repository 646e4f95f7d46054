/*
 * Stand-in for the WeChat Open SDK (a billing service whose app is not on these machines): a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    /** the request as the extras of the Intent sent to WeChat */
    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
