/*
 * Defines the two interfaces for the friend-circle screen. The Presenter sends requests for the
 * list, deletions, likes and comments. The View receives each result through a matching update2
 * method.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;

public interface CircleContract {
    interface View extends BaseView {
        /**
         * 显示隐藏输入框
         */
        void updateEditTextBodyVisible(int visibility, String mCircleId, String mCommentId, int circlePosition, String nickname);

        /**
         * 插入网络请求数据
         */
        void update2loadData(CircleBean data);

        void update2DeleteCircle(String mCircleId);

        void update2AddComment(CircleBean.CommunityBean.Comment1 comment);

        /**
         * Receives both the post's list position and the id of the comment to remove.
         */
        void update2DeleteComment(int circlePosition, String communityCommentId);

        /**
         * The two like callbacks take only the list position of the post whose like changed.
         */
        void update2DeleteFavort(int circlePosition);

        void update2AddFavorite(int circlePosition);
    }

    interface Presenter extends BasePresenter {
        /**
         * 加载数据
         */
        void get_community_list_1_1(String user_id, String token, int p);

        void deleteCircle(String mCircleId);

        void addFavort(String community_id, int circlePosition);

        void deleteFavort(int circlePosition, String community_id);

        void deleteComment(int circlePosition, String communityCommentId);
    }
}
