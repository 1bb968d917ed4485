/*
 * Holds the avatar, name, badge and divider views of one contact row. Each view is looked up by id
 * once, when the holder is created, so binding reuses them.
 */
package com.dorromex.lapu.ui.main.concat_new.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ContactHolder extends RecyclerView.ViewHolder {
    public final RoundedImageView iv_header;
    public final TextView tv_name;
    public final TextView tv_admin;
    public final TextView tv_line;
    public ContactHolder(View itemView) {
        super(itemView);
        iv_header = itemView.findViewById(R.id.iv_header);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_admin = itemView.findViewById(R.id.tv_admin);
        tv_line = itemView.findViewById(R.id.tv_line);
    }
}
