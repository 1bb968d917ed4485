/*
 * Keeps the current user name, the notification, sound, vibration, roaming and typing switches, a
 * per-user group cache and the current user's nick and avatar in one private SharedPreferences
 * file. Contact and robot storage is forwarded to the DemoDBManager singleton. Writes use apply,
 * so memory changes at once and disk follows later. saveContactList also pushes the saved users
 * into DemoHelper's in-memory contacts, keeping the two in step.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.domain.RobotUser;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * The chat settings of the user (kept in preferences) and the contacts (kept in the user's
 * database, see DemoDBManager).
 */
public class DemoModel {
    private static final String PREFS = "demo_model";
    private static final String KEY_CURRENT_USER = "current_username";
    private static final String KEY_NOTIFICATION = "setting_notification";
    private static final String KEY_SOUND = "setting_sound";
    private static final String KEY_VIBRATE = "setting_vibrate";
    private static final String KEY_MSG_ROAMING = "setting_msg_roaming";
    private static final String KEY_SHOW_TYPING = "setting_show_typing";
    private static final String KEY_GROUP_CACHE = "group_cache_json";
    private static final String KEY_NICK = "current_user_nick";
    private static final String KEY_AVATAR = "current_user_avatar";

    /**
     * One file, "demo_model", is shared by all users; only the group cache key carries the user
     * name.
     */
    private final SharedPreferences prefs;

    public DemoModel(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    /**
     * Stores the users in the contact database (replacing their earlier rows).
     */
    public void saveContactList(List<EaseUser> contactList) {
        // Database first, then DemoHelper's cache; the cache merge loads the contacts from the
        // database if they were not loaded yet.
        DemoDBManager.getInstance().saveContactList(contactList);
        DemoHelper.getInstance().cacheContacts(contactList);
    }

    public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
    }

    public void deleteContact(String username) {
        DemoDBManager.getInstance().deleteContact(username);
    }

    public Map<String, RobotUser> getRobotList() {
        return DemoDBManager.getInstance().getRobotList();
    }

    public void setCurrentUserName(String username) {
        // apply writes to disk in the background, but a following get already reads the new value.
        prefs.edit().putString(KEY_CURRENT_USER, username).apply();
    }

    public String getCurrentUsernName() {
        return prefs.getString(KEY_CURRENT_USER, null);
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        prefs.edit().putBoolean(KEY_NOTIFICATION, paramBoolean).apply();
    }

    public boolean getSettingMsgNotification() {
        // Notification, sound and vibration default to on until the user changes them; roaming and
        // typing default to off.
        return prefs.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setSettingMsgSound(boolean paramBoolean) {
        prefs.edit().putBoolean(KEY_SOUND, paramBoolean).apply();
    }

    public boolean getSettingMsgSound() {
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean paramBoolean) {
        prefs.edit().putBoolean(KEY_VIBRATE, paramBoolean).apply();
    }

    public boolean getSettingMsgVibrate() {
        return prefs.getBoolean(KEY_VIBRATE, true);
    }

    /**
     * whether a chat loads its older messages from the server
     */
    public boolean isMsgRoaming() {
        return prefs.getBoolean(KEY_MSG_ROAMING, false);
    }

    /**
     * whether a chat shows "typing" of the other side
     */
    public boolean isShowMsgTyping() {
        return prefs.getBoolean(KEY_SHOW_TYPING, false);
    }

    /** the group cache of DemoHelper: JSON text, null when nothing is cached */
    String getGroupCache() {
        // The key is the base name, an underscore and the current user name, so each user has a
        // separate cache; for user "bob" it is "group_cache_json_bob", and with no user stored the
        // suffix is the text "null".
        return prefs.getString(KEY_GROUP_CACHE + "_" + getCurrentUsernName(), null);
    }

    void saveGroupCache(String json) {
        prefs.edit().putString(KEY_GROUP_CACHE + "_" + getCurrentUsernName(), json).apply();
    }

    /**
     * Nick and avatar use fixed keys, unlike the group cache, so they are not kept per user.
     */
    void setCurrentUserNick(String nick) {
        prefs.edit().putString(KEY_NICK, nick).apply();
    }

    String getCurrentUserNick() {
        return prefs.getString(KEY_NICK, null);
    }

    void setCurrentUserAvatar(String avatar) {
        prefs.edit().putString(KEY_AVATAR, avatar).apply();
    }

    String getCurrentUserAvatar() {
        return prefs.getString(KEY_AVATAR, null);
    }
}
