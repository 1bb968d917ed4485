// Stand-in for the Hyphenate (Easemob) chat service SDK: contacts and blacklist, kept in memory per user.
// Friendship is mutual: addContact (taken as accepted at once, there is no other party) and deleteContact
// change both users' lists. Listeners are called on the main thread.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each list is keyed by user name under the user signed in to EMClient; every call that reads or
 * changes a list, except getBlackListUsernames, throws USER_NOT_LOGIN when nobody is signed in.
 */
public class EMContactManager {
    private final Map<String, Set<String>> contacts = new HashMap<>(), blacklists = new HashMap<>();
    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    private static String me() throws HyphenateException {
        String u = EMClient.getInstance().getCurrentUser();
        if (u == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        return u;
    }

    private static Set<String> of(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeContactListener(EMContactListener listener) {
        listeners.remove(listener);
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        String me = me();
        if (TextUtils.isEmpty(toAddUsername)) throw new HyphenateException(EMError.INVALID_USER_NAME, "invalid user name");
        synchronized (this) {
            of(contacts, me).add(toAddUsername);
            of(contacts, toAddUsername).add(me);
        }
        EMClient.runOnMain(() -> {
            for (EMContactListener l : listeners) l.onContactAdded(toAddUsername);
        });
    }

    public void acceptInvitation(String username) throws HyphenateException {
        addContact(username, null);
    }

    /**
     * This only checks the login; the SDK tells the inviter that the invitation was declined.
     */
    public void declineInvitation(String username) throws HyphenateException {
        me();
    }

    public void deleteContact(String username) throws HyphenateException {
        deleteContact(username, false);
    }

    public void deleteContact(String username, boolean keepConversation) throws HyphenateException {
        String me = me();
        synchronized (this) {
            of(contacts, me).remove(username);
            of(contacts, username).remove(me);
        }
        if (!keepConversation) EMClient.getInstance().chatManager().deleteConversation(username, true);
        EMClient.runOnMain(() -> {
            for (EMContactListener l : listeners) l.onContactDeleted(username);
        });
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(of(contacts, me()));
    }

    /**
     * both is ignored here; receiveMessage drops messages from listed users.
     */
    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        of(blacklists, me()).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        of(blacklists, me()).remove(username);
    }

    public synchronized List<String> getBlackListUsernames() {
        String u = EMClient.getInstance().getCurrentUser();
        return u == null ? new ArrayList<>() : new ArrayList<>(of(blacklists, u));
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        me();
        return getBlackListUsernames();
    }
}
