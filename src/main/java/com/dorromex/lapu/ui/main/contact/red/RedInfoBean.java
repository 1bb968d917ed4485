/*
 * Holds the reply of the gift child-list request, which RedInfoActivity parses with fastjson. It
 * has status and info at the top, a data object with the packet's summary, and a child list with
 * one entry per row. fastjson matches JSON keys to the properties named by these getter and setter
 * pairs, so renaming a method changes which key fills that field.
 */
package com.dorromex.lapu.ui.main.contact.red;

import java.util.List;

/**
 * RedInfoActivity builds this object only after it has read status 1 from the same body with
 * org.json.
 */
public class RedInfoBean {

    private int status;
    private String info;
    /**
     * A reply without a data key leaves this null.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    /**
     * fastjson calls setters like this one while it parses. RedInfoActivity calls no setter on
     * this class.
     */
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
     * Summary fields are kept as the strings received. No amount or time is parsed here, so any
     * arithmetic on them is up to the caller.
     */
    public static class DataBean {

        private String id;
        private String user_id;
        private String gift_money;
        private String gift_title;
        private String add_time;
        private String gift_quantity;
        private String get_nick_name;
        /**
         * The only numeric field in DataBean. fastjson converts the JSON value to an int while
         * parsing, and a missing key leaves it 0.
         */
        private int yes_get_gift;
        private String no_get_gift;
        private String type;
        private String gift_type;
        private String my_money;
        private String user_nick_name;
        private String user_logo_thumb;
        private String left_money;
        private String is_over;
        private String gift_finish_time;
        /**
         * Rows for the requested page. The activity appends them to its own list, which keeps the
         * earlier pages.
         */
        private List<ChildBean> child;

        public String getGift_finish_time() {
            return gift_finish_time;
        }

        public void setGift_finish_time(String gift_finish_time) {
            this.gift_finish_time = gift_finish_time;
        }

        public String getMy_money() {
            return my_money;
        }

        public void setMy_money(String my_money) {
            this.my_money = my_money;
        }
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

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getGift_title() {
            return gift_title;
        }

        public void setGift_title(String gift_title) {
            this.gift_title = gift_title;
        }

        public String getGift_money() {
            return gift_money;
        }

        public void setGift_money(String gift_money) {
            this.gift_money = gift_money;
        }

        public String getGift_quantity() {
            return gift_quantity;
        }

        public void setGift_quantity(String gift_quantity) {
            this.gift_quantity = gift_quantity;
        }

        public String getGift_type() {
            return gift_type;
        }

        public void setGift_type(String gift_type) {
            this.gift_type = gift_type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGet_nick_name() {
            return get_nick_name;
        }

        public void setGet_nick_name(String get_nick_name) {
            this.get_nick_name = get_nick_name;
        }

        public String getUser_logo_thumb() {
            return user_logo_thumb;
        }

        public void setUser_logo_thumb(String user_logo_thumb) {
            this.user_logo_thumb = user_logo_thumb;
        }

        public String getUser_nick_name() {
            return user_nick_name;
        }

        public void setUser_nick_name(String user_nick_name) {
            this.user_nick_name = user_nick_name;
        }

        public String getLeft_money() {
            return left_money;
        }

        public void setLeft_money(String left_money) {
            this.left_money = left_money;
        }

        public String getIs_over() {
            return is_over;
        }

        public void setIs_over(String is_over) {
            this.is_over = is_over;
        }

        public String getNo_get_gift() {
            return no_get_gift;
        }

        public void setNo_get_gift(String no_get_gift) {
            this.no_get_gift = no_get_gift;
        }

        public int getYes_get_gift() {
            return yes_get_gift;
        }

        public void setYes_get_gift(int yes_get_gift) {
            this.yes_get_gift = yes_get_gift;
        }

        /**
         * Returns the list fastjson built, by reference. The activity passes it straight to addAll
         * on its own list.
         */
        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        /**
         * One row of the child list. Every field is a String and stays null when its key is
         * missing from the row.
         */
        public static class ChildBean {

            private String user_nick_name;
            private String user_logo_thumb;
            private String get_user_id;
            private String gift_money;
            private String add_time;
            private String best_luck;

            public String getBest_luck() {
                return best_luck;
            }

            public void setBest_luck(String best_luck) {
                this.best_luck = best_luck;
            }

            public String getGet_user_id() {
                return get_user_id;
            }

            public void setGet_user_id(String get_user_id) {
                this.get_user_id = get_user_id;
            }

            public String getGift_money() {
                return gift_money;
            }

            public void setGift_money(String gift_money) {
                this.gift_money = gift_money;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getUser_nick_name() {
                return user_nick_name;
            }

            public void setUser_nick_name(String user_nick_name) {
                this.user_nick_name = user_nick_name;
            }

            public String getUser_logo_thumb() {
                return user_logo_thumb;
            }

            public void setUser_logo_thumb(String user_logo_thumb) {
                this.user_logo_thumb = user_logo_thumb;
            }
        }
    }
}
