/*
 * Lazily builds one QQ wallet API object and shares it across the whole process.
 */
package com.iflytek.drip.apiholder;

import android.content.Context;

import com.iflytek.drip.DripPay;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/**
 * 应用内唯一的 QQ 钱包 API
 */
public class QQAPI {

    private static IOpenApi api;

    public static synchronized IOpenApi getApi(Context context) {
        if (api == null) {
            // The QQ app id is read from DripPay's config only on this first call, so that config
            // must already be readable then.
            api = OpenApiFactory.getInstance(context.getApplicationContext(), DripPay.getConfig().getQqAppId());
        }
        return api;
    }
}
