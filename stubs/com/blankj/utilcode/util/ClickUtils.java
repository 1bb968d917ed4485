// Stand-in for AndroidUtilCode's ClickUtils (com.blankj.utilcode.util).
package com.blankj.utilcode.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class ClickUtils {

    /** Makes the view take touches up to expandSize px outside its bounds (via its parent). */
    public static void expandClickArea(final View view, final int expandSize) {
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-expandSize, -expandSize);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
