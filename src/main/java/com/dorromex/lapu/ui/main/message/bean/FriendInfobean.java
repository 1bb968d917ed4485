/*
 * Holds one user's profile strings and relationship flags and counts so the object can be passed
 * between Android components, either by Java serialization or as a Parcelable. The getters and
 * setters only read and write fields. The Parcel constructor and writeToParcel carry all twenty
 * fields in one fixed order, so the two must always be changed together. Most fields start as null
 * or zero; only user_id starts as an empty string.
 */
package com.dorromex.lapu.ui.main.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FriendInfobean implements Serializable ,Parcelable {

	/**
	 * Starts as an empty string rather than null, but an object whose user_id was set to null
	 * comes back from a Parcel round trip with null.
	 */
	private String user_id = "";
	private String user_logo_thumb;
	private String nickname;
	private String gender;
	private String user_emchat_name;
	private String mobile;
	private String user_name;
	private String user_signature;
	private String user_address;
	private String alias;

	private int is_black;
	private int no_see;
	private int no_let_see;
	private int common_group_count;
	private int friend_state;
	private String source;
	private int friend_apply_id;
	/**
	 * The only field that is neither a String nor an int; it is parcelled with writeStringList and
	 * rebuilt by createStringArrayList as a new ArrayList on read.
	 */
	private List<String> community_image;
	private int friend_delete;
	private String group_entry_mode;

	public int getFriend_delete() {
		return friend_delete;
	}

	public void setFriend_delete(int friend_delete) {
		this.friend_delete = friend_delete;
	}


	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup_entry_mode() {
		return group_entry_mode;
	}

	public void setGroup_entry_mode(String group_entry_mode) {
		this.group_entry_mode = group_entry_mode;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUser_emchat_name() {
		return user_emchat_name;
	}

	public void setUser_emchat_name(String user_emchat_name) {
		this.user_emchat_name = user_emchat_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getIs_black() {
		return is_black;
	}

	public void setIs_black(int is_black) {
		this.is_black = is_black;
	}

	public int getNo_see() {
		return no_see;
	}

	public void setNo_see(int no_see) {
		this.no_see = no_see;
	}

	public int getNo_let_see() {
		return no_let_see;
	}

	public void setNo_let_see(int no_let_see) {
		this.no_let_see = no_let_see;
	}

	public int getCommon_group_count() {
		return common_group_count;
	}

	public void setCommon_group_count(int common_group_count) {
		this.common_group_count = common_group_count;
	}

	public int getFriend_state() {
		return friend_state;
	}

	public void setFriend_state(int friend_state) {
		this.friend_state = friend_state;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getFriend_apply_id() {
		return friend_apply_id;
	}

	public void setFriend_apply_id(int friend_apply_id) {
		this.friend_apply_id = friend_apply_id;
	}

	public List<String> getCommunity_image() {
		return community_image;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getCommunity_image.
	 */
	public void setCommunity_image(List<String> community_image) {
		this.community_image = community_image;
	}

	/**
	 * Leaves every field at its declared default.
	 */
	public FriendInfobean() {
	}

	/**
	 * Reads values back in exactly the order writeToParcel wrote them: the ten profile strings,
	 * then group_entry_mode, the five ints, source, friend_apply_id, the image list and
	 * friend_delete. A Parcel holds no field names, so reading out of order would assign values to
	 * the wrong fields or misread their types.
	 */
	protected FriendInfobean(Parcel in) {
		user_id = in.readString();
		user_logo_thumb = in.readString();
		nickname = in.readString();
		gender = in.readString();
		user_emchat_name = in.readString();
		mobile = in.readString();
		user_name = in.readString();
		user_signature = in.readString();
		user_address = in.readString();
		alias = in.readString();
		group_entry_mode = in.readString();
		is_black = in.readInt();
		no_see = in.readInt();
		no_let_see = in.readInt();
		common_group_count = in.readInt();
		friend_state = in.readInt();
		source = in.readString();
		friend_apply_id = in.readInt();
		community_image = in.createStringArrayList();
		friend_delete = in.readInt();
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild objects from a Parcel;
	 * newArray only allocates an array of nulls.
	 */
	public static final Creator<FriendInfobean> CREATOR = new Creator<FriendInfobean>() {
		@Override
		public FriendInfobean createFromParcel(Parcel in) {
			return new FriendInfobean(in);
		}

		@Override
		public FriendInfobean[] newArray(int size) {
			return new FriendInfobean[size];
		}
	};

	/**
	 * Zero means the parcelled data contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each field once, and the flags argument is not used. A null community_image is
	 * written as a marker that createStringArrayList reads back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_id);
		dest.writeString(user_logo_thumb);
		dest.writeString(nickname);
		dest.writeString(gender);
		dest.writeString(user_emchat_name);
		dest.writeString(mobile);
		dest.writeString(user_name);
		dest.writeString(user_signature);
		dest.writeString(user_address);
		dest.writeString(alias);
		dest.writeString(group_entry_mode);
		dest.writeInt(is_black);
		dest.writeInt(no_see);
		dest.writeInt(no_let_see);
		dest.writeInt(common_group_count);
		dest.writeInt(friend_state);
		dest.writeString(source);
		dest.writeInt(friend_apply_id);
		dest.writeStringList(community_image);
		dest.writeInt(friend_delete);
	}
}
