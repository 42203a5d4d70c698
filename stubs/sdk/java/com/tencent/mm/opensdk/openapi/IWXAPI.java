// Stand-in for the WeChat OpenSDK IWXAPI: the handle the app talks to WeChat through.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Version of the installed WeChat's API, 0 when none is installed. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(PayReq req);
}
