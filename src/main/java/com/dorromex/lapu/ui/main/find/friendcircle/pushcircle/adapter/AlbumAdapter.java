/*
 * Shows local image paths as square thumbnails. For each item, convert sets the image view's width
 * and height to one third of the screen width, then hands loading to GlideUtils. The Context is
 * kept only to read display metrics.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

/**
 * 功能：发动态时已选的图片（本地路径），三列方格，每张右上角有删除按钮（imgV_delete）。
 */
public class AlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final Context context;

    public AlbumAdapter(List<String> paths, Context context) {
        super(R.layout.item_image_pick, paths);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imgView);
        // Integer division drops the remainder, so a 1080-pixel screen gives 360-pixel cells, and
        // so does a 1081-pixel one.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        imageView.setLayoutParams(lp);
        GlideUtils.loadImage(imageView, item);
    }
}
