/*
 * Draws a row showing a name and an avatar taken from the message's name and headuri attributes.
 * onInflateView inflates a layout only when action_contact_mingpian is true, picking it by
 * direction. onFindViewById and onSetUpView then expect tv_name and iv_head to exist in that
 * layout.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.AccountUtils;

public class ChatRowMingpianAck extends EaseChatRow {
    private TextView tv_name;
    private ImageView iv_head;

    public ChatRowMingpianAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * 初始化view
     */
    @Override
    protected void onInflateView() {
        boolean returnOrIsDelete = message.getBooleanAttribute("action_contact_mingpian", false);
        if (returnOrIsDelete) {
            // Received messages use chat_row_charge_mingpian, and sent messages use
            // chat_row_sent_mingpian.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_row_charge_mingpian : R.layout.chat_row_sent_mingpian, this);
        }
    }

    @Override
    protected void onFindViewById() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
    }

    @Override
    protected void onSetUpView() {
        String name = message.getStringAttribute("name", "");
        tv_name.setText(name + "");
        String headurl = message.getStringAttribute("headuri", "");
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ease_default_avatar);//图片加载出来前，显示的图片
        // The current user token is part of the cache signature, so a new token makes Glide fetch
        // the avatar again instead of reusing the cached copy.
        Glide.with(context).load(headurl + "").signature(new ObjectKey(AccountUtils.getUserToken())).apply(options).into(iv_head);
    }

}
