// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; the member the app calls, as in
// 15.8.x). Alipay is a billing service that cannot be reached here, so pay answers, in Alipay's
// result format "resultStatus={..};memo={..};result={..}", that nothing was paid: the user
// cancelled (6001). Only test code may set testOnlyPaid to make it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by test code only, never by the app: pay then answers paid. */
    public static boolean testOnlyPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (testOnlyPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
