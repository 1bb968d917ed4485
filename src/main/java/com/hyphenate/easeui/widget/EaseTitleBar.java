/*
 * Builds a white title bar in code from three children: square image buttons pinned to the start
 * and end edges, and a single-line title centred between them. The public methods only forward to
 * those children, so callers set images, click listeners, the title text and the right button's
 * visibility after construction.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/** Title bar of the chat screens: a button on each side and the title in the middle. */
public class EaseTitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Each button is a 48 dp square rounded to the nearest pixel. At density 2.625 that is 126
        // px, with 31 px of padding on every side from size / 4.
        int size = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        int pad = size / 4;
        leftImage = new ImageView(context);
        leftImage.setId(R.id.ease_title_left);
        leftImage.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImage, lp);
        rightImage = new ImageView(context);
        rightImage.setId(R.id.ease_title_right);
        rightImage.setPadding(pad, pad, pad, pad);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImage, lp);
        titleView = new TextView(context);
        titleView.setId(R.id.ease_title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // Side margins of one button width keep a long title from running under either button. A
        // title wider than the space left ends in an ellipsis.
        lp.setMargins(size, 0, size, 0);
        addView(titleView, lp);
        // The bar stays at least one button high even when laid out with wrap_content.
        setMinimumHeight(size);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }
}
