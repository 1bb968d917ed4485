/*
 * Hides the soft keyboard and reports changes in its height. The height listener reacts to every
 * global layout of the decor view. Each time it computes the window height minus the bottom of the
 * visible frame and calls back only when that value differs from the last one.
 */
package com.dorromex.lapu.util.utilcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 功能：收起软键盘；监听软键盘高度变化（内容区可见高度与窗口高度之差）。
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final View decor = activity.getWindow().getDecorView();
        // A one-element array lets the anonymous listener update the last height. Starting at -1
        // makes the first layout always report, even a height of 0.
        final int[] last = {-1};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decor.getWindowVisibleDisplayFrame(r);
                // Example: root height 2000 px and visible bottom 1200 give 800. Negative values
                // are clamped to 0. The listener is never removed here.
                int height = Math.max(0, decor.getRootView().getHeight() - r.bottom);
                if (height != last[0]) {
                    last[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
