/*
 * Binds each ExpressionBean to an item row: its name, its use count, a header image loaded through
 * GlideUtils, and an add button whose look depends on whether the pack is already added.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

public class ExpressionAdapter extends BaseQuickAdapter<ExpressionBean, BaseViewHolder> {
    public ExpressionAdapter(List<ExpressionBean> data) {
        super(R.layout.item_expression, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExpressionBean s) {
        baseViewHolder.setText(R.id.tv_name, s.getName());
        baseViewHolder.setText(R.id.tv_save, s.getUse_count());
        ImageView imageView = baseViewHolder.getView(R.id.iv_header);
        GlideUtils.headImage(imageView, s.getImage_url());
        TextView iv_btn_add = (TextView) baseViewHolder.getView(R.id.iv_btn_add);
        // An is_add of 1 shows a grey, disabled button labelled 已添加; any other value shows an
        // enabled green 添加 button, which the activity's child click listener handles. Both
        // branches set the background, colour, text and enabled state, because a recycled row
        // keeps whatever the previous item set.
        if (s.getIs_add() == 1) {
            baseViewHolder.getView(R.id.iv_btn_add).setBackground(getContext().getResources().getDrawable(R.drawable.bg_add_look2));
            iv_btn_add.setTextColor(Color.parseColor("#B3B3B3"));
            iv_btn_add.setText("已添加");
            iv_btn_add.setEnabled(false);
        } else {
            baseViewHolder.getView(R.id.iv_btn_add).setBackground(getContext().getResources().getDrawable(R.drawable.bg_add_look9));
            iv_btn_add.setTextColor(getContext().getResources().getColor(R.color.color_4eab5f));
            iv_btn_add.setText("添加");
            iv_btn_add.setEnabled(true);
        }
    }

}
