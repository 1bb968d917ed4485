/*
 * Loads the user's balance for a BurseContract view with one POST carrying the user token, and
 * parses the JSON reply by hand. A status of 1 passes data.user_balance and data.describe to
 * refreshData. Any other status shows the server's info text, and a network error shows a generic
 * toast.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BursePresenter implements BurseContract.Presenter {

    BurseContract.View mView;
    Context context;

    public BursePresenter(Context context, BurseContract.View view) {
        this.context = context;
        this.mView = view;
    }

    @Override
    public void getMineData() {

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());

        OkGoRequest.post(UrlUtils.get_my_balance, context, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // optInt gives 0 for a missing status, which takes the toast branch, and
                    // optString gives an empty string for missing fields. Unparseable text or a
                    // reply without a data object throws JSONException, which is only logged, so
                    // the view is left unchanged.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    if (status == 1) {
                        JSONObject jsonResult = jsonObject.getJSONObject("data");
                        String user_balance = jsonResult.optString("user_balance");
                        String describe=jsonResult.optString("describe");
                        mView.refreshData(user_balance,describe);

                    } else {
                        ToastUtil.showToast(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast("网络错误");
            }
        });
    }


}
