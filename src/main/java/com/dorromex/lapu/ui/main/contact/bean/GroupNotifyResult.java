/*
 * Holds one group notice as plain fields with getters and setters and no logic. Most fields are
 * strings, but icon_status and time are ints, so an absent value reads as 0 rather than null. An
 * unset icon_status therefore looks the same as a pending notice.
 */
package com.dorromex.lapu.ui.main.contact.bean;

/** 群通知；icon_status 0 待处理 1 已处理 */
public class GroupNotifyResult {
    private String id;
    private String name;
    private String trigger;
    private String describe;
    private String remarks;
    private int icon_status;
    private String logo;
    private String type;
    private String scene;
    /**
     * time is an int, so multiplying it by a large factor such as 1000 must be done in long
     * arithmetic to avoid overflow.
     */
    private int time;
    /**
     * Ties the notice to a group, using the same field name as the other group beans.
     */
    private String group_emchat_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIcon_status() {
        return icon_status;
    }

    public void setIcon_status(int icon_status) {
        this.icon_status = icon_status;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getGroup_emchat_id() {
        return group_emchat_id;
    }

    public void setGroup_emchat_id(String group_emchat_id) {
        this.group_emchat_id = group_emchat_id;
    }
}
