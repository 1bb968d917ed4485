/*
 * Holds three strings with plain accessors for a group's QR code card. group_qr_code is not a full
 * address, so callers join it to a base before loading it.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 群二维码（group_qr_code 为相对路径） */
public class GroupQrCodeBean {
    private String group_qr_code;
    private String group_logo;
    private String group_name;

    public String getGroup_qr_code() {
        return group_qr_code;
    }

    public void setGroup_qr_code(String group_qr_code) {
        this.group_qr_code = group_qr_code;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
