/*
 * One pack, stored as data with plain accessors; id is kept as a string.
 */
package com.dorromex.lapu.ui.main;

import java.util.List;

/** 我添加的表情包：image_url 为封面，emoticon_url 为包内的表情图片 */
public class EmoticonBean {
    private String id;
    private String name;
    private String image_url;
    /**
     * A list, so one pack holds many images, while image_url is a single address; the list may be
     * null when the key is absent.
     */
    private List<String> emoticon_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<String> getEmoticon_url() {
        return emoticon_url;
    }

    public void setEmoticon_url(List<String> emoticon_url) {
        this.emoticon_url = emoticon_url;
    }
}
