/*
 * Holds the data part of the notice response the adapter requests for the header banner; the
 * adapter reads notice_count and user_logo from it.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter;

public class NoticeBean{
    private String count;
    /**
     * A null or empty value makes the adapter hide the new-message banner; otherwise the text is
     * shown as is.
     */
    private String notice_count;
    private String user_logo;
    private String new_logo;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNotice_count() {
        return notice_count;
    }

    public void setNotice_count(String notice_count) {
        this.notice_count = notice_count;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getNew_logo() {
        return new_logo;
    }

    public void setNew_logo(String new_logo) {
        this.new_logo = new_logo;
    }
}
