/*
 * Gives a descendant with id ll_top_view first claim on touches. When that view is visible and the
 * touch point lies strictly inside its bounds, the event is shifted into the view's coordinates
 * and dispatched to it alone. That bypasses this layout's normal dispatch and interception.
 * Touches elsewhere, or while the view is hidden or absent, take the standard RelativeLayout path.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorromex.lapu.R;

public class CircleEventDispatchParentLayout extends RelativeLayout {
    public CircleEventDispatchParentLayout(Context context) {
        super(context);
    }

    public CircleEventDispatchParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleEventDispatchParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleEventDispatchParentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Touches inside the visible top view are handed straight to it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // findViewById searches all descendants, but getLeft and getTop are measured from the
        // view's own parent. The bounds test therefore lines up with this layout's touch
        // coordinates only when the view is a direct child.
        View viewById = findViewById(R.id.ll_top_view);
        if (viewById != null && viewById.getVisibility() == View.VISIBLE) {
            float x = ev.getX();
            float y = ev.getY();
            // The strict comparisons exclude the edges. With left 0 and right 100, an x of 0 or
            // 100 falls through to normal dispatch.
            if (x > viewById.getLeft() && x < viewById.getRight() && y > viewById.getTop() && y < viewById.getBottom()) {
                // A copy of the event is offset so the top view receives it in its own
                // coordinates.
                MotionEvent childEvent = MotionEvent.obtain(ev);
                childEvent.offsetLocation(-viewById.getLeft(), -viewById.getTop());
                boolean handled = viewById.dispatchTouchEvent(childEvent);
                // The copy is recycled after dispatch. The child's result is returned unchanged as
                // this layout's own.
                childEvent.recycle();
                return handled;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception keeps the default behavior. It only sees touches outside the top view,
        // because touches inside never reach super.dispatchTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }
}
