/*
 * Loads one user's profile for the view, keyed by chat name or by user id and optionally scoped to
 * a group, and can blacklist a user. The four getUserInfo variants post to the same endpoint and
 * differ only in which identifier keys they add; each passes getResult() straight to showUserInfo
 * without checking status. addBlackList asks the view to refetch the profile once the server
 * reports status 1.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.message.contract.UserInfoContract;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    Context context;
    UserInfoContract.View mView;

    public UserInfoPresenter(Context context, UserInfoContract.View mView) {
        this.context = context;
        this.mView = mView;
    }


    @Override
    public void getUserInfo(String user_emchat_name, String group_emchat_id) {

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("user_emchat_name",user_emchat_name,new boolean[0]);
        params.put("group_emchat_id",group_emchat_id,new boolean[0]);
        OkGo.<LazyResponse<FriendInfobean>>post(UrlUtils.userInfo1).params(params).execute(new JsonCallback<LazyResponse<FriendInfobean>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<FriendInfobean>> response) {
                super.onSuccess(response);
                // Whatever getResult() holds, including null, is passed on, so the view has to
                // cope with a missing profile.
                mView.showUserInfo(response.body().getResult());


            }
        });

    }
    @Override
    public void getUserInfo3(String user_emchat_name) {

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("user_emchat_name",user_emchat_name,new boolean[0]);
        OkGo.<LazyResponse<FriendInfobean>>post(UrlUtils.userInfo1).params(params).execute(new JsonCallback<LazyResponse<FriendInfobean>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<FriendInfobean>> response) {
                super.onSuccess(response);
                mView.showUserInfo(response.body().getResult());


            }
        });
    }


    @Override
    public void getUserInfo4(String user_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("user_id",user_id,new boolean[0]);
        OkGo.<LazyResponse<FriendInfobean>>post(UrlUtils.userInfo1).params(params).execute(new JsonCallback<LazyResponse<FriendInfobean>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<FriendInfobean>> response) {
                super.onSuccess(response);
                mView.showUserInfo(response.body().getResult());


            }
        });
    }

    @Override
    public void getUserInfo2(String user_id, String group_emchat_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("user_id",user_id,new boolean[0]);
        params.put("group_emchat_id",group_emchat_id,new boolean[0]);
        OkGo.<LazyResponse<FriendInfobean>>post(UrlUtils.userInfo1).params(params).execute(new JsonCallback<LazyResponse<FriendInfobean>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<FriendInfobean>> response) {
                super.onSuccess(response);
                mView.showUserInfo(response.body().getResult());


            }
        });
    }

    @Override
    public void addBlackList(String black_user_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("black_user_id",black_user_id,new boolean[0]);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.addBlackList).params(params).execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                super.onSuccess(response);
                // Only status 1 triggers the reload; the toast shows the server info for any
                // status, so e.g. status 0 still toasts but leaves the shown profile unchanged.
                if (response.body().status == 1) {
                    mView.asyncFetchUserInfo();
                }
                ToastUtil.showToast(response.body().info);
            }
        });
    }
}
