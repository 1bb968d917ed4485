/*
 * Models a red packet record reply: status and info, plus one DataBean holding the user's summary
 * and a gift_list of individual packets. ChargeAdapter shows nickname, avatar, total and count
 * from DataBean in its header. It shows title, time and money from each GiftBean in the rows
 * below. The summary and the gift list reach the adapter by separate calls.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.fargment;

import java.util.List;

/** 红包记录（收到/发出）：汇总与按月的红包列表 */
public class ChargeBean {
    /**
     * This is a primitive int, so a reply without a status reads as 0.
     */
    private int status;
    private String info;
    /**
     * This is a single object, not a list, and it carries both the summary and the gifts.
     */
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
     * The summary for one user: nickname, avatar thumbnail, total money, packet count and the gift
     * rows.
     */
    public static class DataBean {
        private String nickname;
        private String user_logo_thumb;
        /**
         * total_money and count are strings shown as given; ChargeAdapter substitutes "0.00" and
         * "0" when they are null.
         */
        private String total_money;
        private String count;
        /**
         * best_luck_count is held here but not shown in ChargeAdapter's header.
         */
        private String best_luck_count;
        /**
         * May be null; ChargeAdapter.addAllData treats a null list as empty.
         */
        private List<GiftBean> gift_list;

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

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getBest_luck_count() {
            return best_luck_count;
        }

        public void setBest_luck_count(String best_luck_count) {
            this.best_luck_count = best_luck_count;
        }

        public List<GiftBean> getGift_list() {
            return gift_list;
        }

        public void setGift_list(List<GiftBean> gift_list) {
            this.gift_list = gift_list;
        }

        /**
         * One red packet. All its fields are strings, so money such as "8.88" is displayed, not
         * calculated.
         */
        public static class GiftBean {
            private String id;
            private String title;
            /**
             * ChargeAdapter appends 元 to this value as given.
             */
            private String money;
            private String nickname;
            private String type;
            private String add_time;
            /**
             * best_luck, gift_quantity and get_quantity are stored as strings and not parsed here;
             * ChargeAdapter reads only title, add_time and money.
             */
            private String best_luck;
            private String gift_quantity;
            private String get_quantity;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getBest_luck() {
                return best_luck;
            }

            public void setBest_luck(String best_luck) {
                this.best_luck = best_luck;
            }

            public String getGift_quantity() {
                return gift_quantity;
            }

            public void setGift_quantity(String gift_quantity) {
                this.gift_quantity = gift_quantity;
            }

            public String getGet_quantity() {
                return get_quantity;
            }

            public void setGet_quantity(String get_quantity) {
                this.get_quantity = get_quantity;
            }
        }
    }
}
