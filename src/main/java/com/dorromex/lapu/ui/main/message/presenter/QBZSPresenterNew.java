/*
 * Loads one page of wallet messages with the same form as QBZSPresenter, but lets JsonCallback
 * parse the body into a LazyResponse holding PurchargeSystemInfoItem objects. The list is turned
 * back into JSON and passed to the activity's fetchMoreEnd as a string, and errors go to
 * fetchMoreFail. No entries are filtered out here.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import com.dorromex.lapu.PurchargeSystemInfoItem;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.QBZSListActivityNew;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class QBZSPresenterNew {
    QBZSListActivityNew qbzsListActivityNew;

    public QBZSPresenterNew(QBZSListActivityNew qbzsListActivityNew) {
        this.qbzsListActivityNew = qbzsListActivityNew;
    }

    public void fetchMore(int page, int limit){
        HttpParams params=new HttpParams();
        params.put("token", AccountUtils.getUserToken(),new boolean[0]);
        params.put("type",2,new boolean[0]);
        params.put("page",page,new boolean[0]);
        params.put("limit",limit,new boolean[0]);
        OkGo.<LazyResponse<List<PurchargeSystemInfoItem>>>post(UrlUtils.WALLET_MESSAGE_LIST).params(params)
                .execute(new JsonCallback<LazyResponse<List<PurchargeSystemInfoItem>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<PurchargeSystemInfoItem>>> response) {
                        List<PurchargeSystemInfoItem> result = response.body().getResult();
                        // The activity receives the JSON text of getResult(); Gson writes a null
                        // result as the text "null".
                        String s = GsonUtil.toJson(response.body().getResult());
                        qbzsListActivityNew.fetchMoreEnd(s);
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<PurchargeSystemInfoItem>>> response) {
                        // The base JsonCallback error handling runs before the activity is told
                        // through fetchMoreFail.
                        super.onError(response);
                        qbzsListActivityNew.fetchMoreFail();
                    }
                });
    }


}
