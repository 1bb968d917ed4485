/*
 * Holds one user account record as plain fields and carries it between Android components through
 * Parcel. Most fields are strings; user_last_login_time and user_account are ints and go through
 * readInt/writeInt. Accessors simply get or set a field, except getMobile, getUser_name and
 * getNickname, which turn null into an empty string. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order and with the same types, and CREATOR uses that
 * constructor to rebuild instances. toString lists every field for inspection.
 */
package com.dorromex.lapu.ui.main.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has both a public no-argument constructor and a Parcel constructor, so an instance can be built
 * empty and filled through setters, or rebuilt from a Parcel.
 */
public class LoginBean implements Parcelable {
    private String user_id;
    private String mobile;

    private String pay_pwd;

    private String user_name;
    private String user_logo;
    private String is_enabled;
    private String weixin;

    private String nickname;
    private String user_balance;
    private String register_time;

    private String user_emchat_name;
    private String user_emchat_password;
    private String user_logo_thumb;
    /**
     * Held as an int, so both Parcel methods use readInt/writeInt for it; changing its type means
     * changing both of them and toString's unquoted output.
     */
    private int user_last_login_time;
    private String user_last_login_ip;
    private String gender;
    private String qr_code;
    private String country_code;


    private String background_picture;
    private String user_signature;

    private String user_address;

    private String token;

    private String verify_id;

    /**
     * The second int field, parcelled with readInt/writeInt directly between token and verify_id.
     */
    private int user_account;
    private String login_time_string;

    private String device;
    private String is_master;

    private String safety_lock;

    private String dev_config;

    private String dev_id;




    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getLogin_time_string() {
        return login_time_string;
    }

