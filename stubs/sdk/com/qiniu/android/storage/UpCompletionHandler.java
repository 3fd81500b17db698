// Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UpCompletionHandler: the
// callback of an upload, called on the main thread (see UploadManager).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
