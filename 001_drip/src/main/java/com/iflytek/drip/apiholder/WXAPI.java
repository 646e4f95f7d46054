/*
 * Lazily creates one WeChat API object, registers the app id with it, and shares it across the
 * process.
 */
package com.iflytek.drip.apiholder;

import android.content.Context;

import com.iflytek.drip.DripPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用内唯一的微信 API
 */
public class WXAPI {

    private static IWXAPI api;

    /**
     * Synchronized so that concurrent first calls create and register only one instance. The app
     * id is read from DripPay's config only on that first call.
     */
    public static synchronized IWXAPI getInstance(Context context) {
        if (api == null) {
            String appId = DripPay.getConfig().getWxAppId();
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            api.registerApp(appId);
        }
        return api;
    }
}
