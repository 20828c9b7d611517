/*
 * Stand-in for the WeChat sign-in SDK's WXAPIFactory: hands out an IWXAPI that keeps the app id it
 * was registered with and reaches no WeChat service.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return appId == null || appId.equals(id);
            }
        };
    }
}
