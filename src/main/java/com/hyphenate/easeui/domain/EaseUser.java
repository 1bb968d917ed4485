/*
 * Represents a chat contact: it extends the SDK contact with profile, friend and group fields, can
 * be passed between components as a Parcelable, and gives its nickname to the CN interface.
 * Equality and hashing use only five profile fields, so two objects with different usernames can
 * compare equal. The parcel constructor and writeToParcel must keep the same field order.
 * getInitialLetter fills its value lazily through EaseCommonUtils.
 */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import com.hyphenate.chat.EMContact;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dorromex.lapu.ui.main.concat_new.cn.CN;

/**
 * user entity of Easemob
 */
public class EaseUser extends EMContact implements Parcelable, CN {
    /**
     * Travels in the parcel as one byte but is not part of equals.
     */
    public boolean ischecked = false;       //新朋友页面  选择的朋友
    public String groupManType; //在群里的身份 1群主 2 管理员 3成员

    /**
     * initial letter for nickname
     */
    public String initialLetter;

    /**
     * Part of equals and hashCode, so changing it on an object already held in a hash set or map
     * strands that entry.
     */
    public String avatar;
    /*用户名称*/
    public String name;
    /*用户id*/
    public String user_id;
    /*手机号码*/
    public String number;
    /*备注名称*/
    public String remarkName;
    /*个性签名*/
    public String groupName;
    /*用户性别*/
    public String sex;
    /*用户手机号码*/
    public String mobile;
    /*用户lapu号码*/
    public String lapu_number;
    /*用户昵称*/
    public String nickname;
    /*用户环信号*/
    public String user_emchat_name;

    /*标记是否是紫色点*/
    public String is_delete;

    /*是否有效 1有效，2是无效*/
    public int friend_delete;

    /*获取通讯录 是否已经注册*/
    public int friend_state;
    public boolean isUnRegister;  //好友未注册
    public boolean isEndLine;

    /**
     * Returns this class's own nickname field, not the inherited nick; the two are separate, and
     * the one-argument constructor copies nick into nickname only once.
     */
    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void setNickname(String nickname) {
        // Writes only the subclass field; because this overrides the parent setter, the inherited
        // nick is left as it was.
        this.nickname = nickname;
    }

    public String getUser_emchat_name() {
        return user_emchat_name;
    }

    public void setUser_emchat_name(String user_emchat__name) {
        this.user_emchat_name = user_emchat__name;
    }

    /**
     * Returns the inherited username, which the one-argument constructor also copies into
     * user_emchat_name; setUser_emchat_name later changes only the copy.
     */
    public String getEMUserName() {
        return username;
    }

