/*
 * Fetches one page of system notices for the given type, page and limit, together with the user's
 * token, and passes the result list straight to the view on success.
 */
package com.dorromex.lapu.ui.main.Mine.system;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class SystemInformsPresenter implements SystemInformsContract.Presenter {

    Context context;
    SystemInformsContract.View mView;

    public SystemInformsPresenter(Context context, SystemInformsContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getGroupList(int type, int page, int limit) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", type);
        httpParams.put("page", page);
        httpParams.put("limit", limit);
        // Only success is forwarded: the view receives the raw result list, empty or not, and is
        // not told about failures here.
        OkGo.<LazyResponse<List<SystemInformsBean>>>post(UrlUtils.WALLET_MESSAGE_LIST).params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<SystemInformsBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<SystemInformsBean>>> response) {
                        super.onSuccess(response);
                        mView.showGroupData(response.body().getResult());
                    }
                });
    }
}
