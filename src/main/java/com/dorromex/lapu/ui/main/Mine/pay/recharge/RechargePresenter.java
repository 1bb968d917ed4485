/*
 * Fetches recharge data, starts Alipay, WeChat and China Pay payment orders, reads which payment
 * options to show, and lists withdrawal accounts. Each request carries the user token and hands
 * its result to the view given at construction. The string-callback requests parse the raw body
 * with org.json and read an integer status: 1 forwards the payload to the view, any other value
 * shows the server's info text as a toast. The requests share no state besides the context and
 * view, so they can be called in any order.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter implements RechargeContract.Presenter {

    /**
     * Used only by the requests sent through OkGoRequest; the requests built directly on OkGo do
     * not use it.
     */
    Context context;
    /**
     * Receives every successful result; only getAccountList checks it for null before use.
     */
    RechargeContract.View mView;

    public RechargePresenter(Context context, RechargeContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void getMineData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.get_money_good, context, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject json = new JSONObject(response.body());
                    // optInt returns 0 when status is missing or not numeric, so such replies take
                    // the toast branch; optString likewise gives an empty string for a missing
                    // info.
                    int status = json.optInt("status");
                    String info = json.optString("info");
                    if (status == 1) {
                        // The body is parsed a second time, this time as a whole into RechargeBean
                        // with fastjson, so the view gets the full typed object rather than just
                        // the data field.
                        RechargeBean beans = JSON.parseObject(response.body(), RechargeBean.class);
                        mView.refreshData(beans);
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
                // Transport failures end here with a fixed toast, separate from the status-based
                // toast above.
                ToastUtil.showToast("网络错误");
            }

        });
    }

    @Override
    public void alipay(String id) {
        HttpParams httpParams = new HttpParams();
        // String concatenation turns a null id into the text "null", so the request is still sent
        // with that value.
        httpParams.put("order_amount", "" + id);
        httpParams.put("type", "1");
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.doalipay, context, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject json = new JSONObject(response.body());
                    int status = json.optInt("status");
                    String info = json.optString("info");
                    if (status == 1) {
                        // Alipay's payload is forwarded as a string; optString gives an empty
                        // string when data is absent.
                        String data = json.optString("data");
                        mView.alipaySucreed(data);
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

    @Override
    public void Wechatpay(String id) {
        HttpParams httpParams = new HttpParams();
        // Same amount, type and token fields as alipay; only the endpoint and the shape of the
        // returned data differ.
        httpParams.put("order_amount", "" + id);
        httpParams.put("type", "1");
        httpParams.put("token", AccountUtils.getUserToken());

        OkGoRequest.post(UrlUtils.dopay, context, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject json = new JSONObject(response.body());
                    int status = json.optInt("status");
                    String info = json.optString("info");
                    if (status == 1) {
                        // optJSONObject returns null when data is missing or not an object, so the
                        // view can receive null here.
                        JSONObject data = json.optJSONObject("data");
                        mView.WechatpaySucceed(data);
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

    @Override
    public void chinaPay(String id) {
        HttpParams httpParams = new HttpParams();
        // No type field is sent for this endpoint, unlike the Alipay and WeChat requests.
        httpParams.put("order_amount", "" + id);
        httpParams.put("token", AccountUtils.getUserToken());

        // Built on OkGo directly, without the context, and only onSuccess is overridden, so a
        // transport failure shows no toast from this class.
        OkGo.<String>post(UrlUtils.dochinapay)
                .params(httpParams)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int status = json.optInt("status");
                            String info = json.optString("info");
                            if (status == 1) {
                                // optJSONObject returns null when data is missing or not an
                                // object, so the view's chinaPay can receive null.
                                JSONObject data = json.optJSONObject("data");

                                mView.chinaPay(data);
                            } else {
                                ToastUtil.showToast(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }



    @Override
    public void wxpay_alipay_display() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());

        OkGo.<String>post(UrlUtils.wxpay_alipay_display)
                .params(httpParams)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int status = json.optInt("status");
                            String info = json.optString("info");
                            if (status == 1) {
                                JSONObject data = json.optJSONObject("data");
                                // A missing data object yields an empty string, so {"status":1}
                                // makes the view receive "", while
                                // {"status":1,"data":{"status":"2"}} gives "2".
                                String statusid = data != null ? data.optString("status") : "";
                                mView.wxpay_alipay_display(statusid);
                            } else {
                                ToastUtil.showToast(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });



    }
    @Override
    public void getAccountList(String type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", type);
        // JsonCallback deserialises the body into a LazyResponse holding a list, so no manual
        // status check is made here and getResult is passed on as is.
        OkGo.<LazyResponse<List<ExtractAccountBean>>>post(UrlUtils.myAccountList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<ExtractAccountBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExtractAccountBean>>> response) {
                        if (mView != null) mView.getAccountListSuccess(response.body().getResult());
                    }

                });


    }
}
