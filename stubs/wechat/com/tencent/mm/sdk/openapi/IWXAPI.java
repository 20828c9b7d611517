/*
 * Stand-in for the WeChat sign-in SDK's IWXAPI (that old SDK package is not served by any
 * registry). Only the member the app calls. It talks to no WeChat service: registering just
 * checks the app id against the one it was created for.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
