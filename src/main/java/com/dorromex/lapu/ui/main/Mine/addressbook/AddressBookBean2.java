/*
 * Holds one user entry from the server's phone-number search reply; getDataFromServer copies its
 * fields into an EaseUser for the list, keeping is_friend as the status code and the mobile field
 * unused there.
 */
package com.dorromex.lapu.ui.main.Mine.addressbook;

public class AddressBookBean2 {

    private String mobile;
    /**
     * A status string that the list reads as "0" (can add), "1" (already added) or "2" (pending).
     */
    private String is_friend;
    private String name;
    private String user_id;
    private String user_logo_thumb;
    private String nickname;


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
