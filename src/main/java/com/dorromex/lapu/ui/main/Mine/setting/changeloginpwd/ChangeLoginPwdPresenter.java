/*
 * Checks the three password inputs in order and stops at the first failure with a toast, then
 * posts them with the user token and notifies the view when the request succeeds.
 */
package com.dorromex.lapu.ui.main.Mine.setting.changeloginpwd;

import android.content.Context;
import android.text.TextUtils;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class ChangeLoginPwdPresenter implements ChangeLoginPwdContract.Presenter {

    Context context;

    ChangeLoginPwdContract.View mView;

    public ChangeLoginPwdPresenter(Context context, ChangeLoginPwdContract.View view) {
        this.context = context;
        mView = view;
    }

    @Override
    public void ChangeLoginPwd(String old_pwd, String user_pwd, String confirm_pwd) {


        // Checks run old, new, confirm, then equality, and only the first failure is reported; for
        // example, with the old and new fields both empty, only the old-password prompt shows.
        if (TextUtils.isEmpty(old_pwd)) {
            ToastUtils.showShort("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(user_pwd)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(confirm_pwd)) {
            ToastUtils.showShort("请输入确认密码");
            return;
        }

        // The comparison is exact and untrimmed, and whitespace-only input passes the emptiness
        // checks above, so "abc" and "abc " count as different.
        if (!confirm_pwd.equals(user_pwd)) {
            ToastUtils.showShort("输入的密码不一致");
            return;
        }

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("old_pwd", old_pwd);
        httpParams.put("user_pwd", user_pwd);
        httpParams.put("confirm_pwd", confirm_pwd);
        OkGo.<LazyResponse<Void>>post(UrlUtils.changeLoginPwd).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                // The view is told first, so the activity is already finishing when the server's
                // info message appears.
                mView.changeSuccess();
                ToastUtils.showShort(response.body().getInfo());
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }
}
