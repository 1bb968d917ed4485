/*
 * Fetches one page of the album from the photoAlbum endpoint with the user token, a type and a
 * page number, and forwards the items to the attached view. A status of 1 sends the data to
 * showPhoto, and any other status only shows the info text as a toast. A failed request calls the
 * view's onError so it can stop its refresh indicators and roll back its page.
 */
package com.dorromex.lapu.ui.main.Mine.photo.photo;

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

public class PhotoPresenter implements PhotoContract.Presenter {

    Context mContext;
    /**
     * Cleared by detachView; both callbacks check it for null before use.
     */
    PhotoContract.View mView;

    public PhotoPresenter(Context context) {
        this.mContext=context;
    }

    @Override
    public void attachView(PhotoContract.View view) {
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
        // type is sent as given: PhotoFragment always passes 0, while the video screen calls the
        // same endpoint with 1.
        params.put("type", type);
        params.put("p", p);

        OkGo.<LazyResponse<List<PhotoBean>>>post(UrlUtils.photoAlbum)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<PhotoBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<PhotoBean>>> response) {
                        if (response.body().status == 1) {
                            if (mView != null) {
                                mView.showPhoto(response.body().data);
                            }
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<PhotoBean>>> response) {
                        // The base JsonCallback error handling runs first; then the view, if still
                        // attached, ends its refresh and restores p.
                        super.onError(response);
                        if (mView != null) {
                            mView.onError();
                        }
                    }
                });
    }


}
