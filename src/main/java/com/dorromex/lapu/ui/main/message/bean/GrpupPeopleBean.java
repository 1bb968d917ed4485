/*
 * Response shape for a group's member list: a status, an info message, and a data list of members.
 * Each member holds a user id, chat account name, nickname, thumbnail logo, is_delete flag and
 * type, all as strings. There are only getters and setters and no validation, so any field,
 * including data, is null until it is set.
 */
package com.dorromex.lapu.ui.main.message.bean;

import java.util.List;

/** 群成员（选人/删人/设管理员用） */
public class GrpupPeopleBean {
    private int status;
    private String info;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One member. Nothing here is parsed into a number or a boolean; callers compare the raw
     * strings, and a value the response leaves out is null rather than empty.
     */
    public static class DataBean {
        private String user_id;
        private String user_emchat_name;
        private String nickname;
        private String user_logo_thumb;
        private String is_delete;
        /**
         * A raw string whose possible values are not defined in this class.
         */
        private String type;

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

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
