/*
 * Draws a solid divider line under RecyclerView items. getItemOffsets reserves dividerHeight
 * pixels below each item, and onDraw paints a rectangle into that gap for each attached child,
 * spanning between the parent's left and right padding. When drawLastItem is false, both steps
 * skip the last adapter position, so the reserved space and the drawing stay matched.
 */
package com.dorromex.lapu.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：列表项之间的分隔线，高 dividerHeight 像素；drawLastItem 为 false 时最后一项下面不画。
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final boolean drawLastItem;
    private final Paint paint = new Paint();

    public DivItemDecoration(int dividerHeight, boolean drawLastItem) {
        this.dividerHeight = dividerHeight;
        this.drawLastItem = drawLastItem;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With 5 items and drawLastItem false, positions 0 to 3 get the bottom offset and position
        // 4 gets none.
        if (drawLastItem || parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!drawLastItem && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // getBottom ignores translation, so during item animations the line stays at the
            // laid-out position.
            int top = child.getBottom();
            // Drawn in onDraw, which runs before the children are drawn, so the line sits beneath
            // the items.
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
