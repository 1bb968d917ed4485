/*
 * Runs the same two OkGo POST requests as the check-code presenter, reporting to the
 * set-new-password view. sendCode posts the mobile with type 4 and, on success, calls
 * sendCodeSucceed and toasts the server info. getMineData posts mobile, SMS code, new pay password
 * and token to the pay-password endpoint; on success it flags the cached user's pay_pwd as "1",
 * saves the user, calls refreshData and toasts the server info.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd.set_new_pwd;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class SetNewPwdPresenter implements SetPwdPwdContract.Presenter {
    SetPwdPwdContract.View mView;
    Context context;

    public SetNewPwdPresenter(Context context, SetPwdPwdContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMineData(String phone, String code, String editContent) {

        //编辑支付密码
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phone);
        httpParams.put("sms_code", code);
        httpParams.put("pay_pwd", editContent);
        httpParams.put("token", AccountUtils.getUserToken());
        PostRequest request = OkGo.post(UrlUtils.editPayPwd);
        request.params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(context, true) {

            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                LoginBean user = AccountUtils.getUser();

                // Cache first, then refreshData, which SetNewPwdPsdActivity implements by
                // finishing the screen.
                user.setPay_pwd("1");
                AccountUtils.saveUserCache(user);

                mView.refreshData();
                ToastUtil.showToast(response.body().getInfo());

            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
                // Guarded because response.body() or its info may be missing on error; a failure
                // there is only logged.
                try {
                    String msg = response.body().info;
                    ToastUtil.showToast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void sendCode(String phone) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phone);
        httpParams.put("type", "4");
        PostRequest request = OkGo.post(UrlUtils.getcode);
        // Neither request notifies the view on error, so a failed send never reaches
        // sendCodeSucceed.
        request.params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(context, true) {

            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                mView.sendCodeSucceed();
                ToastUtil.showToast(response.body().getInfo());

            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
                // Code-send errors use a fixed message, not body().info.
                ToastUtil.showToast("网络错误");
            }
        });

    }
}
