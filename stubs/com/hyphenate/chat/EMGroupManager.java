// Stand-in for the Hyphenate (Easemob) chat service SDK: groups, kept in memory as the service would keep them
// (shared by all users of this JVM). getGroup and getAllGroups give the groups the current user is in.
// Async calls run on a worker thread and answer on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    private interface Call<T> {
        T run() throws HyphenateException;
    }

    private static <T> void async(Call<T> call, EMValueCallBack<T> cb) {
        new Thread(() -> {
            try {
                T v = call.run();
                // Success and error callbacks are posted to the main thread here. The SDK calls
                // them on its own worker thread, so code written against the SDK that touches
                // views from a callback still has to switch threads itself.
                if (cb != null) EMClient.runOnMain(() -> cb.onSuccess(v));
            } catch (HyphenateException e) {
                if (cb != null) EMClient.runOnMain(() -> cb.onError(e.getErrorCode(), e.getDescription()));
            }
        }).start();
    }

    private static void async(Call<Object> call, EMCallBack cb) {
        async(call, new EMValueCallBack<Object>() {
            public void onSuccess(Object value) {
                if (cb != null) cb.onSuccess();
            }

            public void onError(int code, String error) {
                if (cb != null) cb.onError(code, error);
            }
        });
    }

    private synchronized EMGroup find(String groupId) throws HyphenateException {
        EMGroup g = groups.get(groupId);
        if (g == null) throw new HyphenateException(EMError.GROUP_INVALID_ID, "group " + groupId + " not found");
        return g;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empty in this stub, because groups are already held in memory. The SDK's version loads the
     * joined groups from its local database into memory.
     */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        EMGroup g = groups.get(groupId);
        return g != null && g.has(me()) ? g : null;
    }

    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<>();
        for (EMGroup g : groups.values()) if (g.has(me())) list.add(g);
        return list;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return find(groupId);
    }

    /**
     * fetchMembers is ignored here, and the members always come with the group. In the SDK, the
     * member list is fetched from the server only when this flag is true.
     */
    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        return find(groupId);
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        async(() -> find(groupId), callback);
    }

    /**
     * The listed users become members at once, and reason is never used. The SDK sends invitations
     * instead when the options ask invitees to confirm; this stub ignores inviteNeedConfirm.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option) throws HyphenateException {
        String owner = me();
        if (owner == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        EMGroup g = new EMGroup(String.valueOf(ids.incrementAndGet()), owner, option != null ? option : new EMGroupOptions());
        g.groupName = groupName;
        g.description = desc;
        for (String m : allMembers) if (!g.has(m)) g.members.add(m);
        synchronized (this) {
            groups.put(g.getGroupId(), g);
        }
        return g;
    }

    public void asyncCreateGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option, EMValueCallBack<EMGroup> callback) {
        async(() -> createGroup(groupName, desc, allMembers, reason, option), callback);
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            if (g.getMemberCount() + newMembers.length > g.options.maxUsers)
                throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "group is full");
            for (String m : newMembers) if (!g.has(m)) g.members.add(m);
        }
    }

    // added by kitcore (GroupSimpleDetailActivity): the current user joins the group (no approval step here)
    public void joinGroup(String groupId) throws HyphenateException {
        if (me() == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        addUsersToGroup(groupId, new String[]{me()});
    }

    // added by groups (GroupSimpleDetailActivity): asks to join a members-only group; the service passes the
    // request on to the group's listeners (its managers and the app server's callback), who decide
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String me = me();
        if (me == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        EMGroup g = find(groupId);
        String name = g.getGroupName();
        EMClient.runOnMain(() -> {
            for (EMGroupChangeListener l : listeners) l.onRequestToJoinReceived(groupId, name, me, reason);
        });
    }

    /**
     * The users are added straight away and reason is ignored. In the SDK this call sends an
     * invitation, and the users may have to accept before they become members.
     */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        addUsersToGroup(groupId, beInvitedUsernames);
    }

    /**
     * No caller check is made, so any user can remove anyone. The service allows only the owner or
     * an admin to remove members; the name, description and announcement changes below are
     * likewise left unchecked.
     */
    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.members.remove(username);
            g.admins.remove(username);
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            if (me() != null && me().equals(g.owner))
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner can't leave the group");
            g.members.remove(me());
            g.admins.remove(me());
        }
        dropConversation(groupId);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMGroup g = find(groupId);
        if (me() == null || !me().equals(g.getOwner()))
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner can destroy the group");
        synchronized (this) {
            groups.remove(groupId);
        }
        dropConversation(groupId);
    }

    private void dropConversation(String groupId) {
        if (EMClient.getInstance().getOptions().isDeleteMessagesAsExitGroup())
            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
    }

    public EMGroup changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.groupName = changedGroupName;
        }
        return g;
    }

    public void asyncChangeGroupName(String groupId, String changedGroupName, EMCallBack callback) {
        async(() -> (Object) changeGroupName(groupId, changedGroupName), callback);
    }

    public EMGroup changeGroupDescription(String groupId, String desc) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.description = desc;
        }
        return g;
    }

    public void updateGroupAnnouncement(String groupId, String announcement) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.announcement = announcement;
        }
    }

    public void asyncUpdateGroupAnnouncement(String groupId, String announcement, EMCallBack callback) {
        async(() -> {
            updateGroupAnnouncement(groupId, announcement);
            return null;
        }, callback);
    }

    public String fetchGroupAnnouncement(String groupId) throws HyphenateException {
        return find(groupId).getAnnouncement();
    }

    public EMGroup updateGroupExtension(String groupId, String extension) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.extension = extension;
        }
        return g;
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.blockedBy.add(me());
        }
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            g.blockedBy.remove(me());
        }
    }

    /**
     * Anyone may promote a user here. In the service only the owner can add admins, and only the
     * owner can hand over ownership in changeOwner.
     */
    public EMGroup addGroupAdmin(String groupId, String admin) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            if (!g.has(admin)) throw new HyphenateException(EMError.GROUP_NOT_JOINED, admin + " is not in the group");
            g.members.remove(admin);
            if (!admin.equals(g.owner) && !g.admins.contains(admin)) g.admins.add(admin);
        }
        return g;
    }

    public EMGroup removeGroupAdmin(String groupId, String admin) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            if (g.admins.remove(admin)) g.members.add(admin);
        }
        return g;
    }

    public EMGroup changeOwner(String groupId, String newOwner) throws HyphenateException {
        EMGroup g = find(groupId);
        synchronized (g) {
            if (!g.has(newOwner)) throw new HyphenateException(EMError.GROUP_NOT_JOINED, newOwner + " is not in the group");
            g.members.remove(newOwner);
            g.admins.remove(newOwner);
            g.members.add(g.owner);
            g.owner = newOwner;
        }
        return g;
    }

    /**
     * The whole member list, without the owner and the admins, comes back in one call. The SDK's
     * version takes a cursor and a page size and returns one page as an EMCursorResult.
     */
    public List<String> fetchGroupMembers(String groupId) throws HyphenateException {
        return find(groupId).getMembers();
    }
}
