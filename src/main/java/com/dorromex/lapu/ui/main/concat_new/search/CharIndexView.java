/*
 * Draws the letters A to Z and '#' in equal-height rows down a vertical strip and maps a touch's y
 * position to one of those rows. While a finger is pressed or dragging, each newly entered letter
 * is reported once, tracked through current. On release or cancel, current is reset and the
 * listener receives null.
 */
package com.dorromex.lapu.ui.main.concat_new.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 功能：右侧 A–Z、# 的字母索引条。手指按住/滑动时回调 onCharIndexChanged(字母) 和
 * onCharIndexSelected(字母)，抬起时 onCharIndexSelected(null)。
 */
public class CharIndexView extends View {

    private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCharIndexChangedListener listener;
    /**
     * Index of the letter last reported, or -1 when no finger is down. It stops repeat callbacks
     * while the finger stays within one row.
     */
    private int current = -1;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / CHARS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres each letter vertically in its row. Ascent is negative, so subtracting the mean
        // of ascent and descent moves the baseline below the row's middle by half the glyph
        // height.
        float baseline = itemHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < CHARS.length; i++) {
            canvas.drawText(String.valueOf(CHARS[i]), getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch y to a row index. With height 540 and 27 letters, y = 100 gives 100 /
        // 540 * 27 = 5, which is 'F'. A y above or below the view is clamped to 'A' or '#'.
        int index = (int) (event.getY() / getHeight() * CHARS.length);
        index = Math.max(0, Math.min(CHARS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != current) {
                    current = index;
                    if (listener != null) {
                        listener.onCharIndexChanged(CHARS[index]);
                        listener.onCharIndexSelected(String.valueOf(CHARS[index]));
                    }
                }
                // Returning true for down and move keeps the view receiving the rest of the
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (listener != null) {
                    listener.onCharIndexSelected(null);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnCharIndexChangedListener {
        void onCharIndexChanged(char currentIndex);

        void onCharIndexSelected(String currentIndex);
    }
}
