/*
 * Holds one group member as nine strings with plain getters and setters. It implements
 * Serializable, so it can be written out or passed as a whole, and every field it holds is a
 * String, which is serializable too.
 */
package com.dorromex.lapu.ui.main.contact.bean;

import java.io.Serializable;

/** 群成员；type："0" 成员 "1" 管理员 "2" 群主。setting_info 时只带 group_member_limit */
public class GroupMemberBean implements Serializable {
    private String user_id;
    /**
     * The emchat name sits beside user_id and user_name; the three are separate fields with no
     * link enforced here.
     */
    private String user_emchat_name;
    private String user_name;
    private String nickname;
    private String mobile;
    private String gender;
    private String user_logo_thumb;
    /**
     * type is a String code, so role checks must use string equality such as "2".equals(type). A
     * null type matches none of the codes.
     */
    private String type;
    /**
     * Also a string, so turning it into a number needs parsing that handles null and non-numeric
     * text.
     */
    private String group_member_limit;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroup_member_limit() {
        return group_member_limit;
    }

    public void setGroup_member_limit(String group_member_limit) {
        this.group_member_limit = group_member_limit;
    }
}
