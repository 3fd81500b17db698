package net.obbelor.receiver;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * The constructor takes a context and a collection type but stores neither.
 */
public class MyWakedResultReceiver extends WakedResultReceiver {
    MyWakedResultReceiver(Context context, int collectionType) {
    }
}
