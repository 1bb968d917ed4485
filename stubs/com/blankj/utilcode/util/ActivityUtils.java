// Stand-in for AndroidUtilCode's old static ActivityUtils (com.blankj.utilcode.util).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class ActivityUtils {

    public static void startActivity(Class<? extends Activity> clz) {
        Context context = context();
        startActivity(new Intent(context, clz));
    }

    /** Starts from the top activity, or from the application in a new task. */
    public static void startActivity(Intent intent) {
        Activity top = Utils.getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        }
    }

    /** Finishes every live activity except those of the given class. */
    public static void finishOtherActivities(Class<? extends Activity> clz) {
        Utils.getApp();
        for (Activity a : new ArrayList<>(Utils.ACTIVITIES)) {
            if (!a.getClass().equals(clz)) a.finish();
        }
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        Utils.getApp();
        for (Activity a : new ArrayList<>(Utils.ACTIVITIES)) {
            if (a.getClass().equals(clz)) a.finish();
        }
    }

    public static Activity getTopActivity() {
        return Utils.getTopActivity();
    }

    private static Context context() {
        Activity top = Utils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }
}
