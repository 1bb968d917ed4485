/*
 * Sends the friend-circle requests as OkGo POST calls and reports each outcome to the
 * CircleContract.View given to the constructor. The requests cover list loading, post deletion,
 * likes and comments. Each request builds HttpParams with a token and runs asynchronously. On
 * success it calls one view update method, and every request except list loading first toasts the
 * server's info text. The view reference is the only shared state: recycle clears it, and every
 * callback checks it for null first, so responses that arrive after recycle are dropped.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import android.text.TextUtils;
import android.view.View;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class CirclePresenter implements CircleContract.Presenter {

    private CircleContract.View view;

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    /**
     * Empty, like detachView: the view is bound only through the constructor and released only
     * through recycle.
     */
    @Override
    public void attachView(BaseView view) {

    }

    @Override
    public void detachView() {

    }


    @Override
    public void get_community_list_1_1(String user_id, String token, int p) {
        // Here the caller supplies the token and user id, while the other requests read the token
        // from AccountUtils.
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("user_id", user_id);
        params.put("p", p);

        ((PostRequest) OkGo.post(UrlUtils.get_community_list_1_1)
                .params(params))
                .execute(new JsonCallback<LazyResponse<CircleBean>>() {
                    // A successful response reaches update2loadData and a failed one onError.
                    // The page value p is sent exactly as passed.
                    @Override
                    public void onSuccess(Response<LazyResponse<CircleBean>> response) {
                        if (view != null) {
                            view.update2loadData(response.body().data);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<CircleBean>> response) {
                        // JsonCallback's own error handling runs before the view hears of the
                        // failure.
                        super.onError(response);
                        if (view != null) {
                            view.onError();
                        }
                    }
                });
    }

    /**
     * Only onSuccess is overridden, so a failed delete leaves the view without any callback from
     * this class.
     */
    @Override
    public void deleteCircle(final String circleId) {
        final HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", circleId);
        ((PostRequest) OkGo.post(UrlUtils.post_delete_dongtai).params(params))
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast("" + response.body().info);
                        if (view != null) {
                            // Passes back the id the caller requested, not anything read from the
                            // response body.
                            view.update2DeleteCircle(circleId);
                        }
                    }
                });
    }

    /**
     * Uses the same endpoint and parameters as deleteFavort. The two differ only in which view
     * method receives circlePosition, so the caller chooses according to the current like state.
     */
    @Override
    public void addFavort(final String community_id, final int circlePosition) {
        final HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", community_id);
        ((PostRequest) OkGo.post(UrlUtils.post_update_zan).params(params))
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast("" + response.body().info);
                        if (view != null) {
                            view.update2AddFavorite(circlePosition);
                        }
                    }
                });
    }

    /**
     * Posts exactly what addFavort posts, but on success tells the view to remove the like at
     * circlePosition.
     */
    @Override
    public void deleteFavort(final int circlePosition, String community_id) {
        final HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("community_id", community_id);
        ((PostRequest) OkGo.post(UrlUtils.post_update_zan).params(params))
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast("" + response.body().info);
                        if (view != null) {
                            view.update2DeleteFavort(circlePosition);
                        }
                    }
                });
    }


    /**
     * Adds a comment, or a reply when community_comment_id is set. It is not declared in
     * CircleContract.Presenter, so callers need a CirclePresenter reference.
     */
    public void addComment(final String content, String community_id, String community_comment_id, final String toReplyUIDName) {
        final HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("comment_content", content);
        // Empty ids are left out rather than sent blank. For example, with community_id "5" and an
        // empty community_comment_id, only token, comment_content and community_id are posted.
        if (!TextUtils.isEmpty(community_comment_id)) {
            params.put("community_comment_id", community_comment_id);
        }
        if (!TextUtils.isEmpty(community_id)) {
            params.put("community_id", community_id);
        }

        ((PostRequest) OkGo.post(UrlUtils.post_update_pinglun).params(params))
                .execute(new JsonCallback<LazyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<String>> response) {
                        ToastUtil.showToast(response.body().info + "");

                        if (view != null) {
                            // Builds the new comment locally from the response data, the current
                            // user's id and nickname, the sent content and toReplyUIDName, with
                            // the two middle fields empty. The view gets it without another
                            // request.
                            view.update2AddComment(new CircleBean.CommunityBean.Comment1(response.body().data,
                                    AccountUtils.getUserId(), "", "", content, AccountUtils.getUser().getNickname(), toReplyUIDName));
                        }


                    }
                });
    }


    /**
     * 删除评论
     */
    @Override
    public void deleteComment(final int circlePosition, final String communityCommentId) {
        final HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // Only the comment id is posted; circlePosition stays local and goes back to the view with
        // that id on success.
        params.put("community_comment_id", communityCommentId);
        ((PostRequest) OkGo.post(UrlUtils.post_delete_pinglun).params(params))
                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        ToastUtil.showToast(response.body().info + "");
                        if (view != null) {
                            view.update2DeleteComment(circlePosition, communityCommentId);
                        }
                    }
                });
    }

    /**
     * Only forwards to the view with View.VISIBLE and makes no request; nothing in this class
     * hides the input box.
     */
    public void showEditTextBody(String mCircleId, String mCommentId, int circlePosition, String nickname) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, mCircleId, mCommentId, circlePosition, nickname);
        }
    }

    /**
     * After this, every pending callback finds view null and does nothing.
     */
    public void recycle() {
        view = null;
    }
}
