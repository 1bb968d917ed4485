// Stand-in for the Hyphenate (Easemob) chat service SDK: a group as the (in-memory) service keeps it.
// getMembers() is a copy without the owner and the admins; getMemberCount() counts all three.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    String groupName, description, owner, extension, announcement;
    final EMGroupOptions options;
    final List<String> members = new ArrayList<>(), admins = new ArrayList<>();
    final Set<String> blockedBy = new HashSet<>();

    EMGroup(String groupId, String owner, EMGroupOptions options) {
        this.groupId = groupId;
        this.owner = owner;
        this.options = options;
        this.extension = options.extField;
    }

    boolean has(String user) {
        return user != null && (user.equals(owner) || admins.contains(user) || members.contains(user));
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<String> getAdminList() {
        return new ArrayList<>(admins);
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return 1 + admins.size() + members.size();
    }

    public int getMaxUserCount() {
        return options.maxUsers;
    }

    public synchronized String getExtension() {
        return extension;
    }

    public synchronized String getAnnouncement() {
        return announcement;
    }

    public synchronized boolean isMsgBlocked() {
        return blockedBy.contains(EMClient.getInstance().getCurrentUser());
    }

    public boolean isPublic() {
        return options.style == EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval
                || options.style == EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
    }

    public boolean isMemberAllowToInvite() {
        return options.style == EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
    }

    public boolean isMemberOnly() {
        return options.style != EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
    }

    @Override
    public String toString() {
        return getGroupName();
    }
}
