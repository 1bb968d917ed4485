/*
 * Binds friend requests to rows showing the sender's avatar, nickname and message. An accept
 * button's text, colours and enabled state follow the request's status string.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

public class NewfriendAdapter extends BaseQuickAdapter<NewfriendBean, BaseViewHolder> {
    public NewfriendAdapter(List<NewfriendBean> data) {
        super(R.layout.item_new_friend_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewfriendBean item) {
        TextView aggreeView = helper.getView(R.id.btn_agree_add);
        // Status "0" is the only case that enables the button; "1" and "2" disable it on a white
        // background. Every case sets all four properties, so a recycled row drops the previous
        // status's look.
        switch (item.getStatus()){
            case "0":
                aggreeView.setText("接受");
                // Colours come from resources through the superclass's getContext, so the adapter
                // keeps no context field of its own.
                aggreeView.setTextColor(getContext().getResources().getColor(R.color.white));
                aggreeView.setBackgroundResource(R.drawable.bg_add_look8);
                aggreeView.setEnabled(true);
                break;
            case "1":
                aggreeView.setText("已添加");
                aggreeView.setTextColor(getContext().getResources().getColor(R.color.gray_pressed));
                aggreeView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                aggreeView.setEnabled(false);
                break;
            case "2":
                aggreeView.setText("已拒绝");
                aggreeView.setTextColor(getContext().getResources().getColor(R.color.gray_pressed));
                aggreeView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                aggreeView.setEnabled(false);
                break;
        }
        ImageView iv = helper.getView(R.id.iv_user_head);
        GlideUtils.headImage(iv,item.getUser_logo_thumb());
        helper.setText(R.id.tv_user_nickname,item.getNickname());
        helper.setText(R.id.tv_msg,item.getMsg());
    }
}
