/*
 * One search hit, stored as five strings with plain accessors and no logic.
 */
package com.dorromex.lapu.bean;

/** 搜索用户的一条结果；friend_state：0 好友 1 已申请 2 陌生人 3 自己 */
public class SearchInfoBean {
    /**
     * user_id and user_emchat_name are separate fields; neither is derived from the other.
     */
    private String user_id;
    private String user_emchat_name;
    private String nickname;
    private String user_logo_thumb;
    /**
     * A string, so the states 0 to 3 must be compared as text, e.g. "2".equals(getFriend_state()),
     * not as numbers.
     */
    private String friend_state;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat_name) {
        this.user_emchat_name = user_emchat_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }

    public void setUser_logo_thumb(String user_logo_thumb) {
        this.user_logo_thumb = user_logo_thumb;
    }

    public String getFriend_state() {
        return friend_state;
    }

    public void setFriend_state(String friend_state) {
        this.friend_state = friend_state;
    }
}
