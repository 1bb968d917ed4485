// Stand-in for the Hyphenate (Easemob) chat service SDK: messages and conversations, kept in memory per logged-in
// user. Sending stores the message (status SUCCESS) and calls its status callback on the main thread; nothing
// reaches anyone else. Command messages are not stored.
// receiveMessage(EMMessage) is the way in for incoming messages (tests, system notices): it stores the message as
// unread in its conversation and calls every EMMessageListener on the main thread, as the service would;
// deliver(user, EMMessage) hands a message to any user, signed in or not.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything stays in this JVM, keyed by the signed-in user's name: calls that the SDK sends to
 * its server or reads from its database only touch these maps.
 */
public class EMChatManager {
    private static final long RECALL_LIMIT_MS = 2 * 60 * 1000;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    // conversations deleted with deleteMessages=false: their messages come back when the conversation is opened again
    private final Map<String, Map<String, EMConversation>> deletedByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Command messages sent, oldest first: what goes out to the other side (nobody here receives them). */
    public final List<EMMessage> sentCommands = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private static String me() {
        String u = EMClient.getInstance().getCurrentUser();
        return u == null ? "" : u;
    }

    private Map<String, EMConversation> mine() {
        return conversationsByUser.computeIfAbsent(me(), k -> new LinkedHashMap<>());
    }

    private Map<String, EMConversation> deleted() {
        return deletedByUser.computeIfAbsent(me(), k -> new HashMap<>());
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMConversation getConversation(String id) {
        return mine().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = mine().get(id);
        if (c == null && createIfNotExists) {
            c = deleted().remove(id);
            if (c == null) c = new EMConversation(id, type != null ? type : EMConversation.EMConversationType.Chat);
            mine().put(id, c);
        }
        return c;
    }

    private EMConversation conversationOf(EMMessage msg) {
        return getConversation(msg.conversationId(), EMConversation.typeOf(msg.getChatType()), true);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(mine());
    }

    /**
     * Empty here, since conversations are never written to disk; the SDK loads them from its local
     * database into memory.
     */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation c = mine().remove(id);
        if (c == null) return false;
        if (deleteMessages) c.clearAllMessages();
        else deleted().put(id, c);
        return true;
    }

    public void sendMessage(EMMessage msg) {
        if (msg.getFrom() == null) msg.setFrom(EMClient.getInstance().getCurrentUser());
        msg.setDirection(EMMessage.Direct.SEND);
        msg.setUnread(false);
        if (msg.getType() != EMMessage.Type.CMD) conversationOf(msg).insertMessage(msg);
        else sentCommands.add(msg);
        msg.setStatus(EMMessage.Status.SUCCESS);
        msg.setProgress(100);
        EMClient.runOnMain(() -> {
            if (msg.callback != null) msg.callback.onSuccess();
        });
    }

    public void saveMessage(EMMessage msg) {
        conversationOf(msg).insertMessage(msg);
    }

