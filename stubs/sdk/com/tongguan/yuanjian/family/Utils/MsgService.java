// Stand-in for the Tongguan camera SDK's message service (com.tongguan.yuanjian.family.Utils, not
// served): a screen registers its BaseCallback with it and logs in through it; the session it opens
// is PersonManager's.
package com.tongguan.yuanjian.family.Utils;

import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.Utils.service.BaseCallback;

public class MsgService {
    private static MsgService msgService;

    public static synchronized MsgService getMsgService() {
        if (msgService == null) {
            msgService = new MsgService();
        }
        return msgService;
    }

    /** The callback that hears the SDK's reports from now on; null hears nothing. */
    public void setCallback(BaseCallback callback) {
        PersonManager.getPersonManager().callback = callback;
    }

    public void doLogin(LoginRequest request) {
        PersonManager.getPersonManager().login(request);
    }
}
