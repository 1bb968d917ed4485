/*
 * Sends a new friend-circle post to the server as a form POST through OkGo and notifies the
 * attached view when it succeeds. The view is held in mView between attachView and detachView.
 * Error handling is left to JsonCallback, which is built with the context and true.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle;

import android.content.Context;

import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class PushCirclePresenter implements PushCircleContract.Presenter {

    PushCircleContract.View mView;

    Context context;

    public PushCirclePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void post_update(String token,String community_content,String photo,String community_address,String community_video_url,String community_video_thumb, int can_see) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        httpParams.put("community_content", community_content);
        httpParams.put("photo", photo);
        httpParams.put("community_address", community_address);
        httpParams.put("community_video_url", community_video_url);
        httpParams.put("community_video_thumb", community_video_thumb);
        httpParams.put("can_see", can_see);

        OkGo.<LazyResponse<String>>post(UrlUtils.post_update1)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<String>>(context,true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<String>> response) {
                        // A reply that arrives after detachView has cleared mView is dropped, so a
                        // closed screen is not called.
                        if (mView != null) {
                            mView.upLoadSuccessful();
                        }
                    }
                });
    }

    @Override
    public void attachView(PushCircleContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
