/*
 * List item whose type field sets the view type; it defaults to 0 and has no setter.
 */
package com.dorromex.lapu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QBZSResult implements MultiItemEntity {
    private int type;
    @Override
    public int getItemType() {
        return type;
    }
}
