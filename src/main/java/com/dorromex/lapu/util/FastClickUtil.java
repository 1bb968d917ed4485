/*
 * Reports whether a click falls within one second of the last accepted click; one static time is
 * shared by all callers.
 */
package com.dorromex.lapu.util;

/**
 * 功能：防止连点。两次点击间隔不到 MIN_DELAY_TIME 毫秒算连点。
 */
public class FastClickUtil {

    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_DELAY_TIME;
        // Only accepted clicks move the mark. With clicks at 5000 and 5600 ms, the second is fast,
        // and a third at 6100 is accepted.
        if (!fast) {
            lastClickTime = time;
        }
        return fast;
    }
}
