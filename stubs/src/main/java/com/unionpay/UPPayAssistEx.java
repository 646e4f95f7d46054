/*
 * Stand-in for UnionPay's UPPayAssistEx (a billing service whose app is not on these machines).
 * startPay starts UnionPay's pay activity for a result; the answer (pay_result success, fail or cancel)
 * comes back to the calling activity's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int PAY_REQUEST_CODE = 10;

    private static final String UNIONPAY_PACKAGE = "com.unionpay.uppay";

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent().setPackage(UNIONPAY_PACKAGE)
                .putExtra("spId", spId)
                .putExtra("sysProvider", sysProvider)
                .putExtra("tn", orderInfo)
                .putExtra("mode", mode);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return 0;
    }
}
