/*
 * Posts the wx_code to UrlUtils.loginByWx through OkGo and lets JsonCallback parse the body as a
 * LazyResponse wrapping a LoginBean. On success the result and the status go to the view; on
 * failure JsonCallback handles the error first and then the view is told.
 */
package com.dorromex.lapu.ui.main.login;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class LoginPresenter implements LoginContract.Presenter {
    Context context;
    LoginContract.View mView;

    public LoginPresenter(Context context, LoginContract.View view) {
        this.context = context;
        this.mView = view;
    }

    @Override
    public void loginByWx(String wx_code) {
        HttpParams params = new HttpParams();

        // Sent under the key "wx_code", the only request parameter.
        params.put("wx_code", wx_code);

        ((PostRequest<LazyResponse<LoginBean>>) OkGo.<LazyResponse<LoginBean>>post(UrlUtils.loginByWx)
                .params(params))
                .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                        // Passes both the wrapped LoginBean and the status field without checking
                        // status, so the view decides what a given status means.
                        mView.loginSuccess(response.body().getResult(), response.body().status);
                    }

                    @Override
                    public void onError(Response<LazyResponse<LoginBean>> response) {
                        // Calling super first lets JsonCallback's own error handling run before
                        // the view's generic onError.
                        super.onError(response);
                        mView.onError();
                    }
                });
    }
}
