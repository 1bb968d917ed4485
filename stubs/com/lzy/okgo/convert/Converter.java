// Stand-in for OkGo's com.lzy.okgo.convert.Converter<T>: turns an OkHttp response into T.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
