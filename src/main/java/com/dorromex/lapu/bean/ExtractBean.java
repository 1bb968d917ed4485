/*
 * Plain data holder with a getter and setter for each field and no logic; if Gson fills it, each
 * field reads the JSON key of the same name, so renaming a field changes the key it reads.
 */
package com.dorromex.lapu.bean;

/** 绑卡第一步（BindingCard）返回的订单 */
public class ExtractBean {
    private String ncountOrderId;
    private String cardNo;
    private String holderName;

    public String getNcountOrderId() {
        return ncountOrderId;
    }

    public void setNcountOrderId(String ncountOrderId) {
        this.ncountOrderId = ncountOrderId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }
}
