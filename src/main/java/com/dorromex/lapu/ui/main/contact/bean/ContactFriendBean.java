/*
 * Holds one contact-list entry as eleven string fields, each with a plain getter and setter, and
 * no logic of its own. Unset fields stay null, so callers must check them before use. User fields
 * and group_ fields share this one type, so a single list can carry either kind of entry.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 通讯录好友（也用于群的列表项） */
public class ContactFriendBean {
    private String user_id;
    /**
     * The emchat name is the key other code here uses to identify people, such as the tick set in
     * AdminUpAdapter.
     */
    private String user_emchat_name;
    private String user_name;
    private String nickname;
    /**
     * Alias is kept apart from nickname; nothing in this class picks one over the other for
     * display.
     */
    private String alias;
    private String mobile;
    private String gender;
    private String user_logo_thumb;
    /**
     * The three group_ fields match those in MyGroupBean and GroupApplyInfoBean by name and type.
     */
    private String group_emchat_id;
    private String group_name;
    private String group_logo;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }

    public void setUser_logo_thumb(String user_logo_thumb) {
        this.user_logo_thumb = user_logo_thumb;
    }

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
}
