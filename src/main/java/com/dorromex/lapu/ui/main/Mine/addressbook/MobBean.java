/*
 * Holds one phone contact's name and mobile number as plain strings with getters and setters and
 * no validation, so either may be null.
 */
package com.dorromex.lapu.ui.main.Mine.addressbook;

/** 手机通讯录里的一个联系人 */
public class MobBean {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
