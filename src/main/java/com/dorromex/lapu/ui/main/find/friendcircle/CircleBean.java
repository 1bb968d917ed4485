/*
 * Holds one page of the friend-circle feed as plain getters and setters: a header block for the
 * feed owner and a list of posts, where each post carries its own lists of likes and comments.
 * Nothing here computes or validates anything. Each getter returns the stored reference, so a list
 * obtained from a getter is the same object the bean holds, and edits to it show up in the bean.
 * Fields left unset stay null, or 0 for the one int field.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import java.util.List;

/** 朋友圈列表：头部的用户信息与动态列表 */
public class CircleBean {
    /**
     * Null until set, so code that reads the header must check it first.
     */
    private UserInfoBean user_info;
    /**
     * Null rather than empty when never set, so callers must guard before iterating it or taking
     * its size.
     */
    private List<CommunityBean> community;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<CommunityBean> getCommunity() {
        return community;
    }

    public void setCommunity(List<CommunityBean> community) {
        this.community = community;
    }

    /** 朋友圈头部：背景图、头像、昵称 */
    public static class UserInfoBean {
        /**
         * Every header field is a plain string with no parsing, so a null or empty value reaches
         * the view unchanged.
         */
        private String user_id;
        private String nickname;
        private String user_logo;
        private String background_picture;
        /**
         * The signature is carried with the header data as well.
         */
        private String user_signature;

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
    }

    /** 一条动态；community_type 0 文字 1 图片 2 视频；sign 为 "1" 表示我已赞 */
    public static class CommunityBean {
        /**
         * A post whose community_type was never set reads as 0, which the class note lists as
         * text, so a missing type falls back to a text post.
         */
        private String community_id;
        private String user_id;
        private String nickname;
        private String user_logo;
        /**
         * Held as a string, so a check must compare text; for example "1".equals(sign) also copes
         * with null.
         */
        private String sign;
        private String community_content;
        /**
         * A primitive int, so unlike the string fields it can never be null.
         */
        private int community_type;
        private String community_address;
        /**
         * Nothing in this class ties these two strings to community_type; they stay null unless
         * they are set.
         */
        private String community_video_url;
        private String community_video_thumb;
        /**
         * Width and height are strings, so layout code must parse them itself and handle null or
         * non-numeric text; for example "720" becomes 720.
         */
        private String video_width;
        private String video_height;
        /**
         * One URL string per picture; the field is null when unset, not an empty list.
         */
        private List<String> images;
        /**
         * A single width and a single height for the whole post, not one per entry in images.
         */
        private String images_width;
        private String images_height;
        /**
         * Kept as the raw string, with no parsing or time-zone handling in this class.
         */
        private String create_time;
        /**
         * Likes and comments are nested lists of Like1 and Comment1, and both start null.
         */
        private List<Like1> like;
        private List<Comment1> comment;

        public String getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(String community_id) {
            this.community_id = community_id;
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

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getCommunity_content() {
            return community_content;
        }

        public void setCommunity_content(String community_content) {
            this.community_content = community_content;
        }

        public int getCommunity_type() {
            return community_type;
        }

        public void setCommunity_type(int community_type) {
            this.community_type = community_type;
        }

        public String getCommunity_address() {
            return community_address;
        }

        public void setCommunity_address(String community_address) {
            this.community_address = community_address;
        }

        public String getCommunity_video_url() {
            return community_video_url;
        }

        public void setCommunity_video_url(String community_video_url) {
            this.community_video_url = community_video_url;
        }

        public String getCommunity_video_thumb() {
            return community_video_thumb;
        }

        public void setCommunity_video_thumb(String community_video_thumb) {
            this.community_video_thumb = community_video_thumb;
        }

        public String getVideo_width() {
            return video_width;
        }

        public void setVideo_width(String video_width) {
            this.video_width = video_width;
        }

        public String getVideo_height() {
            return video_height;
        }

        public void setVideo_height(String video_height) {
            this.video_height = video_height;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getImages_width() {
            return images_width;
        }

        public void setImages_width(String images_width) {
            this.images_width = images_width;
        }

        public String getImages_height() {
            return images_height;
        }

        public void setImages_height(String images_height) {
            this.images_height = images_height;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public List<Like1> getLike() {
            return like;
        }

        public void setLike(List<Like1> like) {
            this.like = like;
        }

        public List<Comment1> getComment() {
            return comment;
        }

        public void setComment(List<Comment1> comment) {
            this.comment = comment;
        }

        /** 点赞的人 */
        public static class Like1 {
            /**
             * A liker is only an id and a display name, with no avatar field, unlike Comment1.
             */
            private String user_id;
            private String nickname;
            /**
             * The no-argument form leaves both fields null; the two-argument form fills them in
             * one step, for example new Like1(id, name) for an entry built in code.
             */
            public Like1() {
            }
            
            public Like1(String user_id, String nickname) {
                this.user_id = user_id;
                this.nickname = nickname;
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
        }

        /** 一条评论；回复别人时 to_user_id/to_nickname 为被回复的人 */
        public static class Comment1 {
            /**
             * Carries one avatar field, user_logo, beside the two user ids.
             */
            private String community_comment_id;
            private String user_id;
            private String to_user_id;
            private String user_logo;
            private String comment_content;
            private String nickname;
            private String to_nickname;
            public Comment1() {
            }
            
            /**
             * All seven arguments are strings, so the compiler cannot catch a swap. The order
             * follows the fields: id, author id, target id, avatar, text, author name, target
             * name.
             */
            public Comment1(String community_comment_id, String user_id, String to_user_id, String user_logo,
                            String comment_content, String nickname, String to_nickname) {
                this.community_comment_id = community_comment_id;
                this.user_id = user_id;
                this.to_user_id = to_user_id;
                this.user_logo = user_logo;
                this.comment_content = comment_content;
                this.nickname = nickname;
                this.to_nickname = to_nickname;
            }

            public String getCommunity_comment_id() {
                return community_comment_id;
            }

            public void setCommunity_comment_id(String community_comment_id) {
                this.community_comment_id = community_comment_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getTo_user_id() {
                return to_user_id;
            }

            public void setTo_user_id(String to_user_id) {
                this.to_user_id = to_user_id;
            }

            public String getUser_logo() {
                return user_logo;
            }

            public void setUser_logo(String user_logo) {
                this.user_logo = user_logo;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public void setTo_nickname(String to_nickname) {
                this.to_nickname = to_nickname;
            }
        }
    }
}
