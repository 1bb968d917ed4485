/*
 * Fills the feed row's media slot with the video layout and keeps a reference to its cover image
 * view.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorromex.lapu.R;

/**
 * 功能：视频动态，显示视频封面，点击播放。
 */
public class VideoViewHolder extends CircleViewHolder {

    /**
     * Set by initSubView during the superclass constructor; an initializer here would reset it
     * afterwards.
     */
    public ImageView iv_photo;

    public VideoViewHolder(@NonNull View itemView) {
        super(itemView, TYPE_VIDEO);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.viewstub_videobody);
        View subView = viewStub.inflate();
        iv_photo = subView.findViewById(R.id.iv_photo);
    }
}
