package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user preferences of the kit: whether new messages of a group ring (the group's
 * "message ring" switch); the notifier reads it.
 */
public class EaseSharedUtils {
    private static final String NAME = "ease_shared";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setEnableMsgRing(Context context, String currentUser, String groupId, boolean enable) {
        prefs(context).edit().putBoolean("msg_ring_" + currentUser + "_" + groupId, enable).apply();
    }

    /**
     * true unless the user switched the group's ring off
     */
    public static boolean isEnableMsgRing(Context context, String currentUser, String groupId) {
        return prefs(context).getBoolean("msg_ring_" + currentUser + "_" + groupId, true);
    }
}
