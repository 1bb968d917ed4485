/*
 * Binds each VideoBean to an item_video cell, showing its creation time and loading its thumbnail
 * into a square image sized for one of three grid columns.
 */
package com.dorromex.lapu.ui.main.Mine.photo.video;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ScreenUtils;
import com.dorromex.lapu.util.utilcode.SizeUtils;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoAdapter(List<VideoBean> datas) {
        super(R.layout.item_video, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_time, item.getCreate_time());

        ImageView imageView = helper.getView(R.id.iv_photo);
        int screenWidth = ScreenUtils.getScreenWidth();

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Three equal columns share the screen width minus 44dp of spacing: on a 1080px screen
        // where 44dp is 132px, each side is (1080 - 132) / 3 = 316px.
        layoutParams.width = (screenWidth - SizeUtils.dp2px(44)) / 3;
        layoutParams.height = (screenWidth - SizeUtils.dp2px(44)) / 3;

        imageView.setLayoutParams(layoutParams);
        imageView.setMaxWidth(layoutParams.width);
        // The max height is twice the width, so it does not cap the square set above; the size is
        // set again on every bind of a recycled cell.
        imageView.setMaxHeight(layoutParams.width * 2);

        GlideUtils.loadImage(imageView, item.getCommunity_video_thumb());

    }
}
