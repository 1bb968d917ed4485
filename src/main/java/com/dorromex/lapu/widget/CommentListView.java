/*
 * Shows a post's comments as a vertical stack of TextViews, one per comment, rebuilt from scratch
 * on each setDatas call. Each row colours the commenter's name, and the reply target's name if
 * there is one, with the accent colour, then adds ": " and the content. A row captures its index
 * when it is built, but reads the listener fields only when tapped, so listeners may be set before
 * or after the data.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;

import java.util.List;

/**
 * 功能：动态下的评论列表，每条一行：“昵称: 内容”，回复时为“昵称 回复 被回复人: 内容”。
 * 点击一行回调 OnItemClickListener，长按回调 OnItemLongClickListener（参数为第几条）。
 */
public class CommentListView extends LinearLayout {

    /**
     * Holds the list passed to setDatas. Rows are built from it only during setDatas, so later
     * changes to the list show up only after the next call.
     */
    private List<CircleBean.CommunityBean.Comment1> mDatas;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setDatas(List<CircleBean.CommunityBean.Comment1> datas) {
        mDatas = datas;
        // Old rows are removed even when datas is null, which leaves the view empty.
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            addView(createItem(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public List<CircleBean.CommunityBean.Comment1> getDatas() {
        return mDatas;
    }

    private TextView createItem(final int position) {
        // Reads mDatas, which setDatas assigns before building rows.
        CircleBean.CommunityBean.Comment1 comment = mDatas.get(position);
        int nameColor = getResources().getColor(R.color.accent_text);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendName(sb, comment.getNickname(), nameColor);
        // The reply part is added only for a non-empty to_nickname: nickname "A", to_nickname "B"
        // and content "hi" give "A 回复 B: hi", with A and B coloured.
        if (!TextUtils.isEmpty(comment.getTo_nickname())) {
            sb.append(" 回复 ");
            appendName(sb, comment.getTo_nickname(), nameColor);
        }
        sb.append(": ");
        if (comment.getComment_content() != null) {
            sb.append(comment.getComment_content());
        }
        TextView tv = new TextView(getContext());
        tv.setText(sb);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.text_main));
        // 3 dp of padding on every side, converted to pixels for the current density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        tv.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
                // Returning true consumes the long press so no click follows it. With no listener
                // it returns false, so the touch can still end as a click.
                return true;
            }
            return false;
        });
        return tv;
    }

    private static void appendName(SpannableStringBuilder sb, String name, int color) {
        // The span covers exactly the appended name. Exclusive bounds keep text appended later
        // from taking the colour.
        int start = sb.length();
        sb.append(name == null ? "" : name);
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
