/*
 * Stand-in for the QQ Wallet open pay SDK (a billing service whose app is not on these machines).
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
