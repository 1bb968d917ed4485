/*
 * Loads the signed-in user's profile for a MineContract view. getMineData posts the stored token
 * to the user-info endpoint; on status 1 it hands the MineBean to the view's refreshData, and on
 * any other status it shows the server's info text as a toast. A null response or body is ignored,
 * and the view passed in is called back from the network callback.
 */
package com.dorromex.lapu.ui.main.Mine;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class MinePresenter implements MineContract.Presenter {

    Context context;
    MineContract.View mView;

    public MinePresenter(Context context, MineContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMineData() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<MineBean>>post(UrlUtils.getUserinfo)
                .params(params)
                .execute(new JsonCallback<LazyResponse<MineBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<MineBean>> response) {
                        if (null == response || null == response.body())
                            return;
                        MineBean mineBean = response.body().data;
                        if (response.body().status == 1) {
                            mView.refreshData(mineBean);
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }
}
