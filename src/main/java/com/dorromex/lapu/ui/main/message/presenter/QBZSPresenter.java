/*
 * Loads one page of wallet messages, drops entries the list should not show, and hands the rest to
 * the list activity. The body arrives as a raw string, is parsed into QBZSBean, filtered, then
 * written back to JSON and parsed again as PurchargeSystemInfoItem objects, so Gson converts
 * between the two bean shapes by matching field names. Success goes to fetchMoreEnd and failure to
 * fetchMoreFail.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorromex.lapu.PurchargeSystemInfoItem;
import com.dorromex.lapu.bean.QBZSBean;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.QBZSListActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class QBZSPresenter {
    QBZSListActivity qbzsListActivity;

    public QBZSPresenter(QBZSListActivity qBZSListActivity) {
        this.qbzsListActivity = qBZSListActivity;
    }

    public void fetchMore(int page, int limit) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        // type is fixed at 2 for this request; page and limit come straight from the caller.
        params.put("type", 2, new boolean[0]);
        params.put("page", page, new boolean[0]);
        params.put("limit", limit, new boolean[0]);
        OkGo.<String>post(UrlUtils.WALLET_MESSAGE_LIST).params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        QBZSBean qbzsBean = GsonUtil.getObject(body, QBZSBean.class);
                        List<QBZSBean.DataBean> data = qbzsBean.getData();
                        List<QBZSBean.DataBean> dataAfter = new ArrayList<>();
                        // An entry is kept only if its type is non-null, not blank after trimming,
                        // and not "pwd_update"; e.g. of four entries typed null, "  ",
                        // "pwd_update" and "withdraw", only the fourth survives, and order is
                        // kept.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getType() != null && !TextUtils.isEmpty(data.get(i).getType().trim())) {//---------------type为空的时候不显示
                                if (!data.get(i).getType().equals("pwd_update")) {//----------type为修改密码的时候不显示
                                    dataAfter.add(data.get(i));
                                }
                            }
                        }
                        // The JSON round-trip turns the filtered DataBean list into a list of
                        // PurchargeSystemInfoItem; fields with no matching name are dropped.
                        String s = GsonUtil.toJson(dataAfter);
                        List<PurchargeSystemInfoItem> datas = new Gson().fromJson(s, new TypeToken<List<PurchargeSystemInfoItem>>() {
                        }.getType());
                        qbzsListActivity.fetchMoreEnd(datas);
                    }

                    // Failures reach the activity through fetchMoreFail, which stops the refresh
                    // and up-fetch indicators.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        qbzsListActivity.fetchMoreFail();
                    }
                });
    }


}
