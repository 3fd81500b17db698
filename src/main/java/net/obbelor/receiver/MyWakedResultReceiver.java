/*
 * Subclasses the JPush waked-result receiver and overrides nothing, so all of its behavior is
 * inherited.
 */
package net.obbelor.receiver;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
}
