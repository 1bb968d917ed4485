/*
 * Groups the device in use with the list of other devices, both described by the same nested
 * CurrentDevBean, plus a lock flag. It only carries data, through plain accessors.
 */
package com.dorromex.lapu.bean;

import java.util.List;

/** 登录设备列表：本机与其他在线设备，safety_lock 为资金安全锁 */
public class ManyDevLoginBean {
    /**
     * Kept as a string; its allowed values are not checked here.
     */
    private String safety_lock;
    private CurrentDevBean current_dev;
    /**
     * May be null when the key is absent, so check it before iterating.
     */
    private List<CurrentDevBean> dev_list;

    public String getSafety_lock() {
        return safety_lock;
    }

    public void setSafety_lock(String safety_lock) {
        this.safety_lock = safety_lock;
    }

    public CurrentDevBean getCurrent_dev() {
        return current_dev;
    }

    public void setCurrent_dev(CurrentDevBean current_dev) {
        this.current_dev = current_dev;
    }

    public List<CurrentDevBean> getDev_list() {
        return dev_list;
    }

    public void setDev_list(List<CurrentDevBean> dev_list) {
        this.dev_list = dev_list;
    }

    /**
     * Static, so each element can be created on its own without an enclosing ManyDevLoginBean, as
     * list elements require.
     */
    public static class CurrentDevBean {
        private String id;
        private String dev_name;
        private String address;
        private String ip;
        /**
         * Kept as the text received; nothing here parses the time.
         */
        private String update_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
