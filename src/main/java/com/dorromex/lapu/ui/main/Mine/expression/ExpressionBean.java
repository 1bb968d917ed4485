/*
 * Holds one sticker pack from the store: id, name, cover image URL, an is_add flag kept as an int
 * and a use_count kept as a string.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

/** 表情商店的表情包；is_add 为 1 已添加 */
public class ExpressionBean {
    private String id;
    private String name;
    private String image_url;
    /**
     * This is a primitive int, so a reply without it reads as 0, which is not the added value 1.
     */
    private int is_add;
    private String use_count;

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

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    public String getUse_count() {
        return use_count;
    }

    public void setUse_count(String use_count) {
        this.use_count = use_count;
    }
}
