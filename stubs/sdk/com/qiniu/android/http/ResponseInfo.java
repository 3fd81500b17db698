// Stand-in for the Qiniu Android SDK's com.qiniu.android.http.ResponseInfo: the outcome of one
// upload to the stand-in server (see com.qiniu.android.storage.UploadManager).
package com.qiniu.android.http;

public final class ResponseInfo {
    /** The HTTP status, or -1 when no answer came (the file could not be read, no connection). */
    public final int statusCode;
    /** Why the upload failed; null when it succeeded. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
