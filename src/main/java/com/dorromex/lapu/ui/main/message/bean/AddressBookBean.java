/*
 * Response shape for a friend list: a status code, an info message, and a data list. Each item
 * reuses AddressBookBean2's user fields and adds a chat account name and an is_delete flag. The
 * class has only getters and setters with no checks, so data and every field stay null until they
 * are set.
 */
package com.dorromex.lapu.ui.main.message.bean;

import com.dorromex.lapu.ui.main.Mine.addressbook.AddressBookBean2;

import java.util.List;

/** 可拉进群的好友（is_delete 为 "1" 表示对方已删除我） */
public class AddressBookBean {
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

    /** 好友一项：与手机通讯录匹配结果同样的用户字段，另带环信账号与 is_delete */
    public static class DataBean extends AddressBookBean2 {
        private String user_emchat_name;
        /**
         * Kept as a raw string. Compare it as "1".equals(value), because the value can be null
         * when the response leaves it out.
         */
        private String is_delete;

        public String getUser_emchat_name() {
            return user_emchat_name;
        }

        public void setUser_emchat_name(String user_emchat_name) {
            this.user_emchat_name = user_emchat_name;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }
    }
}
