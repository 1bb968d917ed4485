/*
 * Carries one int result code from a payment to whatever receives the event; setIndex can change
 * it after construction.
 */
package com.dorromex.lapu.ui.main.contact.red;

/** 支付结果事件：index 0 成功，其它失败 */
public class RedEvent {
    private int index;
    public RedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
