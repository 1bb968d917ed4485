package com.dorromex.lapu;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** One backend replacement per test JVM on a free loopback port; the app's server root points at it. */
public final class Backend {

    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("lapu.server.root", server.root());
            // The chat SDK stand-in plays the chat service: the signed-in client adds the other one (mutual there).
            server.chatFriends = (me, friend) -> {
                String current = EMClient.getInstance().getCurrentUser();
                if (!me.equals(current) && !friend.equals(current)) return;
                try {
                    EMClient.getInstance().contactManager().addContact(me.equals(current) ? friend : me, "");
                } catch (HyphenateException e) {
                    throw new IllegalStateException(e);
                }
            };
            // ... and applies the server's group changes as the server's calls to the chat service would.
            server.chatGroups = (em, owner, admins, members) -> {
                EMGroupManager gm = EMClient.getInstance().groupManager();
                try {
                    if (owner == null) {
                        gm.destroyGroup(em);
                        return;
                    }
                    EMGroup g = gm.getGroupFromServer(em);
                    if (!owner.equals(g.getOwner())) gm.changeOwner(em, owner);
                    List<String> all = new ArrayList<>(admins);
                    all.addAll(members);
                    all.add(owner);
                    List<String> now = g.getMembers();
                    now.addAll(g.getAdminList());
                    now.add(g.getOwner());
                    for (String u : all) if (!now.contains(u)) gm.addUsersToGroup(em, new String[]{u});
                    for (String u : now) if (!all.contains(u)) gm.removeUserFromGroup(em, u);
                    for (String u : admins) if (!g.getAdminList().contains(u)) gm.addGroupAdmin(em, u);
                    for (String u : g.getAdminList()) if (!admins.contains(u)) gm.removeGroupAdmin(em, u);
                } catch (HyphenateException e) {
                    e.printStackTrace(); // a group the chat service doesn't know: nothing to mirror
                }
            };
            // ... and delivers the server's messages to every member of the group, the sender's copy as sent.
            server.chatSend = (from, em, text, ext) -> {
                try {
                    EMGroup g = EMClient.getInstance().groupManager().getGroupFromServer(em);
                    List<String> all = new ArrayList<>(g.getMembers());
                    all.addAll(g.getAdminList());
                    all.add(g.getOwner());
                    for (String u : all) {
                        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        m.addBody(new EMTextMessageBody(text));
                        m.setChatType(EMMessage.ChatType.GroupChat);
                        m.setFrom(from);
                        m.setTo(em);
                        if (u.equals(from)) m.setDirection(EMMessage.Direct.SEND);
                        m.ext().putAll(ext);
                        EMClient.getInstance().chatManager().deliver(u, m);
                    }
                } catch (HyphenateException e) {
                    throw new IllegalStateException(e);
                }
            };
            // The chat service's callback to the server: a request to join a group (from its QR code).
            EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
                @Override
                public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
                    server.chatApply(groupId, applicant);
                }
            });
        }
        return server;
    }
}
