/*
 * Pairs the presenter and view interfaces for a community post detail screen. The view asks the
 * presenter to load the post, like or unlike it, and add or delete comments. The presenter answers
 * through the matching View callback once each request returns.
 */
package com.dorromex.lapu.ui.main.Mine.photo.circledetail;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;

public class CircleDetailContract {
    interface Presenter extends BasePresenter<View> {
        void articleDetail(String community_id);

        void addFavort(String community_id);

        void deleteFavort(String community_id);

        void deleteComment(String community_comment_id);

        void addComment(String community_id, String comment_content, String community_comment_id);

    }

    interface View extends BaseView {
        void showCircleDetail(CircleBean.CommunityBean data);

        void update2AddFavorite();

        void update2DeleteFavort();

        void update2DeleteComment(String community_comment_id);

        void update2AddComment(CircleBean.CommunityBean.Comment1 comment);

    }

}
