/*
 * Holds one group record as plain fields, each with a getter and a setter, plus a nested list of
 * member entries. Each entry carries an emchat name, a nickname and a thumbnail. Nothing is
 * computed or checked here: every setter stores what it is given and every getter returns that
 * same value. So an unset String reads as null, member_count as 0 and head_sculpture as null. Both
 * the outer class and HeadSculptureBean implement Serializable, so the whole object, list
 * included, can go through Java serialization.
 */
package com.dorromex.lapu.ui.main.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and bytes written from the old shape then fail to read back.
 */
public class AddGroupBean implements Serializable {

    /**
     * The is_ fields are kept as Strings, not booleans, so callers must compare text values; none
     * is parsed or defaulted here.
     */
    private String is_invite;
    private String stopper;
    private String is_block;
    private String group_id;
    private String group_create_user_id;
    private String group_name;
    private String group_about;
    private String group_logo;
    private String group_user_limit;
    private String group_emchat_id;
    private String group_qr_code;
    private String is_protect;
    private String reward_user_id;
    private String is_auther;
    private String user_emchat_name;
    private String family;
    /**
     * reminder is a String here but an int in GroupInfoBean, so a value copied between the two
     * must be converted.
     */
    private String reminder;
    /**
     * member_count is a separate int that is not kept in step with the size of head_sculpture. A
     * list of 3 entries can sit beside a count of 0 if only the list was set.
     */
    private int member_count;
    private List<HeadSculptureBean> head_sculpture;

    public String getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(String is_invite) {
        this.is_invite = is_invite;
    }

    public String getStopper() {
        return stopper;
    }

    public void setStopper(String stopper) {
        this.stopper = stopper;
    }

    public String getIs_block() {
        return is_block;
    }

    public void setIs_block(String is_block) {
        this.is_block = is_block;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_create_user_id() {
        return group_create_user_id;
    }

    public void setGroup_create_user_id(String group_create_user_id) {
        this.group_create_user_id = group_create_user_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_about() {
        return group_about;
    }

    public void setGroup_about(String group_about) {
        this.group_about = group_about;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getGroup_user_limit() {
        return group_user_limit;
    }

    public void setGroup_user_limit(String group_user_limit) {
        this.group_user_limit = group_user_limit;
    }

    public String getGroup_emchat_id() {
        return group_emchat_id;
    }

    public void setGroup_emchat_id(String group_emchat_id) {
        this.group_emchat_id = group_emchat_id;
    }

    public String getGroup_qr_code() {
        return group_qr_code;
    }

    public void setGroup_qr_code(String group_qr_code) {
        this.group_qr_code = group_qr_code;
    }

    public String getIs_protect() {
        return is_protect;
    }

    public void setIs_protect(String is_protect) {
        this.is_protect = is_protect;
    }

    public String getReward_user_id() {
        return reward_user_id;
    }

    public void setReward_user_id(String reward_user_id) {
        this.reward_user_id = reward_user_id;
    }

    public String getIs_auther() {
        return is_auther;
    }

    public void setIs_auther(String is_auther) {
        this.is_auther = is_auther;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat_name) {
        this.user_emchat_name = user_emchat_name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing it through this getter
     * changes the bean.
     */
    public List<HeadSculptureBean> getHead_sculpture() {
        return head_sculpture;
    }

    public void setHead_sculpture(List<HeadSculptureBean> head_sculpture) {
        this.head_sculpture = head_sculpture;
    }

    /**
     * Must stay Serializable because serializing an AddGroupBean writes every entry of
     * head_sculpture. One non-serializable element, or a list class that is not serializable,
     * makes writeObject throw NotSerializableException.
     */
    public static class HeadSculptureBean implements Serializable {

        private String user_emchat_name;
        private String nickname;
        private String user_logo_thumb;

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
    }
}
