/*
 * Pushes a view down by the status bar height, added to its top margin. The view is then tagged,
 * so the height is added only once.
 */
package com.dorromex.lapu.util;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.utils.StatusBarUtil;

/**
 * 功能：给沉浸式页面顶部的控件加上状态栏高度的上边距（只加一次）。
 */
public class BarUtils {

    private static final int KEY_OFFSET = -123;

    public static void addMarginTopEqualStatusBarHeight(View view) {
        // A tagged view was already shifted, so repeated calls do not stack the height.
        if (view == null || view.getTag(KEY_OFFSET) != null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views without margin params are left unchanged and untagged.
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        mlp.topMargin += StatusBarUtil.getStatusBarHeight(view.getContext());
        view.setTag(KEY_OFFSET, true);
        view.setLayoutParams(mlp);
    }
}
