/*
 * Fills the feed row's media slot with the nine-grid picture layout and keeps a reference to its
 * grid view.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.dorromex.lapu.R;
import com.lzy.ninegrid.NineGridView;

/**
 * 功能：图片动态，图片放在九宫格里。
 */
public class ImageViewHolder extends CircleViewHolder {

    /**
     * Assigned by initSubView while the superclass constructor runs, so this field must have no
     * initializer.
     */
    public NineGridView multiImageView;

    public ImageViewHolder(@NonNull View itemView) {
        super(itemView, TYPE_IMAGE);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.viewstub_imgbody1);
        View subView = viewStub.inflate();
        multiImageView = subView.findViewById(R.id.custom_gridview);
    }
}
