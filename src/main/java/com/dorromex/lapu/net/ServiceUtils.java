/*
 * Refreshes the cached profile of the signed-in user: it posts the stored token to the user-info
 * endpoint and, on success, converts the reply into a login record and saves it through
 * AccountUtils.
 */
package com.dorromex.lapu.net;

import android.util.Log;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.ui.main.Mine.MineBean;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class ServiceUtils{

    /**
     * Returns at once; the request runs asynchronously and the cache changes only later, inside
     * the callback.
     */
    public static void updateUserInfo(){
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<MineBean>>post(UrlUtils.getUserinfo)
                .params(params)
                .execute(new JsonCallback<LazyResponse<MineBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<MineBean>> response) {
                        MineBean mineBean = response.body().data;
                        // Only status 1 updates the cache; any other status shows the server's
                        // info text instead.
                        if(response.body().status == 1){//获取到结果
                            LoginBean user = AccountUtils.transformLoginBean(mineBean);
                            AccountUtils.saveUserCache(user);
                            Log.e("xxx",user.toString());
                        }else{
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }
}
