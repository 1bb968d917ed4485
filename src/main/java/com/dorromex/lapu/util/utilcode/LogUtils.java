/*
 * Joins values with single spaces into one error-level log message, under the given tag or
 * "LogUtils".
 */
package com.dorromex.lapu.util.utilcode;

import android.util.Log;

/**
 * 功能：把若干对象拼成一行打到 error 级日志。
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object... contents) {
        eTag(TAG, contents);
    }

    public static void eTag(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array logs "null", and null elements print as "null" through
        // StringBuilder.append.
        if (contents == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(contents[i]);
            }
        }
        Log.e(tag == null ? TAG : tag, sb.toString());
    }
}
