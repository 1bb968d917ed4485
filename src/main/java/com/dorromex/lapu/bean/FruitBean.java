/*
 * Plain data holder for one record; every field is a string with its own getter and setter.
 */
package com.dorromex.lapu.bean;

/** 红包/转账往来记录的一条（is_add 为 "1" 表示收入） */
public class FruitBean {
    private String id;
    private String desc;
    /**
     * The amount stays text, so any arithmetic needs parsing first.
     */
    private String amount;
    /**
     * A string, so the "1" test is a string comparison, not a number check.
     */
    private String is_add;
    /**
     * Both times are kept as the text received; nothing here parses them.
     */
    private String add_time;
    private String receive_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }
}
