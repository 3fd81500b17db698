// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no package registry
// serves: the app's screens that hold it call none of its members yet.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
