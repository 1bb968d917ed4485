/*
 * Holds one withdrawal or top-up account, its bank or card details, and the order identifiers from
 * a quick payment, all as strings. The three booleans are independent view flags that start as
 * false, and setting one never changes the others.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

/** 提现/充值用的账户（支付宝或银行卡）及快捷支付下单结果；select/sel/checked 为界面上的选中状态 */
public class ExtractAccountBean {
    private String id;
    /**
     * type is a free string, and nothing in this class restricts its values.
     */
    private String type;
    private String account;
    private String name;
    private String bankname;
    private String bankimage;
    private String cardtype;
    /**
     * cardNo and holderName are fields separate from account and name, and each getter returns
     * only its own field.
     */
    private String cardNo;
    private String holderName;
    /**
     * The order fields share names with RechargeBean's merOrderId, ncountOrderId and submitTime,
     * but they are stored separately in this class.
     */
    private String bind_card_agr_no;
    private String ncountOrderId;
    private String merOrderId;
    private String submitTime;
    /**
     * select, sel and checked are distinct fields, so a list that reads isSelect will not see a
     * row that was marked with setChecked.
     */
    private boolean select;
    private boolean sel;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankimage() {
        return bankimage;
    }

    public void setBankimage(String bankimage) {
        this.bankimage = bankimage;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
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

    public String getBind_card_agr_no() {
        return bind_card_agr_no;
    }

    public void setBind_card_agr_no(String bind_card_agr_no) {
        this.bind_card_agr_no = bind_card_agr_no;
    }

    public String getNcountOrderId() {
        return ncountOrderId;
    }

    public void setNcountOrderId(String ncountOrderId) {
        this.ncountOrderId = ncountOrderId;
    }

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
