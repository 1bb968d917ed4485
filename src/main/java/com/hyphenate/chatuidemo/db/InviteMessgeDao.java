package com.hyphenate.chatuidemo.db;

import android.content.Context;

/**
 * Invitations (friend requests, group invitations) the current user received.
 */
public class InviteMessgeDao {

    public InviteMessgeDao(Context context) {
    }

    /**
     * Stores an invitation from a user (groupId null for a friend request).
     */
    public void saveMessage(String from, String groupId, String reason, long time) {
        DemoDBManager.getInstance().saveInvite(from, groupId, reason, time);
    }

    /**
     * Removes the invitations of that user (the user was deleted or the chat cleared).
     */
    public void deleteMessage(String username) {
        DemoDBManager.getInstance().deleteInvites(username);
    }
}
