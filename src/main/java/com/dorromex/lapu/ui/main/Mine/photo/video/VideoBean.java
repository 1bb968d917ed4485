/*
 * Holds one video entry from the album response: the post id used to open its detail screen, the
 * creation time shown in the grid, the video url and the thumbnail url, all kept as strings with
 * plain getters and setters.
 */
package com.dorromex.lapu.ui.main.Mine.photo.video;

public class VideoBean {

    private String community_id;
    private String create_time;
    private String community_video_url;
    private String community_video_thumb;

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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
}
