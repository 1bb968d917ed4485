/*
 * Holds one system notice: title, message, type, a time string, a numeric send_time and a team
 * name.
 */
package com.dorromex.lapu.ui.main.Mine.system;

/** 系统通知 */
public class SystemInformsBean {
    private String title;
    private String message;
    private String type;
    /**
     * time and send_time are independent fields, and setting one does not update the other, so a
     * display and a sort may disagree when only one is filled.
     */
    private String time;
    /**
     * This is a primitive long, so a reply without it reads as 0.
     */
    private long send_time;
    private String team_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
