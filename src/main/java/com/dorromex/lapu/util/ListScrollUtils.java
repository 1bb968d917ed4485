/*
 * Halts a list's fling by dispatching a touch-down at (0,0) and then a cancel to it.
 */
package com.dorromex.lapu.util;

import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 功能：让正在惯性滑动的列表立刻停下（送一次按下再抬起的触摸事件）。
 */
public class ListScrollUtils {

    public static void stop(AbsListView listView) {
        if (listView == null) {
            return;
        }
        long now = System.currentTimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // The down event halts the fling, and the cancel closes the gesture without producing a
        // click.
        listView.dispatchTouchEvent(down);
        listView.dispatchTouchEvent(cancel);
        // Both events came from the MotionEvent pool and are returned to it after dispatch.
        down.recycle();
        cancel.recycle();
    }
}
