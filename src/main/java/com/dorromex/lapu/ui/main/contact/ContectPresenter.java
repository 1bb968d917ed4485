/*
 * Sends the contact requests to the server with OkGo and hands the parsed results back to the view
 * it was built with. Each method puts the user's token from AccountUtils into the POST parameters,
 * adds its own fields, and parses the reply as a LazyResponse through JsonCallback. On success it
 * first lets JsonCallback run its own handling, then passes the result, or just a completion
 * signal, to the matching View callback. Calls return at once and the callback runs when the reply
 * arrives, so callers get no data on return.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ContectPresenter implements ContectContract.Presenter {

    /**
     * Target of every success callback.
     */
    ContectContract.View mView;
    Context context;

    public ContectPresenter(Context context, ContectContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMyFriendList(String keywork) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // The keyword is sent as given. ContactListActivity passes an empty string and filters the
        // results locally instead.
        params.put("keyword", keywork);
        OkGo.<LazyResponse<List<ContactFriendBean>>>post(UrlUtils.getFriendList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<ContactFriendBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ContactFriendBean>>> response) {
                        super.onSuccess(response);
                        // The result may be null or empty, and showFriendData in
                        // ContactListActivity checks for both.
                        mView.showFriendData(response.body().getResult());
                    }

                });

    }

    @Override
    public void getNewfriendList() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<List<NewfriendBean>>>post(UrlUtils.getNewFriendList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<NewfriendBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<NewfriendBean>>> response) {
                        super.onSuccess(response);
                        mView.showNewfriendData(response.body().getResult());
                    }

                });
    }

    @Override
    public void operateApply(int state, String id, String user_id, String user_emchat_name) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // All four arguments are sent as form fields under their own names.
        params.put("state", state);
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("user_emchat_name", user_emchat_name);
        OkGo.<LazyResponse<Void>>post(UrlUtils.reviewed_friends)
                .params(params)
                .execute(new JsonCallback<LazyResponse<Void>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // The reply body is Void, so the view only learns that the request
                        // succeeded.
                        mView.operateSuccess();
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        // Only JsonCallback's own error handling runs, and the view gets no
                        // callback on failure.
                        super.onError(response);
                    }
                });
    }

    @Override
    public void getIntoGroupApply() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // Group join requests are fetched from the groupMemberList endpoint and passed to
        // showApplyData.
        OkGo.<LazyResponse<List<GroupApplyInfoBean>>>post(UrlUtils.groupMemberList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<GroupApplyInfoBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<GroupApplyInfoBean>>> response) {
                        super.onSuccess(response);
                        mView.showApplyData(response.body().getResult());
                    }

                });
    }

    @Override
    public void AgreeOrCancel(String type, String id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("id", id);
        params.put("type", type);
        OkGo.<LazyResponse<Void>>post(UrlUtils.auditMember)
                .params(params)
                .execute(new JsonCallback<LazyResponse<Void>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // Success carries no data, only the signal to aggreeSuccess.
                        mView.aggreeSuccess();
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        // As with operateApply, a failure reaches only JsonCallback, not the view.
                        super.onError(response);
                    }
                });
    }
}
