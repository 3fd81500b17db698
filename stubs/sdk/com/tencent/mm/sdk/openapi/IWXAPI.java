// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no package registry
// serves: the members the app calls (pay support, registration, sending a pay request).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
