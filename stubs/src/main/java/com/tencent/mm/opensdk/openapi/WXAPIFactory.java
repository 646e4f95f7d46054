/*
 * Stand-in for the WeChat Open SDK (a billing service whose app is not on these machines).
 * WeChat counts as installed when its package is in the PackageManager; a request is an Intent to that package,
 * and the answer is read from the extras of the Intent that the app's entry activity receives.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** the API level of a WeChat that pays */
    private static final int PAY_SUPPORTED_API = 0x22000001;

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? PAY_SUPPORTED_API : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                extras.putString("registeredAppId", registeredAppId);
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getExtras() == null) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
