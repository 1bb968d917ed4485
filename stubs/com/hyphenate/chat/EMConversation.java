// Stand-in for the Hyphenate (Easemob) chat service SDK: a conversation and its messages, oldest first. All its
// messages are in memory, so getAllMessages() gives them all; loadMoreMsgFromDB gives the page before a message.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk}

    private final String id;
    private final EMConversationType type;
    final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat ? EMConversationType.GroupChat
                : chatType == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom : EMConversationType.Chat;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat || type == EMConversationType.ChatRoom;
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String ext) {
        extField = ext;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--)
            if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) return messages.get(i);
        return null;
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).getMsgId().equals(msgId)) return i;
        return -1;
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        int i = indexOf(msgId);
        if (i < 0) return null;
        if (markAsRead) messages.get(i).setUnread(false);
        return messages.get(i);
    }

    /**
     * Nothing is read from storage here; this only copies a slice of the list already held. The
     * SDK loads older messages from its local database and adds them to the conversation in
     * memory.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? messages.size() : indexOf(startMsgId);
        if (end < 0) end = messages.size();
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread() && m.direct() == EMMessage.Direct.RECEIVE) n++;
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public synchronized void markMessageAsRead(String msgId) {
        getMessage(msgId, true);
    }

    /** Adds the message in time order; a message already there (same id) is replaced. */
    public synchronized boolean insertMessage(EMMessage msg) {
        int old = indexOf(msg.getMsgId());
        if (old >= 0) messages.remove(old);
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > msg.getMsgTime()) i--;
        messages.add(i, msg);
        return true;
    }

    public synchronized boolean appendMessage(EMMessage msg) {
        int old = indexOf(msg.getMsgId());
        if (old >= 0) messages.remove(old);
        return messages.add(msg);
    }

    public synchronized boolean updateMessage(EMMessage msg) {
        int i = indexOf(msg.getMsgId());
        if (i < 0) return false;
        messages.set(i, msg);
        return true;
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) messages.remove(i);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }
}
