/*
 * Binds a list of image strings to item_lapu_image rows, loading each one into iv_image through
 * GlideUtils. The list passed to the constructor is the adapter's data; nothing else is kept.
 */
package com.dorromex.lapu.ui.main.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

/**
 * 功能：个人资料页“朋友圈”一行里最近的动态图片。
 */
public class DynamicImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DynamicImgAdapter(List<String> imgList) {
        super(R.layout.item_lapu_image, imgList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtils.loadImage(helper.getView(R.id.iv_image), item);
    }
}
