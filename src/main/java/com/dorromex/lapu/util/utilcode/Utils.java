/*
 * Holds the Application and a list of live activities for the utilcode helpers. init registers
 * lifecycle callbacks that add an activity on create, move it to the end on resume and remove it
 * on destroy. As a result the last entry is the page most recently created or resumed. If init was
 * never called, getApp finds the process application by reflection and calls init then, so pages
 * created before that call are missing from the list.
 */
package com.dorromex.lapu.util.utilcode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 功能：utilcode 各工具用到的应用对象和页面栈。init 在 Application.onCreate 里调用一次。
 */
public final class Utils {

    private static Application app;
    /** 已创建、未销毁的页面，最后一个在最上面 */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    /**
     * Calling again with the same application, or with null, does nothing, so callbacks are
     * registered only once per application.
     */
    public static void init(Application application) {
        // a new application object (a new process run in the same VM, as tests do) starts a fresh page list
        if (app == application || application == null) {
            return;
        }
        app = application;
        ACTIVITIES.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing first keeps an activity from appearing twice.
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // An activity that is already last is left in place, which skips a scan of the
                // list on every resume.
                if (ACTIVITIES.isEmpty() || ACTIVITIES.getLast() != activity) {
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.addLast(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed pages leave the list, so ActivityUtils never sees them.
                ACTIVITIES.remove(activity);
            }
        });
    }

    public static Application getApp() {
        if (app == null) {
            // 没有调用 init 时，取进程的应用对象，并从此刻起记录页面
            init(currentApplication());
        }
        return app;
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Calls android.app.ActivityThread.currentApplication by reflection. A null result
            // leaves app unset, so getApp then returns null.
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure becomes an IllegalStateException that carries the cause.
            throw new IllegalStateException("Utils.init(Application) was not called", e);
        }
    }
}
