/*
 * Gathers device details for multi-device login: an id, the app's version name, and the brand and
 * model. The id comes from ANDROID_ID. When that is unavailable, a random value stored in the
 * "device" preferences is used instead.
 */
package com.dorromex.lapu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 功能：多设备登录要上报的本机信息：设备号、应用版本名、设备名。
 */
public class ManyDevLoginUtil {

    /**
     * 设备号：系统的 ANDROID_ID；取不到时生成一个并存起来，以后一直用它。
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // A failing lookup is logged and treated like an empty id, which sends control to the
            // stored fallback.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("imei", null);
        if (TextUtils.isEmpty(id)) {
            // A UUID without hyphens gives 32 hex characters. Saving it makes every later call
            // return the same value.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background, while the value is returned right away.
            sp.edit().putString("imei", id).apply();
        }
        return id;
    }

    /** 应用的版本名 */
    public static String getApkName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null version name, like a missing package, yields an empty string rather than
            // null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 设备名：品牌 + 型号 */
    public static String getDevName() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
