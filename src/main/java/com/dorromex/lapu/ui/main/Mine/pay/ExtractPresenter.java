/*
 * Sends account requests through OkGo, each with the cached user token, and reports results to the
 * attached view. A success reaches the view only while mView is set, that is after attachView and
 * before detachView, and detachView also cancels OkGo requests tagged with the stored Context.
 * addAccount and getMessageCode check their required fields first and show a toast instead of
 * sending when a check fails. extractMoney sends no request.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.bean.ExtractBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ExtractPresenter implements ExtractContarct.Presenter {
    /**
     * Null before attachView and after detachView; each onSuccess callback checks it before
     * calling the view.
     */
    ExtractContarct.View mView;
    Context context;

    public ExtractPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(ExtractContarct.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        OkGo.getInstance().cancelTag(context);
    }

    @Override
    public void getAccountList(int type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // Only type 2 is forwarded; any other value, such as the 0 the activity passes, sends just
        // the token.
        if (type == 2) {
            httpParams.put("type", type);
        }
        OkGo.<LazyResponse<List<ExtractAccountBean>>>post(UrlUtils.myAccountList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<ExtractAccountBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExtractAccountBean>>> response) {
                        if (mView != null) {
                            // The result list goes straight to the view, which copies it into its
                            // own list.
                            mView.getListSuccess(response.body().getResult());
                        }
                    }
                });
    }

    @Override
    public void addAccount(String mobile, String phone_code, int type, String openid, String account, String name) {
        // The checks run in order: verification code, then account, then name, and the first empty
        // one stops with a toast. For a missing account, type 1 gets the Alipay message and every
        // other type the bank card message.
        if (TextUtils.isEmpty(phone_code)) {
            ToastUtil.showToast("请填写验证码");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (type == 1) {
                ToastUtil.showToast("请填写支付宝账号");
                return;
            }
            ToastUtil.showToast("请填写银行卡号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写账号所属人");
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("mobile", mobile);
        httpParams.put("sms_code", phone_code);
        httpParams.put("type", type);
        httpParams.put("openid", openid);
        httpParams.put("account", account);
        httpParams.put("name", name);
        OkGo.<LazyResponse<Void>>post(UrlUtils.addAccount)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        // When a view is attached, the cached user is marked as having an account
                        // (user_account set to 1) and saved, and then the server's info text is
                        // shown.
                        if (mView != null) {
                            mView.addSuccess();
                            LoginBean loginBean = AccountUtils.getUser();
                            loginBean.setUser_account(1);
                            AccountUtils.saveUserCache(loginBean);
                            ToastUtils.showShort(response.body().getInfo());
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void deleteAccount(String id, String paypawd) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("id", id);
        // The password entered in the delete dialog is sent as pay_pwd, and the server decides
        // whether it matches.
        httpParams.put("pay_pwd", paypawd);
        OkGo.<LazyResponse<Void>>post(UrlUtils.delAccount)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        if (mView != null) {
                            mView.deleteSuccess();
                        }
                    }

                    // Failures get only JsonCallback's default handling, so the view is not told.
                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void getMessageCode(String cardNo, String mobile) {
        // Only the mobile number is checked; an empty cardNo is still sent.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("cardNo", cardNo);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<ExtractBean>>post(UrlUtils.BindingCard)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<ExtractBean>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<ExtractBean>> response) {
                        if (mView != null) {
                            mView.getCodeSucess(response.body().getResult());
                        }
                    }
                });
    }

    @Override
    public void extractMoney(String id, String change_diamond, String apply_money, String fee, String user_pay_pwd) {
    }
}
