/*
 * Holds safety_lock as a String, although the sample JSON above carries it as a number.
 */
package com.dorromex.lapu.bean;

/**
 * 同步方案的初始化
 */

public class SafeSynStateResult {
    //{"safety_lock":3}
    private String safety_lock;

    public String getSafety_lock() {
        return safety_lock;
    }

    public void setSafety_lock(String safety_lock) {
        this.safety_lock = safety_lock;
    }
}
