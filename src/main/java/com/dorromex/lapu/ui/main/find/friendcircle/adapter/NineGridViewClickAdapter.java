/*
 * Links picture taps in a nine-grid view to ImagePreviewActivity, passing the grid's whole image
 * list and the index of the tapped picture.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorromex.lapu.ui.main.find.friendcircle.ImagePreviewActivity;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：动态的九宫格图片；点一张图打开大图预览，从这张开始。
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the runtime list to be Serializable, such as ArrayList. The keys match
        // what ImagePreviewActivity reads, and the index becomes its first page; for example,
        // tapping the third picture opens the preview at 2.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
