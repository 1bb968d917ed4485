/*
 * Renders album posts as rows, each with a date and a NineGridView of images. The constructor
 * installs a Glide-backed image loader on NineGridView. convert turns each post's URL list into
 * ImageInfo entries for a fresh grid adapter. Tapping any grid image, or the row itself, calls
 * openDetail, which starts CircleDetailActivity with the post's community_id.
 */
package com.dorromex.lapu.ui.main.Mine.photo.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailActivity;
import com.dorromex.lapu.util.GlideUtils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的相册里的图片动态：日期和九宫格图片；点一条打开这条动态的详情。
 */
public class PhotoAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {

    public PhotoAdapter(List<PhotoBean> data) {
        super(R.layout.item_lapu_photo_row, data);
        // setImageLoader is called on the NineGridView class, so this one loader serves every
        // NineGridView, and each new PhotoAdapter replaces it.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(android.content.Context context, ImageView imageView, String url) {
                GlideUtils.loadImage(imageView, url);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // Returning null supplies no cached bitmap for any URL.
                return null;
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoBean item) {
        helper.setText(R.id.tv_time, item.getCreate_time());
        List<ImageInfo> infos = new ArrayList<>();
        // A post with null images yields an empty list, so the grid gets no cells instead of
        // failing.
        if (item.getImages() != null) {
            for (String url : item.getImages()) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(url);
                // The same URL serves as both the thumbnail and the full image.
                info.setBigImageUrl(url);
                infos.add(info);
            }
        }
        NineGridView gridView = helper.getView(R.id.ngv_photos);
        // A new grid adapter is built on each bind, so a recycled row never shows another post's
        // images.
        gridView.setAdapter(new NineGridViewAdapter(getContext(), infos) {
            @Override
            protected void onImageItemClick(android.content.Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                openDetail(item);
            }
        });
        helper.itemView.setOnClickListener(v -> openDetail(item));
    }

    private void openDetail(PhotoBean item) {
        Intent intent = new Intent(getContext(), CircleDetailActivity.class);
        intent.putExtra("community_id", item.getCommunity_id());
        getContext().startActivity(intent);
    }
}
