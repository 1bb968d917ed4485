/*
 * Data holder with plain accessors: one icon address and a list of image addresses.
 */
package com.dorromex.lapu.ui.main;

import java.util.List;

/** 我收藏的表情：emoticon_url 为表情图片地址，image_url 为表情栏上的图标 */
public class CollectEmoticonBean {
    private String image_url;
    /**
     * May be null when the key is absent, rather than an empty list.
     */
    private List<String> emoticon_url;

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
