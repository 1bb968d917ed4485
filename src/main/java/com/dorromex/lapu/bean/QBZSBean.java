/*
 * Carries its own status, info and data instead of being wrapped in LazyResponse. JsonCallback's
 * status check therefore skips it, and a failing status still arrives in onSuccess, so callers
 * must test status themselves.
 */
package com.dorromex.lapu.bean;

import com.dorromex.lapu.PurchargeSystemInfoItem2;
import java.util.List;

/** 钱包助手消息列表（WALLET_MESSAGE_LIST type 2） */
public class QBZSBean {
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

    public static class DataBean {
        private String type;
        /**
         * A long, so a missing key reads as 0.
         */
        private long time;
        /**
         * Each entry holds a list of PurchargeSystemInfoItem2; the list may be null when the key
         * is absent.
         */
        private List<PurchargeSystemInfoItem2> ext;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public List<PurchargeSystemInfoItem2> getExt() {
            return ext;
        }

        public void setExt(List<PurchargeSystemInfoItem2> ext) {
            this.ext = ext;
        }
    }
}
