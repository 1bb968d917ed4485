/*
 * Reuses the comment menu on the detail page, where deletion goes by comment id alone with no list
 * position; with a null presenter, delete does nothing.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.dialog;

import android.content.Context;

import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailPresenter;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;

/**
 * 功能：动态详情页里评论的操作（复制；自己的评论可删除）。
 */
public class DetailCommentDialog extends CommentDialog {

    public DetailCommentDialog(Context context, CircleDetailPresenter presenter, CircleBean.CommunityBean.Comment1 comment) {
        super(context, comment, () -> {
            if (presenter != null) {
                presenter.deleteComment(comment.getCommunity_comment_id());
            }
        });
    }
}
