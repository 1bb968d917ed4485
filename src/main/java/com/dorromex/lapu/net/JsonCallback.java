/*
 * OkGo callback that parses the body with Gson into T, taken from the subclass's type argument,
 * and turns a LazyResponse with a failing status into an error. convertResponse stores the parsed
 * body in failedBody before throwing. onError then puts that body back on the response and shows
 * the server's message, or a network message when nothing was parsed. An optional progress dialog
 * opens in onStart and closes in onError and onFinish.
 */
package com.dorromex.lapu.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 功能：把返回的 json 解析成子类泛型给出的类型。status 为 1 或 999 走 onSuccess，
 * 其它 status 走 onError，异常信息是服务器的 info，解析出的 body 仍可从 response 取到。
 */
public class JsonCallback<T> extends AbsCallback<T> {

    /**
     * The Void adapter skips whatever data holds, so LazyResponse<Void> parses even when data is
     * an object or an array.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws java.io.IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws java.io.IOException {
            in.skipValue();
            return null;
        }
    }).create();

    private ProgressDialog dialog;
    private T failedBody;

    public JsonCallback() {
    }

    public JsonCallback(Context context, boolean showLoading) {
        // Only an Activity context gets a dialog; an application context, or showLoading set to
        // false, means no dialog.
        if (showLoading && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请求网络中...");
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // T comes from the direct superclass, so use an anonymous subclass with a concrete type,
        // such as new JsonCallback<LazyResponse<LogoBean>>() {}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String json = response.body().string();
        T body = GSON.fromJson(json, type);
        // Only LazyResponse bodies are checked; any other type is returned as parsed. Example:
        // status 0 with info "x" stores the body and throws, so onError shows "x".
        if (body instanceof LazyResponse) {
            LazyResponse<?> lazy = (LazyResponse<?>) body;
            if (lazy.status != 1 && lazy.status != 999) {
                failedBody = body;
                throw new IllegalStateException(lazy.info);
            }
        }
        return body;
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        dismiss();
        // Puts the parsed body back, so code handling the error can still read status and data
        // from the response.
        if (response.body() == null && failedBody != null) {
            response.setBody(failedBody);
        }
        Throwable e = response.getException();
        // If failedBody is set, the server answered; otherwise the network or the parsing failed.
        if (failedBody != null) {
            ToastUtil.showToast(e.getMessage());
        } else {
            ToastUtil.showToast("网络连接失败");
        }
    }

    @Override
    public void onFinish() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
