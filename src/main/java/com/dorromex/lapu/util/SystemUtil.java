/*
 * Reports whether a running process has exactly the given name, usually a package name.
 */
package com.dorromex.lapu.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 功能：判断某应用的进程是否在运行。
 */
public class SystemUtil {

    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matching is exact, so a process named "pkg:remote" does not count. A null service or
            // process list gives false.
            if (info.processName != null && info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
