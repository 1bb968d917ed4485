/*
 * Reads and writes one private SharedPreferences file named "lapu". Every write uses commit, which
 * blocks until the value is stored and reports whether it succeeded.
 */
package com.dorromex.lapu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：读写应用的 SharedPreferences。
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "lapu";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return sp(context).edit().putString(key, value).commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        return sp(context).edit().putLong(key, value).commit();
    }

    /** 没有该值时返回 -1 */
    public static long getLong(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key.
        return sp(context).getLong(key, -1);
    }

    public static void removeString(Context context, String key) {
        // Removes the key whatever type its value has; the commit result is discarded.
        sp(context).edit().remove(key).commit();
    }
}
