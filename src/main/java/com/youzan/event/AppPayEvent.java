/*
 * Extends WXAppPayEvent with a call override whose body is empty, so each call returns without
 * acting.
 */
package com.youzan.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;

public final class AppPayEvent extends WXAppPayEvent {
    @Override
    public void call(IBridgeEnv iBridgeEnv, WxPayModel wxPayModel) {
    }
}
