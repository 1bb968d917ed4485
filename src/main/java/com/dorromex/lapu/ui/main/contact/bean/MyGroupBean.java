/*
 * Holds one of the user's groups as five strings with plain getters and setters and no logic. The
 * group_ fields match ContactFriendBean's, and alias and user_emchat_name sit beside them.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 我的群 */
public class MyGroupBean {
    private String group_emchat_id;
    private String group_name;
    private String group_logo;
    /**
     * alias is kept apart from group_name, so display code must choose between them.
     */
    private String alias;
    private String user_emchat_name;

    public String getGroup_emchat_id() {
        return group_emchat_id;
    }

    public void setGroup_emchat_id(String group_emchat_id) {
        this.group_emchat_id = group_emchat_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat_name) {
        this.user_emchat_name = user_emchat_name;
    }
}
