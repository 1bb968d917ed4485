/*
 * Fetches the current user's groups from the server and hands the list to the view. getGroupList
 * posts the token, the p and size arguments and a keyword, and on success passes the result list
 * unchanged to showGroupData. The view and context come from the constructor and are read later by
 * the response callback.
 */
package com.dorromex.lapu.ui.main.contact.presenter;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;
import com.dorromex.lapu.ui.main.contact.contract.GroupContract;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class GroupPresenter implements GroupContract.Presenter {
    GroupContract.View mView;
    Context context;

    public GroupPresenter(Context context, GroupContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    /**
     * Arguments are forwarded as given; the method checks neither p, size nor keyword before
     * sending.
     */
    @Override
    public void getGroupList(int p, int size,String keyword) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("p", p);
        httpParams.put("size", size);
        httpParams.put("keyword", keyword);
        OkGo.<LazyResponse<List<MyGroupBean>>>post(UrlUtils.group)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<MyGroupBean>>>(context, false) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LazyResponse<List<MyGroupBean>>> response) {
                        super.onSuccess(response);
                        mView.showGroupData(response.body().getResult());

                    }
                });


    }

}
