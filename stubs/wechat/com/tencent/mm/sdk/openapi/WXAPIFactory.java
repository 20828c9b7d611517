/*
 * Stand-in for the WeChat sign-in SDK's WXAPIFactory: hands out an IWXAPI that accepts only the
 * app id it was created for and reaches no WeChat service.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return appId == null || appId.equals(id);
            }
        };
    }
}
