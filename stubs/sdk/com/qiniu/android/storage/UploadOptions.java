// Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UploadOptions (extra upload
// parameters). The app passes null, so the stand-in carries none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
