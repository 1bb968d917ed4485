/*
 * Sends the emoticon list screen's network requests and reports the results to the attached view.
 * Both requests post the user token through OkGo. When the response status is 1, the payload goes
 * to the view; any other status shows the server's info text as a toast and the view is not
 * called. attachView must be called before a response arrives, since the callbacks use mView
 * directly.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.EmoticonBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ExpressionPresenter implements ExpressionContract.Presenter {
    ExpressionContract.View mView;
    Context context;

    public ExpressionPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void emoticonList(int p) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // p is the 1-based page number; ExpressionActivity sends 1 on refresh and a higher number
        // for each load-more.
        httpParams.put("p", p);
        OkGo.<LazyResponse<List<ExpressionBean>>>post(UrlUtils.emoticonList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<ExpressionBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExpressionBean>>> response) {
                        if (response.body().status == 1) {
                            mView.emoticonList(response.body().data);
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }

    @Override
    public void addEmojion(String id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // id is the pack id taken from the row whose add button was tapped.
        httpParams.put("id", id);
        OkGo.<LazyResponse<EmoticonBean>>post(UrlUtils.addEmoticon)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<EmoticonBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<EmoticonBean>> response) {
                        if (response.body().status == 1) {
                            // The view's addSuccess accepts a null result, in which case it skips
                            // the cache and only reloads the list.
                            mView.addSuccess(response.body().getResult());
                        } else {
                            ToastUtil.showToast(response.body().getInfo());
                        }
                    }
                });
    }


    @Override
    public void attachView(ExpressionContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
