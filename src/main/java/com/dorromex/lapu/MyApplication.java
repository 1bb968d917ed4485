/*
 * Sets up the libraries once at process start and keeps static handles that other classes can read
 * without a Context. UrlUtils.root(), for example, reads context. A lifecycle callback tracks how
 * many activities are started and which one was resumed last, so code outside an activity can tell
 * whether the app is in front and can reach the visible screen.
 */
package com.dorromex.lapu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.hyphenate.chatuidemo.DemoHelper;
import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;

import cn.jpush.android.api.JPushInterface;

/**
 * 功能：应用入口。初始化 MMKV、OkGo、环信（DemoHelper）和极光推送，并记录前台的页面。
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Set to the application context in onCreate and null before it; UrlUtils.root() treats null
     * as having no saved root.
     */
    public static Context context;
    /** 已启动（在前台）的页面数 */
    public static int activityCount;
    /** 当前显示的页面 */
    public static Activity currentActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything that reads these statics during the inits below finds them
        // set rather than null.
        instance = this;
        context = getApplicationContext();
        Utils.init(this);
        com.dorromex.lapu.util.utilcode.Utils.init(this);
        com.dravidex.base_dependies_resources.ToastUtil.register(this);
        MMKV.initialize(this);
        OkGo.getInstance().init(this);
        DemoHelper.getInstance().init(this);
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started activities minus stopped ones; a value above zero means at least
                // one is on screen.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Holds the last resumed activity; pausing does not clear it.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one: if A resumes,
                // then B resumes, then A is destroyed, currentActivity stays B.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
