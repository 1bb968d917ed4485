// Stand-in for OkGo's com.lzy.okgo.callback.Callback<T>. On the main thread: onStart, then
// onSuccess or onError, then onFinish. convertResponse runs on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> extends Converter<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
