/*
 * Wraps a response made of an int status, an info string and a nested DataBean. The DataBean holds
 * the applicant's id, user id, user name, emchat name, nickname and thumbnail. All members are
 * plain getters and setters, and data is null until set, so callers must check it before reading
 * the nested fields.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 群通知里申请人的信息（getCheckUserInfo） */
public class GroupUserInfo {
    /**
     * An int, so an absent value reads as 0.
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
     * Static, so it can be created without an outer GroupUserInfo instance.
     */
    public static class DataBean {
        /**
         * The nested data carries both id and user_id; they are distinct fields, and nothing here
         * relates them.
         */
        private String id;
        private String user_id;
        private String user_name;
        private String user_emchat_name;
        private String nickname;
        private String user_logo_thumb;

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

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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
    }
}
