/*
 * A single TextView listing who liked a post: a heart, then each nickname separated by a
 * full-width comma. Each nickname is its own ClickableSpan that carries its index.
 * LinkMovementMethod sends a tap on a name to that name's span, which calls whatever listener is
 * set at that moment.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;

import java.util.List;

/**
 * 功能：点赞的人：“♥ 昵称1，昵称2…”，点某个昵称回调 OnItemClickListener（参数为第几个）。
 */
public class PraiseListView extends AppCompatTextView {

    private List<CircleBean.CommunityBean.Like1> datas;
    private OnItemClickListener onItemClickListener;

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a movement method, ClickableSpans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CircleBean.CommunityBean.Like1> datas) {
        this.datas = datas;
        // The heart is always written, even for null or empty data.
        SpannableStringBuilder sb = new SpannableStringBuilder("♥ ");
        final int color = getResources().getColor(R.color.accent_text);
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (i > 0) {
                    sb.append("，");
                }
                // Copied into a final local so each span reports its own index.
                final int position = i;
                String name = datas.get(i).getNickname();
                int start = sb.length();
                sb.append(name == null ? "" : name);
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The listener is read at tap time, so it can be set after setDatas.
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(position);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Accent colour with no underline replaces the default link look.
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(sb);
    }

    /**
     * Returns the same list that was passed to setDatas.
     */
    public List<CircleBean.CommunityBean.Like1> getDatas() {
        return datas;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
