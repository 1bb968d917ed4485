/*
 * Fetches the contents of one emoticon pack for the detail screen. emoticonDetail posts the user
 * token and the pack id to the emoticon details URL. When the response status is 1, it hands the
 * string list in data to the attached view; any other status shows the server's info text as a
 * toast instead. attachView must be called before a response arrives, since the callback uses
 * mView directly.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import android.content.Context;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ExpressionDeatilPresenter implements ExpressionDeatilContract.Presenter {
    ExpressionDeatilContract.View mView;
    Context context;

    public ExpressionDeatilPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void emoticonDetail(String id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("id", id);
        OkGo.<LazyResponse<List<String>>>post(UrlUtils.emoticonDetails)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<String>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<String>>> response) {
                        if (response.body().status == 1) {
                            mView.emoticonDetail(response.body().data);
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }

    @Override
    public void attachView(ExpressionDeatilContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
