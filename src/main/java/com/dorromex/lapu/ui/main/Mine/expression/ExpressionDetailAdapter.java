/*
 * Shows a sticker pack's images in a grid, one item_lapu_image cell per URL string.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

/**
 * 功能：表情包详情里的表情图片网格。
 */
public class ExpressionDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ExpressionDetailAdapter(List<String> data) {
        super(R.layout.item_lapu_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each item is an image URL handed straight to GlideUtils.loadImage for the cell's
        // iv_image view.
        GlideUtils.loadImage(helper.getView(R.id.iv_image), item);
    }
}
