/*
 * Holds a list group header view and looks up tv_header once in the constructor, so binds can set
 * the letter without searching again.
 */
package com.dorromex.lapu.ui.main.concat_new.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.R;

/**
 * 功能：联系人列表的分组头（R.layout.item_header），显示首字母。
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public final TextView tv_header;

    public HeaderHolder(View itemView) {
        super(itemView);
        tv_header = itemView.findViewById(R.id.tv_header);
    }
}
