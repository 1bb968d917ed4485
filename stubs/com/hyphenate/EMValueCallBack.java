// Stand-in for the Hyphenate (Easemob) chat service SDK: callback of asynchronous calls that give a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
