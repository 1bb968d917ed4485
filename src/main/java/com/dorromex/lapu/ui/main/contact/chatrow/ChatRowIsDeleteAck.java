/*
 * Draws a deletion notice row from a single shared layout, inflated only for messages whose
 * action_contact_is_delete attribute is true. Nothing from the message is written into the views,
 * so whatever the layout itself holds is what shows.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.dorromex.lapu.R;

/**
 * 提示删除
 */
public class ChatRowIsDeleteAck extends EaseChatRow {
    private TextView mTvMessage;
    private LinearLayout linearLayout;

    public ChatRowIsDeleteAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * 初始化view
     */
    @Override
    protected void onInflateView() {
        // A missing attribute counts as false, and then nothing is inflated. The lookups below
        // then find nothing and both fields stay null.
        boolean returnOrIsDelete = message.getBooleanAttribute("action_contact_is_delete", false);
        // Both directions use the same layout, inflated for the messages flagged action_contact_is_delete.
        if (returnOrIsDelete) {
            inflater.inflate( message.direct() == EMMessage.Direct.RECEIVE ? R.layout.em_row_is_delete_message : R.layout.em_row_is_delete_message, this);
        }
    }

    @Override
    protected void onFindViewById() {
        mTvMessage = (TextView) findViewById(R.id.ease_tv_money_msg);
        linearLayout = (LinearLayout) findViewById(R.id.ll_1);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }

    @Override
    protected void onSetUpView() {
        // Repeats the lookups from onFindViewById and sets no content.
        mTvMessage = (TextView) findViewById(R.id.ease_tv_money_msg);
        linearLayout = (LinearLayout) findViewById(R.id.ll_1);
    }

}
