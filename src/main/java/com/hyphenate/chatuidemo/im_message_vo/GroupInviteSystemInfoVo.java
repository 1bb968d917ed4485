package com.hyphenate.chatuidemo.im_message_vo;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * A group notice "A invited B, C into the group": the action code of the notice and the users,
 * the inviter first.
 */
public class GroupInviteSystemInfoVo {
    private int action;
    private List<EaseUser> users;

    public GroupInviteSystemInfoVo(int action, List<EaseUser> users) {
        this.action = action;
        this.users = users;
    }

    public int getAction() {
        return action;
    }

    public List<EaseUser> getUsers() {
        return users;
    }
}
