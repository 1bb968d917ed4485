/*
 * Holds a recharge reply: status and info, the order identifiers merOrderId, ncountOrderId and
 * submitTime, and a list of DataBean recharge tiers. One class carries both the tier list and the
 * order fields, so a reply may fill only some of them and the rest stay null.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import java.util.List;

/** 充值档位；快捷支付下单时带订单号 */
public class RechargeBean {
    /**
     * This is a primitive int, so a reply without a status reads as 0.
     */
    private int status;
    private String info;
    private String merOrderId;
    private String ncountOrderId;
    private String submitTime;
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

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public String getNcountOrderId() {
        return ncountOrderId;
    }

    public void setNcountOrderId(String ncountOrderId) {
        this.ncountOrderId = ncountOrderId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One recharge tier: its id, name, title and price.
     */
    public static class DataBean {
        private String id;
        private String good_name;
        private String good_title;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getGood_title() {
            return good_title;
        }

        public void setGood_title(String good_title) {
            this.good_title = good_title;
        }

        /**
         * price is a string, so any sum or comparison needs parsing first; for example, "30.00"
         * must become a number before it can be added.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
