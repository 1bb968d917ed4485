/*
 * Sends a friend request to the server with OkGo and, once the server answers, tells the view and
 * toasts the server's info text. The request carries the session token, message and type, plus
 * whichever target identifiers are non-empty.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.contract.OperateUserContract;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class OperateUserPresenter implements OperateUserContract.Presenter {
    Context context;
    OperateUserContract.View mView;

    public OperateUserPresenter(Context context, OperateUserContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void applyAddFriend(String msg, String user_id, String user_emchat_name, int type) {
        HttpParams params =new HttpParams();
        params.put("token", AccountUtils.getUserToken(),new boolean[0]);
        params.put("msg", msg,new boolean[0]);
        params.put("type",type,new boolean[0]);
        // Each identifier is sent only when non-empty, so a caller may pass either one; null or
        // empty ones are left out of the form rather than sent blank.
        if (!TextUtils.isEmpty(user_id)) {
            params.put("user_id", user_id,new boolean[0]);
        }
        if (!TextUtils.isEmpty(user_emchat_name)) {
            params.put("user_emchat_name", user_emchat_name,new boolean[0]);
        }

        OkGo.<LazyResponse<Void>>post(UrlUtils.getUspost_apply_friendrInfo).params(params).execute(new JsonCallback<LazyResponse<Void>>(context, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                // The view is notified before the toast; this onSuccess does not look at any
                // status field, so any parsed response counts as success.
                super.onSuccess(response);
                mView.applySuccess();
                ToastUtils.showShort(response.body().getInfo());
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });

    }
}
