/*
 * Holds one friend request as eleven strings with plain getters and setters and no logic: the
 * requester's user fields, the message sent with it and its status. Unset fields stay null.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 好友申请；status 0 待处理 1 已同意 2 已拒绝 */
public class NewfriendBean {
    /**
     * The fields are ContactFriendBean's user fields plus id, msg and status.
     */
    private String id;
    private String user_id;
    private String user_emchat_name;
    private String user_name;
    private String nickname;
    private String alias;
    private String mobile;
    private String gender;
    private String user_logo_thumb;
    /**
     * May be null when unset, so display it only after a null check.
     */
    private String msg;
    /**
     * status is a String code, so checks must use string equality, for example "0".equals(status).
     * A null status equals none of the codes.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
