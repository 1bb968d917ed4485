/*
 * Wraps one response as a status code, an info text and a nested DataBean holding one user's
 * fields. Nothing is validated: each setter stores and each getter returns the value as given.
 * Status reads 0 and data reads null until set, so callers reaching user fields through getData()
 * must allow for data being null.
 */
package com.dorromex.lapu.ui.main.contact.bean;

public class UserInfoBean {

    /**
     * An int with no constants or checks here; this class gives no code any special meaning.
     */
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so a DataBean can be built without an outer UserInfoBean and attached later through
     * setData.
     */
    public static class DataBean {

        private String user_id;
        private String user_logo_thumb;
        private String nickname;
        private String gender;
        private String user_emchat_name;
        private String mobile;
        /**
         * Held as raw text and not parsed here into a date, so ordering by it needs parsing first.
         */
        private String user_last_login_time;
        private String alias;
        /**
         * is_black and friend_state are ints that read 0 when unset, so an absent value cannot be
         * told apart from an explicit 0.
         */
        private int is_black;
        private int friend_state;
        private String friend_apply_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_logo_thumb() {
            return user_logo_thumb;
        }

        public void setUser_logo_thumb(String user_logo_thumb) {
            this.user_logo_thumb = user_logo_thumb;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getUser_emchat_name() {
            return user_emchat_name;
        }

        public void setUser_emchat_name(String user_emchat_name) {
            this.user_emchat_name = user_emchat_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUser_last_login_time() {
            return user_last_login_time;
        }

        public void setUser_last_login_time(String user_last_login_time) {
            this.user_last_login_time = user_last_login_time;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getIs_black() {
            return is_black;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public int getFriend_state() {
            return friend_state;
        }

        public void setFriend_state(int friend_state) {
            this.friend_state = friend_state;
        }

        public String getFriend_apply_id() {
            return friend_apply_id;
        }

        public void setFriend_apply_id(String friend_apply_id) {
            this.friend_apply_id = friend_apply_id;
        }
    }
}
