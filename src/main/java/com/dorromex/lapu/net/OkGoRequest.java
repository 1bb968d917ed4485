/*
 * Sends a POST with the given params through OkGo and attaches the tag, so requests can later be
 * found or cancelled by it.
 */
package com.dorromex.lapu.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;

/**
 * 功能：带 tag 的 POST 请求
 */
public class OkGoRequest {

    public static <T> void post(String url, Object tag, HttpParams params, Callback<T> callback) {
        OkGo.<T>post(url).tag(tag).params(params).execute(callback);
    }
}
