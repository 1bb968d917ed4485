/*
 * Requests one page of videos from the album endpoint with the user token, a type and a page
 * number. On status 1 it passes the list to showVideo; any other status only toasts the info text.
 * A failed request calls the view's onError so the fragment can close its refresh indicators and
 * undo its page increment.
 */
package com.dorromex.lapu.ui.main.Mine.photo.video;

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

public class VideoPresenter implements VideoContract.Presenter {

    Context mContext;
    /**
     * Set by attachView and cleared by detachView; both callbacks skip the view when it is null.
     */
    VideoContract.View mView;

    public VideoPresenter(Context context) {
        this.mContext=context;
    }

    @Override
    public void attachView(VideoContract.View view) {
        mView=view;
    }

    @Override
    public void detachView() {
        mView=null;
    }

    @Override
    public void photoAlbum(int type, int p) {

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // VideoFragment always sends type 1 to the same endpoint that the photo screen calls with
        // type 0.
        params.put("type", type);
        params.put("p", p);

        OkGo.<LazyResponse<List<VideoBean>>>post(UrlUtils.photoAlbum)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<VideoBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<VideoBean>>> response) {
                        if (response.body().status == 1) {
                            if (mView != null) {
                                mView.showVideo(response.body().data);
                            }
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<VideoBean>>> response) {
                        // Runs the base JsonCallback error handling first, then lets an attached
                        // view reset its loading state and page counter.
                        super.onError(response);
                        if (mView != null) {
                            mView.onError();
                        }
                    }
                });
    }


}
