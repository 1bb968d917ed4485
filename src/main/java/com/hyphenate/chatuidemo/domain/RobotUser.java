package com.hyphenate.chatuidemo.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A robot account the user can chat with (kept in the robots table of the user's database).
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
