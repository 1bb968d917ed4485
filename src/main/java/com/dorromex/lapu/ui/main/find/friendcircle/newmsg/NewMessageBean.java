/*
 * Carries one interaction notice for a list that picks each row's layout from getItemType. The
 * layout depends only on whether img holds text, not on the type field, so a like and a comment
 * both get the picture row when the post has an image.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.newmsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** 朋友圈互动消息；type 2 为赞，其它为评论（content）；动态有图片时为图片项 */
public class NewMessageBean implements MultiItemEntity {
    private String id;
    /**
     * getItemType never reads this field.
     */
    private int type;
    private String user_id;
    private String nickname;
    private String user_logo;
    private String content;
    private String img;
    /**
     * A raw string; nothing here parses it.
     */
    private String add_time;
    private String community_id;
    private String community_content;
    /**
     * Layout kinds, separate from the type field, even though IMAGE and the like code share the
     * value 2.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    
    @Override
    public int getItemType() {
        // A null or empty img gives TEXT and any other string gives IMAGE; for example "" is TEXT
        // and "a.jpg" is IMAGE.
        return img != null && !img.isEmpty() ? IMAGE : TEXT;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_content() {
        return community_content;
    }

    public void setCommunity_content(String community_content) {
        this.community_content = community_content;
    }
}
