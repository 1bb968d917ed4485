/*
 * Models a blacklist reply: status and info plus a list of DataBean entries, one per blocked user.
 */
package com.dorromex.lapu.ui.main.Mine.setting.black;

import java.util.List;

/** 黑名单 */
public class BlackBean {
    /**
     * This is a primitive int, so a reply without a status reads as 0.
     */
    private int status;
    private String info;
    /**
     * May be null; BlackAdapter.addAllData treats null as an empty list.
     */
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
     * Each entry holds the blocked user's id, chat name, nickname and avatar thumbnail URL, all as
     * strings. BlackAdapter displays only nickname and user_logo_thumb.
     */
    public static class DataBean {
        /**
         * The ids are kept next to the display fields, so a row's data still names the user behind
         * it.
         */
        private String black_user_id;
        private String user_emchat_name;
        private String nickname;
        private String user_logo_thumb;

        public String getBlack_user_id() {
            return black_user_id;
        }

        public void setBlack_user_id(String black_user_id) {
            this.black_user_id = black_user_id;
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