    public synchronized boolean updateMessage(EMMessage msg) {
        EMConversation c = mine().get(msg.conversationId());
        return c != null && c.updateMessage(msg);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : mine().values()) {
            EMMessage m = c.getMessage(msgId, false);
            if (m != null) return m;
        }
        return null;
    }

    public void importMessages(List<EMMessage> msgs) {
        for (EMMessage m : msgs) saveMessage(m);
    }

    /**
     * This only drops the message from the sender's own conversation; the SDK also sends the
     * recall to the other side.
     */
    public void recallMessage(EMMessage msg) throws HyphenateException {
        if (System.currentTimeMillis() - msg.getMsgTime() > RECALL_LIMIT_MS)
            throw new HyphenateException(EMError.MESSAGE_RECALL_TIME_LIMIT, "message recall time limit");
        EMConversation c = getConversation(msg.conversationId());
        if (c != null) c.removeMessage(msg.getMsgId());
    }

    public synchronized int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : mine().values()) n += c.getUnreadMsgCount();
        return n;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation c : mine().values()) c.markAllMessagesAsRead();
    }

    /**
     * The to argument is ignored, and the message is only marked as acked; the SDK sends a read
     * receipt to that user.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMMessage m = EMMessage.byId(messageId);
        if (m != null) m.setAcked(true);
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /**
     * This pages through the conversation stored here instead of asking the server, so it only
     * sees messages kept in this JVM.
     */
    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
        EMConversation c = getConversation(conversationId, type);
        List<EMMessage> page = c == null ? Collections.emptyList() : c.loadMoreMsgFromDB(startMsgId, pageSize);
        return new EMCursorResult<>(page, page.isEmpty() ? "" : page.get(0).getMsgId());
    }

    public void downloadAttachment(EMMessage msg) {
        download(msg, ((EMFileMessageBody) msg.getBody()).getLocalUrl());
    }

    public void downloadThumbnail(EMMessage msg) {
        EMMessageBody b = msg.getBody();
        download(msg, b instanceof EMImageMessageBody ? ((EMImageMessageBody) b).thumbnailLocalPath()
                : b instanceof EMVideoMessageBody ? ((EMVideoMessageBody) b).getLocalThumb() : null);
    }

    /**
     * Nothing is fetched from the remote URL: the download counts as a success only when a file
     * already exists at the local path, and otherwise it fails with FILE_DOWNLOAD_FAILED.
     */
    private void download(EMMessage msg, String localPath) {
        EMFileMessageBody body = (EMFileMessageBody) msg.getBody();
        boolean ok = localPath != null && new File(localPath).exists();
        body.setDownloadStatus(ok ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED);
        EMCallBack cb = msg.callback;
        if (cb != null) EMClient.runOnMain(() -> {
            if (ok) cb.onSuccess();
            else cb.onError(EMError.FILE_DOWNLOAD_FAILED, "no file at " + body.getRemoteUrl());
        });
    }

    /**
     * A message the service hands to one user (a server's send on someone's behalf): the signed-in user gets it at
     * once (received, or stored as sent by them); anyone else finds it in their conversations when they sign in.
     */
    public void deliver(String user, EMMessage msg) {
        msg.setStatus(EMMessage.Status.SUCCESS);
        if (user.equals(me()) && msg.direct() == EMMessage.Direct.RECEIVE) receiveMessage(msg);
        else if (user.equals(me())) saveMessage(msg);
        else synchronized (this) {
            msg.setUnread(msg.direct() == EMMessage.Direct.RECEIVE);
            conversationsByUser.computeIfAbsent(user, k -> new LinkedHashMap<>()).computeIfAbsent(msg.conversationId(),
                    id -> new EMConversation(id, EMConversation.typeOf(msg.getChatType()))).insertMessage(msg);
        }
    }

    /** Incoming message, as the service delivers it: stored unread, then onMessageReceived/onCmdMessageReceived. */
    public void receiveMessage(EMMessage msg) {
        msg.setDirection(EMMessage.Direct.RECEIVE);
        if (msg.getTo() == null) msg.setTo(EMClient.getInstance().getCurrentUser());
        if (msg.getChatType() != EMMessage.ChatType.Chat) {
            EMGroup g = EMClient.getInstance().groupManager().getGroup(msg.getTo());
            if (g != null && g.isMsgBlocked()) return;
        }
        if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(msg.getFrom())) return;
        msg.setStatus(EMMessage.Status.SUCCESS);
        List<EMMessage> list = new ArrayList<>(Collections.singletonList(msg));
        if (msg.getType() == EMMessage.Type.CMD) {
            EMClient.runOnMain(() -> {
                for (EMMessageListener l : listeners) l.onCmdMessageReceived(list);
            });
            return;
        }
        msg.setUnread(true);
        conversationOf(msg).insertMessage(msg);
        EMClient.runOnMain(() -> {
            for (EMMessageListener l : listeners) l.onMessageReceived(list);
        });
    }
}
