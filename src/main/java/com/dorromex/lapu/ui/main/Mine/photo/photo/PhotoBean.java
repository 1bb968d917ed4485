/*
 * Holds one album post: its community_id, a creation time string and a list of image URLs.
 * PhotoAdapter shows the time and images and passes community_id to the detail screen.
 */
package com.dorromex.lapu.ui.main.Mine.photo.photo;

import java.util.List;

/** 相册的一条动态（图片） */
public class PhotoBean {
    private String community_id;
    private String create_time;
    /**
     * May be null; PhotoAdapter treats null as a post with no images.
     */
    private List<String> images;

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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
