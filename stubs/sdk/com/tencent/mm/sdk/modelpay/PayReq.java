// Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), which no package registry
// serves: the payment request the app fills and hands to IWXAPI.sendReq (the fields the app sets).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
