/*
 * Shows body text that collapses to six lines, with a toggle label below it. setText resets to
 * collapsed, lets the text lay out with no line cap, and after layout showState compares the line
 * count with MAX_LINES. showState then shows or hides the toggle and applies the cap. Tapping the
 * toggle flips expanded and runs showState again.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;

/**
 * 功能：可折叠的正文。超过 MAX_LINES 行时先只显示 MAX_LINES 行，下面的“全文”/“收起”切换展开。
 * 文字里的链接可点。
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 6;
    private final TextView contentText;
    private final TextView textPlus;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(getResources().getColor(R.color.text_main));
        // LinkMovementMethod lets ClickableSpans in the text respond to taps. It also makes the
        // TextView clickable, so it receives touches over the text.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textPlus = new TextView(context);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setTextColor(getResources().getColor(R.color.accent_text));
        textPlus.setText("全文");
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(v -> {
            expanded = !expanded;
            showState();
        });
        addView(textPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        expanded = false;
        // The cap is lifted first so the next layout counts the full text rather than an earlier
        // six-line limit.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(text);
        // Posted because the line count is only known after layout. Before layout, getLineCount
        // returns 0.
        contentText.post(this::showState);
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        // The content TextView takes the touches over the text, so it needs the same listener as
        // the container.
        contentText.setOnLongClickListener(l);
    }

    private void showState() {
        // Nine lines show the toggle and cap the view at 6 while collapsed. Six lines or fewer
        // hide the toggle.
        if (contentText.getLineCount() > MAX_LINES) {
            textPlus.setVisibility(VISIBLE);
            contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
            textPlus.setText(expanded ? "收起" : "全文");
        } else {
            textPlus.setVisibility(GONE);
        }
    }
}
