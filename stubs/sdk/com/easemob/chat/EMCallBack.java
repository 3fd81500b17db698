// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMCallBack: the outcome of a call such as
// login, reported on the SDK's worker thread.
package com.easemob.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
