/*
 * Holds four image address strings with plain getters and setters and no logic.
 */
package com.dorromex.lapu.bean;

/** 修改资料后返回的用户头像、背景与二维码 */
public class LogoBean {
    private String user_logo;
    /**
     * The thumbnail is a separate field from user_logo; setting one does not fill the other.
     */
    private String user_logo_thumb;
    private String background_picture;
    /**
     * Stored like the others, as a string; nothing here builds or reads the code.
     */
    private String qr_code;

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }

    public void setUser_logo_thumb(String user_logo_thumb) {
        this.user_logo_thumb = user_logo_thumb;
    }

    public String getBackground_picture() {
        return background_picture;
    }

    public void setBackground_picture(String background_picture) {
        this.background_picture = background_picture;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