    public void setLogin_time_string(String login_time_string) {
        this.login_time_string = login_time_string;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getIs_master() {
        return is_master;
    }

    public void setIs_master(String is_master) {
        this.is_master = is_master;
    }

    public String getDev_config() {
        return dev_config;
    }

    public void setDev_config(String dev_config) {
        this.dev_config = dev_config;
    }

    public String getSafety_lock() {
        return safety_lock;
    }

    public void setSafety_lock(String safety_lock) {
        this.safety_lock = safety_lock;
    }

    /**
     * Leaves every string null and both ints at 0; on such an object getMobile, getUser_name and
     * getNickname still return empty strings.
     */
    public LoginBean() {
    }

    /**
     * Parcel stores values without names, so this reads them strictly in writeToParcel's sequence.
     * If one read is dropped, or uses the wrong type, every later field gets the wrong value; for
     * example, reading user_account with readString would push verify_id and everything after it
     * onto the wrong values.
     */
    protected LoginBean(Parcel in) {
        this.user_id = in.readString();
        this.mobile = in.readString();
        this.pay_pwd = in.readString();
        this.user_name = in.readString();
        this.user_logo = in.readString();
        this.is_enabled = in.readString();
        this.weixin = in.readString();
        this.nickname = in.readString();
        this.user_balance = in.readString();
        this.register_time = in.readString();
        this.user_emchat_name = in.readString();
        this.user_emchat_password = in.readString();
        this.user_logo_thumb = in.readString();
        // readInt matches the writeInt for user_last_login_time in writeToParcel, between
        // user_logo_thumb and user_last_login_ip.
        this.user_last_login_time = in.readInt();
        this.user_last_login_ip = in.readString();
        this.gender = in.readString();
        this.qr_code = in.readString();
        this.country_code = in.readString();
        this.background_picture = in.readString();
        this.user_signature = in.readString();
        this.user_address = in.readString();
        this.token = in.readString();
        // Here user_account precedes verify_id, unlike the field declarations; only the agreement
        // with writeToParcel matters, so the two must be changed together.
        this.user_account = in.readInt();
        this.verify_id = in.readString();
        // The fields from safety_lock to dev_id come last in both methods, so a new field can be
        // added by appending it at the end of each.
        this.safety_lock = in.readString();
        this.login_time_string = in.readString();
        this.device = in.readString();
        this.is_master = in.readString();
        this.dev_config = in.readString();
        this.dev_id = in.readString();
    }

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Stores "" back into the field when it is null, so after the first call writeToParcel and
     * toString see an empty string instead of null.
     */
    public String getMobile() {
        if (mobile == null)
            mobile = "";
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPay_pwd() {
        return pay_pwd;
    }

    public void setPay_pwd(String pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    /**
     * Like getMobile, it writes "" into a null field, so the change persists into later parcelling
     * and toString.
     */
    public String getUser_name() {
        if (user_name == null)
            user_name = "";
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(String is_enabled) {
        this.is_enabled = is_enabled;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * Unlike getMobile and getUser_name, it returns "" without storing it, so a null nickname
     * stays null in the field, is written as null to a Parcel and shows as nickname='null' in
     * toString.
     */
    public String getNickname() {
        if (nickname == null)
            return "";
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_balance() {
        return user_balance;
    }

    public void setUser_balance(String user_balance) {
        this.user_balance = user_balance;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat_name) {
        this.user_emchat_name = user_emchat_name;
    }

    public String getUser_emchat_password() {
        return user_emchat_password;
    }

    public void setUser_emchat_password(String user_emchat_password) {
        this.user_emchat_password = user_emchat_password;
    }

    public String getUser_logo_thumb() {
        return user_logo_thumb;
    }

    public void setUser_logo_thumb(String user_logo_thumb) {
        this.user_logo_thumb = user_logo_thumb;
    }

    public int getUser_last_login_time() {
        return user_last_login_time;
    }

    public void setUser_last_login_time(int user_last_login_time) {
        this.user_last_login_time = user_last_login_time;
    }

    public String getUser_last_login_ip() {
        return user_last_login_ip;
    }

    public void setUser_last_login_ip(String user_last_login_ip) {
        this.user_last_login_ip = user_last_login_ip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getBackground_picture() {
        return background_picture;
    }

    public void setBackground_picture(String background_picture) {
        this.background_picture = background_picture;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_account() {
        return user_account;
    }

    public void setUser_account(int user_account) {
        this.user_account = user_account;
    }

    /**
     * Returns 0 because every field is a String or an int, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.mobile);
        dest.writeString(this.pay_pwd);
        dest.writeString(this.user_name);
        dest.writeString(this.user_logo);
        dest.writeString(this.is_enabled);
        dest.writeString(this.weixin);
        dest.writeString(this.nickname);
        dest.writeString(this.user_balance);
        dest.writeString(this.register_time);
        dest.writeString(this.user_emchat_name);
        dest.writeString(this.user_emchat_password);
        dest.writeString(this.user_logo_thumb);
        // An int write, so the constructor must read this position with readInt.
        dest.writeInt(this.user_last_login_time);
        dest.writeString(this.user_last_login_ip);
        dest.writeString(this.gender);
        dest.writeString(this.qr_code);
        dest.writeString(this.country_code);
        dest.writeString(this.background_picture);
        dest.writeString(this.user_signature);
        dest.writeString(this.user_address);
        dest.writeString(this.token);
        // An int write placed after token; the constructor reads user_account at the same spot
        // before verify_id.
        dest.writeInt(this.user_account);
        dest.writeString(this.verify_id);
        dest.writeString(this.safety_lock);
        dest.writeString(this.login_time_string);
        dest.writeString(this.device);
        dest.writeString(this.is_master);
        dest.writeString(this.dev_config);
        dest.writeString(this.dev_id);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the two ints are not; a null string field
        // prints as 'null' inside the quotes, so toString cannot tell null from the text "null".
        // The listing order differs slightly from writeToParcel and has no effect on parcelling.
        return "LoginBean{" +
                "user_id='" + user_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", pay_pwd='" + pay_pwd + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_logo='" + user_logo + '\'' +
                ", is_enabled='" + is_enabled + '\'' +
                ", weixin='" + weixin + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_balance='" + user_balance + '\'' +
                ", register_time='" + register_time + '\'' +
                ", user_emchat_name='" + user_emchat_name + '\'' +
                ", user_emchat_password='" + user_emchat_password + '\'' +
                ", user_logo_thumb='" + user_logo_thumb + '\'' +
                ", user_last_login_time=" + user_last_login_time +
                ", user_last_login_ip='" + user_last_login_ip + '\'' +
                ", gender='" + gender + '\'' +
                ", qr_code='" + qr_code + '\'' +
                ", country_code='" + country_code + '\'' +
                ", background_picture='" + background_picture + '\'' +
                ", user_signature='" + user_signature + '\'' +
                ", user_address='" + user_address + '\'' +
                ", token='" + token + '\'' +
                ", verify_id='" + verify_id + '\'' +
                ", user_account=" + user_account +
                ", login_time_string='" + login_time_string + '\'' +
                ", device='" + device + '\'' +
                ", is_master='" + is_master + '\'' +
                ", safety_lock='" + safety_lock + '\'' +
                ", dev_config='" + dev_config + '\'' +
                ", dev_id='" + dev_id + '\'' +
                '}';
    }

    /**
     * Android's Parcel mechanism looks up a public static field with exactly this name to recreate
     * Parcelable objects, so it must keep this name and signature.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in
            // writeToParcel's order.
            return new LoginBean(source);
        }

        @Override
        public LoginBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them.
            return new LoginBean[size];
        }
    };
}
