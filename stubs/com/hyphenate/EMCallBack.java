// Stand-in for the Hyphenate (Easemob) chat service SDK: result callback of asynchronous calls.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
