package com.hyphenate.easeui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read receipts of group messages that ask for them ("ding" messages): a member who read one
 * sends back a CMD message with action ACTION_ACK naming the message in ATTR_MSG_ID. The members
 * who acknowledged are kept per conversation in preferences, as {msgId: [user, ...]}, until the
 * message or the conversation is deleted.
 */
public class EaseDingMessageHelper {
    public static final String ACTION_ACK = "EMDingMessageAck";
    public static final String ATTR_MSG_ID = "ding_msg_id";
    private static final String PREFS = "ease_ding_message";

    private static EaseDingMessageHelper instance = null;

    public synchronized static EaseDingMessageHelper get() {
        if (instance == null) {
            instance = new EaseDingMessageHelper();
        }
        return instance;
    }

    private EaseDingMessageHelper() {
    }

    private SharedPreferences prefs() {
        return EaseUI.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject load(String conversationId) {
        try {
            return new JSONObject(prefs().getString(conversationId, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Records a received acknowledgement (a CMD message with action ACTION_ACK).
     */
    public void handleAckMessage(EMMessage cmdMessage) {
        String msgId = cmdMessage.getStringAttribute(ATTR_MSG_ID, null);
        if (msgId == null) {
            return;
        }
        String conversationId = cmdMessage.getTo();
        JSONObject acks = load(conversationId);
        JSONArray users = acks.optJSONArray(msgId);
        if (users == null) {
            users = new JSONArray();
        }
        String from = cmdMessage.getFrom();
        for (int i = 0; i < users.length(); i++) {
            if (from.equals(users.optString(i))) {
                return;
            }
        }
        users.put(from);
        try {
            acks.put(msgId, users);
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(conversationId, acks.toString()).apply();
    }

    /**
     * Forgets the receipts of a message (it was deleted).
     */
    public void delete(EMMessage message) {
        String conversationId = message.conversationId();
        JSONObject acks = load(conversationId);
        if (acks.remove(message.getMsgId()) != null) {
            prefs().edit().putString(conversationId, acks.toString()).apply();
        }
    }

    /**
     * Forgets all receipts of a conversation (its messages were cleared).
     */
    public void delete(EMConversation conversation) {
        prefs().edit().remove(conversation.conversationId()).apply();
    }
}
