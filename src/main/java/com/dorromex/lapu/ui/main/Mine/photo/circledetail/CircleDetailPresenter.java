/*
 * Sends each post-detail action as a form POST through OkGo, always with the stored user token,
 * and hands the parsed LazyResponse back to the view held in mView. A status of 1 gates the
 * detail, comment-add and comment-delete updates, and any other status there only toasts the
 * server's info text. mView is set by attachView and cleared by detachView, and most callbacks
 * check it for null, so a response arriving after detach updates nothing.
 */
package com.dorromex.lapu.ui.main.Mine.photo.circledetail;

import android.content.Context;
import android.text.TextUtils;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class CircleDetailPresenter implements CircleDetailContract.Presenter {

    /**
     * Null until attachView and again after detachView; the async callbacks read it when the
     * response arrives, not when the request was sent.
     */
    CircleDetailContract.View mView;
    Context context;

    /**
     * The context is handed only to the JsonCallback in articleDetail; the other requests use the
     * no-argument callback.
     */
    public CircleDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void articleDetail(String community_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", community_id);

        // The type argument fixes the shape the body is read into: a LazyResponse whose data is a
        // single CommunityBean.
        OkGo.<LazyResponse<CircleBean.CommunityBean>>post(UrlUtils.articleDetail)
                .params(params)
                .execute(new JsonCallback<LazyResponse<CircleBean.CommunityBean>>(context, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<CircleBean.CommunityBean>> response) {
                        // Keeps the base JsonCallback success handling, which the other callbacks
                        // in this class replace without calling super.
                        super.onSuccess(response);
                        if (response.body().status == 1) {
                            mView.showCircleDetail(response.body().data);
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }

    @Override
    public void addFavort(String community_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", community_id);

        // The data payload is never read; any parsed response toasts its info and calls
        // update2AddFavorite, whatever the status.
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.post_update_zan)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        // Appending an empty string turns a null info into the text "null" instead
                        // of passing null to the toast.
                        ToastUtil.showToast(response.body().info + "");
                        if (mView != null)
                            mView.update2AddFavorite();
                    }
                });
    }

    @Override
    public void deleteFavort(String community_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", community_id);

        // Same endpoint and same two parameters as addFavort; only the view callback differs, so
        // the request alone does not say whether the like is added or removed.
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.post_update_zan)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast(response.body().info + "");
                        if (mView != null)
                            mView.update2DeleteFavort();
                    }
                });

    }

    @Override
    public void deleteComment(String commentId) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // Only the token and the comment id are sent; no post id goes with this request.
        params.put("community_comment_id", commentId);

        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.post_delete_pinglun)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast(response.body().info + "");
                        // Unlike the like calls, the view drops the comment only when status is 1,
                        // and it gets the id captured from the method argument.
                        if (response.body().status == 1 && mView != null)
                            mView.update2DeleteComment(commentId);
                    }
                });
    }

    @Override
    public void addComment(String community_id, String comment_content, String community_comment_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("comment_content", comment_content);
        // Empty or null ids are left out of the form rather than sent blank, so the request can
        // carry either id or both; comment_content is sent as given.
        if (!TextUtils.isEmpty(community_comment_id))
            params.put("community_comment_id", community_comment_id);
        if (!TextUtils.isEmpty(community_id))
            params.put("community_id", community_id);

        OkGo.<LazyResponse<String>>post(UrlUtils.post_update_pinglun)
                .params(params)
                .execute(new JsonCallback<LazyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<String>> response) {
                        ToastUtil.showToast(response.body().info + "");
                        if (response.body().status == 1 && mView != null) {
                            // Builds the new comment locally so the view can add it without
                            // reloading the post. The response data string goes first, then the
                            // current user id and the text just sent. The nickname comes from the
                            // default MMKV store under "nickname", and the three remaining fields
                            // are empty strings.
                            CircleBean.CommunityBean.Comment1 comment = new CircleBean.CommunityBean.Comment1(response.body().data,
                                    AccountUtils.getUserId(),
                                    "",
                                    "",
                                    comment_content,
                                    MMKV.defaultMMKV().decodeString("nickname"),
                                    "");
                            mView.update2AddComment(comment);
                        }
                    }
                });
    }

    @Override
    public void attachView(CircleDetailContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
