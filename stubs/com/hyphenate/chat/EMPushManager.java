// Stand-in for the Hyphenate (Easemob) chat service SDK: offline push settings (no push service; kept only).
package com.hyphenate.chat;

public class EMPushManager {
    private volatile String pushNickname;

    EMPushManager() {
    }

    public boolean updatePushNickname(String nickname) {
        if (nickname == null || EMClient.getInstance().getCurrentUser() == null) return false;
        pushNickname = nickname;
        return true;
    }

    public String getPushNickname() {
        return pushNickname;
    }
}
