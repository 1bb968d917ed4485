package com.hyphenate.chatuidemo;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * The profile (nickname, avatar) of the logged-in chat user, as the app's server last gave it.
 */
public class UserProfileManager {
    private final DemoModel model;
    private EaseUser currentUser;

    UserProfileManager(DemoModel model) {
        this.model = model;
    }

    public synchronized boolean updateCurrentUserNickName(String nickname) {
        model.setCurrentUserNick(nickname);
        getCurrentUserInfo().setNickname(nickname);
        return true;
    }

    public synchronized void setCurrentUserAvatar(String avatar) {
        model.setCurrentUserAvatar(avatar);
        getCurrentUserInfo().setAvatar(avatar);
    }

    /**
     * The current user with the stored nickname (else the user name) and avatar.
     */
    public synchronized EaseUser getCurrentUserInfo() {
        String username = EMClient.getInstance().getCurrentUser();
        if (currentUser == null || !java.util.Objects.equals(currentUser.getUsername(), username)) {
            currentUser = new EaseUser(username);
            String nick = model.getCurrentUserNick();
            currentUser.setNickname(nick != null ? nick : username);
            currentUser.setAvatar(model.getCurrentUserAvatar());
        }
        return currentUser;
    }

    synchronized void reset() {
        currentUser = null;
        model.setCurrentUserNick(null);
        model.setCurrentUserAvatar(null);
    }
}
