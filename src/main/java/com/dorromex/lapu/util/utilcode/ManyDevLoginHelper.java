/*
 * Sends this device's answer to a login request from another device and tells the user how it
 * went. getAgreeOrRejectLogin posts four values to the agree-or-reject endpoint: the other
 * device's token, the agree flag, this device's IMEI and the signed-in user's token. The result is
 * then shown as a toast. Callers reach the method through the shared instance from getInstance.
 */
package com.dorromex.lapu.util.utilcode;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * <pre>
 *     desc  : 多设备登录栗子
 * </pre>
 */
public class ManyDevLoginHelper {
    private static ManyDevLoginHelper instance = null;

    /**
     * Creates the instance lazily on the first call and hands back the stored object on later
     * calls once it is set.
     */
    public static ManyDevLoginHelper getInstance() {
        if (instance == null) {
            synchronized (ManyDevLoginHelper.class) {
                instance = new ManyDevLoginHelper();
            }
        }
        return instance;
    }

    /**
     * 允许or拒绝登录
     *
     * @param context
     * @param obj_token
     * @param type
     */
    public void getAgreeOrRejectLogin(Context context, String obj_token, int type) {
        final HttpParams params = new HttpParams();
        params.put("obj_token", obj_token);
        // The type argument is sent unchanged as is_agree, and this method does not check its
        // value.
        params.put("is_agree", type);
        params.put("imei",  ManyDevLoginUtil.getIMEI(context));
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getAgreeOrReject).params(params)
                .execute(new JsonCallback<LazyResponse<Void>>(context, true) {

                    @Override
                    public void onSuccess(final Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // On success the toast shows the info text the server put in the response
                        // body, after the base callback has run.
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        // Every failure shows the same fixed message, whatever its cause, after
                        // the base callback's own error handling.
                        ToastUtil.showToast("找不到副设备");
                    }
                });
    }
}
