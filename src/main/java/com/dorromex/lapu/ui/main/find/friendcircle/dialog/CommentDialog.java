/*
 * Builds a small white menu dialog in code for one comment: a copy row always, and a delete row
 * only when the signed-in user wrote the comment. The public constructor turns a presenter and the
 * post's list position into the delete action. The protected one accepts any action, which is how
 * DetailCommentDialog reuses the layout.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.find.friendcircle.CirclePresenter;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dravidex.base_dependies_resources.ToastUtil;

/**
 * 功能：评论的操作：复制评论内容；自己的评论另可删除。
 */
public class CommentDialog extends Dialog {

    public CommentDialog(Context context, CirclePresenter presenter, CircleBean.CommunityBean.Comment1 comment, int circlePosition) {
        // With a null presenter, the author still sees the delete row, but tapping it only closes
        // the dialog.
        this(context, comment, () -> {
            if (presenter != null) {
                presenter.deleteComment(circlePosition, comment.getCommunity_comment_id());
            }
        });
    }

    protected CommentDialog(Context context, CircleBean.CommunityBean.Comment1 comment, Runnable delete) {
        super(context, R.style.comment_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        layout.addView(item(context, "复制", () -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // If no clipboard service comes back, nothing is copied and no toast is shown.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("comment", comment.getComment_content()));
                ToastUtil.showToast("已复制");
            }
        }));
        // Other users' comments get only the copy row.
        if (AccountUtils.getUserId().equals(comment.getUser_id())) {
            layout.addView(item(context, "删除", delete));
        }
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    private TextView item(Context context, String text, Runnable action) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.text_main));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        // pad is 14 dp in pixels; at density 3 that is 42, giving 84 on the left, 42 on top and
        // bottom, and 252 on the right.
        tv.setPadding(pad * 2, pad, pad * 6, pad);
        tv.setOnClickListener(v -> {
            // The dialog closes first, so the action runs with the menu already gone.
            dismiss();
            action.run();
        });
        return tv;
    }
}
