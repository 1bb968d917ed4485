/*
 * Starts activities and finishes them by class, using the page list that Utils keeps. A start goes
 * through the topmost activity that is not finishing, or through the Application with NEW_TASK
 * when there is none. Finishing loops over a copy of the list, so removals made by the lifecycle
 * callbacks cannot disturb the loop.
 */
package com.dorromex.lapu.util.utilcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：打开页面，按类关闭页面。从最上面的页面打开，没有页面时用应用对象加 NEW_TASK。
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        Context context = topContext();
        startActivity(new Intent(context, clz));
    }

    public static void startActivity(Intent intent) {
        Context context = topContext();
        if (!(context instanceof Activity)) {
            // Android requires this flag when an activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 关闭该类之外的所有页面 */
    public static void finishOtherActivities(Class<? extends Activity> clz) {
        for (Activity activity : snapshot()) {
            // Classes are compared exactly, so a subclass of clz counts as another class and is
            // finished.
            if (!activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    /** 关闭该类的所有页面 */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    private static List<Activity> snapshot() {
        // Called for its side effect: it makes sure Utils has registered its lifecycle callbacks
        // before the list is read.
        Utils.getApp();
        return new ArrayList<>(Utils.ACTIVITIES);
    }

    private static Context topContext() {
        Context app = Utils.getApp();
        List<Activity> list = snapshot();
        // Walks from the end, which holds the most recently created or resumed page.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return app;
    }
}
