// Stand-in for AndroidUtilCode's LogUtils (com.blankj.utilcode.util): error-level logging.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * This stub writes plain Log.e lines. The library also adds a border and the calling site by
     * default.
     */
    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, join(contents));
    }

    private static String join(Object... contents) {
        if (contents == null) return "null";
        if (contents.length == 1) return String.valueOf(contents[0]);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            sb.append("args[").append(i).append("] = ").append(contents[i]).append('\n');
        }
        return sb.toString();
    }
}
