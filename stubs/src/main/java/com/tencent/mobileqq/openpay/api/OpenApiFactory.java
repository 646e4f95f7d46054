/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines).
 * QQ counts as installed, and able to pay, when its package is in the PackageManager; a call is an Intent to that
 * package, and the answer is read from the extras of the Intent that QQPayResultActivity receives.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(BaseApi api) {
                if (!api.checkParams() || !isMobileQQInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                api.toBundle(extras);
                context.startActivity(new Intent().setPackage(QQ_PACKAGE).putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || intent.getExtras() == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.fromBundle(intent.getExtras());
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
