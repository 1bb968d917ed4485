/*
 * Searches users by keyword and page number and passes the matches to the view. The request uses
 * an AbsCallback whose convertResponse turns the body into a plain string, and onSuccess reads
 * status, data and info from it with fastjson. Status 1 turns the data array into SearchInfoBean
 * objects for showUserInfo; any other status calls onEmpty.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorromex.lapu.bean.SearchInfoBean;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.contract.SearchInfoContract;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class SearchInfoPresenter implements SearchInfoContract.Presenter {
    Context context;
    SearchInfoContract.View mView;

    public SearchInfoPresenter(Context context, SearchInfoContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void searchFriend(String keyword, int p) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("keyword", keyword, new boolean[0]);
        params.put("p", p, new boolean[0]);


        // Typed as Object so the callback hands back whatever convertResponse returns; onSuccess
        // casts it back to String.
        OkGo.<Object>post(UrlUtils.searchUser).params(params).execute(new AbsCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {

                Integer status = JSON.parseObject((String) response.body()).getInteger("status");
                String data = JSON.parseObject((String) response.body()).getString("data");
                String info = JSON.parseObject((String) response.body()).getString("info");
                // Only status 1 counts as a hit; e.g. status 0 shows the empty state whatever data
                // holds.
                if (status == 1)
                {
                    List<SearchInfoBean> friendInfobean = JSON.parseArray(data,SearchInfoBean.class);
                    mView.showUserInfo(friendInfobean);
                } else {
                    mView.onEmpty();
                }


            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // StringConvert reads the OkHttp body as text; the response is closed afterwards
                // because the string already holds the body.
                StringConvert convert = new StringConvert();
                String s = convert.convertResponse(response);// 这里可以自己修改，查看下body的类型，然后作类型转换，返回值数据即可
                response.close();
                return s;
            }
        });

    }


}
