// Stand-in for OkGo's com.lzy.okgo.utils.HttpUtils: hands work to the main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {

    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Posts the runnable to the main thread (it runs after the current main-thread work). */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }
}
