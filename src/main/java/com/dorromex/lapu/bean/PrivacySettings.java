/*
 * Plain holder for a user's profile display data and privacy flags. Each private String field has
 * a matching getter and setter that read or replace it. No field is checked or converted.
 */
package com.dorromex.lapu.bean;

public class PrivacySettings {
    /**
     * Display data for the user: name, thumbnail logo and nickname.
     */
    private String user_name;
    private String user_logo_thumb;
    private String nickname;

    /**
     * Identifiers of the privacy record, the user and the user's chat account, all kept as
     * Strings.
     */
    private String privacy_id;
    private String user_id;
    private String user_emchat_name;
    /**
     * The verify and shield flags are Strings, so callers must compare them as text rather than as
     * booleans or numbers.
     */
    private String is_verify;
    private String is_shield_phone;
    private String is_shield_name;
    private String is_shield_card;
    private String is_shield_qrcode;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }

    public void setUser_logo_thumb(String user_logo_thumb) {
        this.user_logo_thumb = user_logo_thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPrivacy_id() {
        return privacy_id;
    }

    public void setPrivacy_id(String privacy_id) {
        this.privacy_id = privacy_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat_name) {
        this.user_emchat_name = user_emchat_name;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getIs_shield_phone() {
        return is_shield_phone;
    }

    public void setIs_shield_phone(String is_shield_phone) {
        this.is_shield_phone = is_shield_phone;
    }

    public String getIs_shield_name() {
        return is_shield_name;
    }

    public void setIs_shield_name(String is_shield_name) {
        this.is_shield_name = is_shield_name;
    }

    public String getIs_shield_card() {
        return is_shield_card;
    }

    public void setIs_shield_card(String is_shield_card) {
        this.is_shield_card = is_shield_card;
    }

    public String getIs_shield_qrcode() {
        return is_shield_qrcode;
    }

    public void setIs_shield_qrcode(String is_shield_qrcode) {
        this.is_shield_qrcode = is_shield_qrcode;
    }
}
