// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): what the
// requests that answer through a RequestCallback share.
package com.tongguan.yuanjian.family.Utils.req;

import com.tongguan.yuanjian.family.Utils.RequestCallback;

public class BaseRequest {
    public RequestCallback requestCallback;

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }
}
