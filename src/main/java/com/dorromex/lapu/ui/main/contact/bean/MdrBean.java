/*
 * Carries only a group emchat id, stored and returned unchanged by its setter and getter, and null
 * until set.
 */
package com.dorromex.lapu.ui.main.contact.bean;

public class MdrBean {

    private String group_emchat_id;

    public String getGroup_emchat_id() {
        return group_emchat_id;
    }

    public void setGroup_emchat_id(String group_emchat_id) {
        this.group_emchat_id = group_emchat_id;
    }
}
