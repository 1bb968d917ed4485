package com.hyphenate.easeui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "@" in group chats. While typing, the users picked for "@" are collected (addAtUser); a sent
 * text names them in its EaseConstant.MESSAGE_ATTR_AT_MSG attribute, either
 * MESSAGE_ATTR_VALUE_AT_MSG_ALL or a JSON array of user names. Groups with an unread message
 * that names the current user are remembered (kept in preferences) so the conversation list can
 * show "[有人@我]" until the group is opened (removeAtMeGroup).
 */
public class EaseAtMessageHelper {
    private static final String PREFS = "ease_at_message";
    private static EaseAtMessageHelper instance = null;

    /** users picked for "@" in the text being typed */
    private final List<String> toAtUserList = new ArrayList<>();
    private Set<String> atMeGroupList = null;
    /** preferences key the cached atMeGroupList belongs to */
    private String atMeGroupsKey = null;

    public synchronized static EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    private EaseAtMessageHelper() {
    }

    private SharedPreferences prefs() {
        return EaseUI.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key() {
        return "at_me_groups_" + EMClient.getInstance().getCurrentUser();
    }

    private Set<String> atMeGroups() {
        String key = key();
        if (atMeGroupList == null || !key.equals(atMeGroupsKey)) {
            atMeGroupList = new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
            atMeGroupsKey = key;
        }
        return atMeGroupList;
    }

    private void saveAtMeGroups() {
        prefs().edit().putStringSet(key(), new HashSet<>(atMeGroups())).apply();
    }

    /**
     * Remembers a user picked for "@" (the "all members" text for everybody).
     */
    public void addAtUser(String username) {
        synchronized (toAtUserList) {
            if (!toAtUserList.contains(username)) {
                toAtUserList.add(username);
            }
        }
    }

    /**
     * The picked users whose "@name" is still in the text (name: remark, else nickname, else
     * user name); empty if none.
     */
    private List<String> getAtMessageUsernames(String content) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        synchronized (toAtUserList) {
            for (String username : toAtUserList) {
                if (content.contains("@" + displayName(username))) {
                    list.add(username);
                }
            }
        }
        return list;
    }

    private String displayName(String username) {
        EaseUser user = EaseUserUtils.getUserInfo(username);
        if (user != null && !TextUtils.isEmpty(user.getRemarkName())) {
            return user.getRemarkName();
        }
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return username;
    }

    /**
     * The value of the "@" attribute for a text about to be sent: MESSAGE_ATTR_VALUE_AT_MSG_ALL
     * when it calls everybody (allText: "@" + the "all members" text), else the JSON array of the
     * users it calls; null when it calls nobody. Clears the picked users.
     */
    public String createAtValue(String content, String allText) {
        String value = null;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(allText) && content.contains(allText)) {
            value = EaseConstant.MESSAGE_ATTR_VALUE_AT_MSG_ALL;
        } else {
            List<String> users = getAtMessageUsernames(content);
            if (!users.isEmpty()) {
                value = new JSONArray(users).toString();
            }
        }
        synchronized (toAtUserList) {
            toAtUserList.clear();
        }
        return value;
    }

    /**
     * true if the message calls everybody or the current user
     */
    public boolean isAtMeMsg(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.GroupChat) {
            return false;
        }
        String value = message.getStringAttribute(EaseConstant.MESSAGE_ATTR_AT_MSG, null);
        if (value == null) {
            return false;
        }
        if (EaseConstant.MESSAGE_ATTR_VALUE_AT_MSG_ALL.equalsIgnoreCase(value)) {
            return true;
        }
        try {
            JSONArray array = new JSONArray(value);
            String me = EMClient.getInstance().getCurrentUser();
            for (int i = 0; i < array.length(); i++) {
                if (array.getString(i).equals(me)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Remembers the groups of the received messages that call the current user.
     */
    public void parseMessages(List<EMMessage> messages) {
        boolean changed = false;
        for (EMMessage message : messages) {
            if (isAtMeMsg(message) && atMeGroups().add(message.getTo())) {
                changed = true;
            }
        }
        if (changed) {
            saveAtMeGroups();
        }
    }

    /**
     * true while the group has an unread message calling the current user
     */
    public boolean hasAtMeMsg(String groupId) {
        return atMeGroups().contains(groupId);
    }

    /**
     * The group was read: forget its "@me".
     */
    public void removeAtMeGroup(String groupId) {
        if (atMeGroups().remove(groupId)) {
            saveAtMeGroups();
        }
    }
}
