/*
 * Sends the two requests behind the payment-password screen: an SMS code request for the phone
 * number, and the password change itself. Both go through JsonCallback with the context. On
 * success each reports to the view and toasts the server's info; a successful change also marks
 * the cached user as having a payment password.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd;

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

public class PayPwdPresenter implements PayPwdContract.Presenter {

    Context context;
    PayPwdContract.View mView;

    public PayPwdPresenter(Context context, PayPwdContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMineData(String phone, String code, String pwd) {
        HttpParams httpParams = new HttpParams();
        // Phone, SMS code and new password go with the token; the server decides whether the code
        // matches.
        httpParams.put("mobile", phone);
        httpParams.put("sms_code", code);
        httpParams.put("pay_pwd", pwd);
        httpParams.put("token", AccountUtils.getUserToken());

        OkGo.<LazyResponse<Void>>post(UrlUtils.editPayPwd)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // The cached user is updated locally, with pay_pwd set to "1", so other
                        // screens see a payment password without fetching the user again.
                        LoginBean loginBean = AccountUtils.getUser();
                        loginBean.setPay_pwd("1");
                        AccountUtils.saveUserCache(loginBean);
                        // refreshData finishes the activity; the toast is shown after it from the
                        // same response.
                        mView.refreshData();
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);

                        // On error the body may be absent, so reading info is wrapped and any
                        // exception is only logged.
                        try {
                            String info = response.body().info;
                            ToastUtil.showToast(info);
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
        // Type "4" is the code category sent for this flow, and no token is included in this
        // request.
        httpParams.put("type", "4");
        OkGo.<LazyResponse<Void>>post(UrlUtils.getcode)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // Starts the button countdown only after a successful reply, so a failed
                        // request leaves the button usable.
                        mView.sendCodeSucceed();
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        // Failures show a fixed toast rather than the server's info, unlike the
                        // error path of the password change.
                        ToastUtil.showToast("网络错误");
                    }
                });
    }
}