    /**
     * Sets username, then starts nickname from the inherited nick and user_emchat_name from
     * username; all other fields of this class stay null, false or zero.
     */
    public EaseUser(String username){
        this.username = username;
        nickname = nick;
        user_emchat_name = username;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read to the wrong value.
     */
    protected EaseUser(Parcel  in) {
        initialLetter = in.readString();
        avatar = in.readString();
        name = in.readString();
        user_id = in.readString();
        number = in.readString();
        remarkName = in.readString();
        groupName = in.readString();
        sex = in.readString();
        // The boolean was written as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // as true.
        ischecked = in.readByte() != 0;
        mobile = in.readString();
        lapu_number = in.readString();
        username = in.readString();
        // This restores the inherited nick; nickname and user_emchat_name are read at the end.
        // isUnRegister and isEndLine are not in the parcel and keep their defaults.
        nick = in.readString();
        groupManType = in.readString();
        is_delete = in.readString();
        friend_delete = in.readInt();
        friend_state = in.readInt();
        nickname = in.readString();
        user_emchat_name = in.readString();
    }


    public int getFriend_delete() {
        return friend_delete;
    }

    public void setFriend_delete(int friend_delete) {
        this.friend_delete = friend_delete;
    }

    public int getFriend_state() {
        return friend_state;
    }

    public void setFriend_state(int friend_state) {
        this.friend_state = friend_state;
    }
    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isUnRegister() {
        return isUnRegister;
    }

    public void setUnRegister(boolean unRegister) {
        isUnRegister = unRegister;
    }
    public boolean isEndLine() {
        return isEndLine;
    }

    public void setEndLine(boolean endLine) {
        isEndLine = endLine;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(initialLetter);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(user_id);
        dest.writeString(number);
        dest.writeString(remarkName);
        dest.writeString(groupName);
        dest.writeString(sex);
        dest.writeByte((byte) (ischecked ? 1 : 0));
        dest.writeString(mobile);
        dest.writeString(lapu_number);
        dest.writeString(username);
        dest.writeString(nick);
        dest.writeString(groupManType);
        dest.writeString(is_delete);
        dest.writeInt(friend_delete);
        dest.writeInt(friend_state);
        dest.writeString(nickname);
        dest.writeString(user_emchat_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLapu_number() {
        return lapu_number;
    }

    public void setLapu_number(String lapu_number) {
        this.lapu_number = lapu_number;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    /**
     * Computes the letter only on first use: while the field is null it passes this object to
     * EaseCommonUtils.setUserInitialLetter, then returns the field as that call left it. Once the
     * field is set, later calls return the stored value, even after the nickname changes.
     */
    public String getInitialLetter() {
        if(initialLetter == null){
            EaseCommonUtils.setUserInitialLetter(this);
        }
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * Uses the same fields as equals; null values are allowed.
     */
    @Override
    public int hashCode() {
        // Arrays.hashCode treats each null as 0, so an object with all five fields null still
        // hashes without error.
        return Arrays.hashCode(new Object[]{avatar, user_id, nickname, mobile, sex});
    }
    /**
     * Compares avatar, user_id, nickname, mobile and sex. Null values are allowed.
     */
    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null, and an instance of a subclass passes it, so the
        // comparison rests on these fields alone.
        if(!(o instanceof EaseUser)){
            return false;
        }

        EaseUser easeUser = (EaseUser)o;
        // TextUtils.equals returns true when both sides are null, so two users missing the same
        // fields match; username, nick and remarkName are ignored.
        return TextUtils.equals(this.avatar, easeUser.avatar)
                && TextUtils.equals(this.user_id, easeUser.user_id)
                && TextUtils.equals(this.nickname, easeUser.nickname)
                && TextUtils.equals(this.mobile, easeUser.mobile)
                && TextUtils.equals(this.sex, easeUser.sex);
    }

    /**
     * Rebuilds a user through the parcel constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<EaseUser> CREATOR = new Creator<EaseUser>() {
        @Override
        public EaseUser createFromParcel(Parcel in) {
            return new EaseUser(in);
        }

        @Override
        public EaseUser[] newArray(int size) {
            return new EaseUser[size];
        }
    };
    /**
     * Leaves out username and nick, so two different contacts may print the same text.
     */
    @Override
    public String toString() {
        return "EaseUser{" +
                "groupManType='" + groupManType + '\'' +
                ", initialLetter='" + initialLetter + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", number='" + number + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", sex='" + sex + '\'' +
                ", ischecked=" + ischecked +
                ", mobile='" + mobile + '\'' +
                ", lapu_number='" + lapu_number + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_emchat_name='" + user_emchat_name + '\'' +
                ", isEndLine=" + isEndLine +
                ", isUnRegister=" + isUnRegister +
                ", is_delete='" + is_delete + '\'' +
                ", friend_delete=" + friend_delete +
                ", friend_state=" + friend_state +
                '}';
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }


    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getGroupManType() {
        return groupManType;
    }

    public void setGroupManType(String groupManType) {
        this.groupManType = groupManType;
    }

    /**
     * Gives the CN interface whatever the nickname field holds, null included.
     */
    @Override
    public String chinese() {
        return nickname;
    }
}
