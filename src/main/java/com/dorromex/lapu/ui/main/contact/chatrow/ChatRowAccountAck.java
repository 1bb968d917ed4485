/*
 * Draws a transfer message as a chat row. onInflateView picks the sent or received layout,
 * onFindViewById looks up the views in it, and onSetUpView fills them from message attributes. The
 * action_contact_red_isopen flag chooses between the success look and the fail look, and the side
 * chooses the background and the tip text. The field action_contact_account_type is set only in
 * onInflateView and read later by handleTextMessage, so inflation must come before set-up.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.dorromex.lapu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Transfer row. Which side it is drawn on comes from the action_contact_account_type attribute,
 * where "1" means sent; without it, from message.direct().
 */
public class ChatRowAccountAck extends EaseChatRow {
    private View mTvBg;
    private TextView tv_transfer_money, tv_transfer_tip, tv_nick;
    private ConstraintLayout bubble;
    TextView tv_time;
    /**
     * Formats only hour and minute on a 24-hour clock in the default time zone, so a message sent
     * at 14:05 on any day shows "14:05".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    ImageView iv_transfer_state;
    private String action_contact_account_type;

    public ChatRowAccountAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * 初始化view
     */
    @Override
    protected void onInflateView() {
        // Only "1" picks the sent layout; a missing attribute follows the message's direction
        // (sent "1", received "0"). Both layouts must define the ids looked up in onFindViewById.
        action_contact_account_type = message.getStringAttribute("action_contact_account_type", message.direct() == EMMessage.Direct.SEND ? "1" : "0");
        inflater.inflate(action_contact_account_type.equals("1") ? R.layout.em_row_sent_account_packet : R.layout.em_row_received_account_packet, this);
    }

    @Override
    protected void onFindViewById() {
        // These ids must exist in both layouts chosen above. A lookup that finds nothing leaves
        // its field null, and the later setText or setImageResource call then throws.
        tv_transfer_money = (TextView) findViewById(R.id.tv_transfer_money);
        tv_transfer_tip = (TextView) findViewById(R.id.tv_transfer_tip);
        mTvBg = (View) findViewById(R.id.tv_bg);
        bubble = (ConstraintLayout) findViewById(R.id.bubble);
        tv_time = (TextView) findViewById(R.id.transer_time);
        iv_transfer_state = (ImageView) findViewById(R.id.iv_transfer_state);
        tv_nick = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Refreshes the whole list rather than this row, so any update to this message rebinds
        // every visible row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        String price = message.getStringAttribute("price", "");
        String send_name = message.getStringAttribute("send_name", "");
        String rec_name = message.getStringAttribute("rec_name", "");
        String messageId = message.getStringAttribute("messageId", "");
        String fromUser = message.getStringAttribute("fromUser", "");
        String toUser = message.getStringAttribute("toUser", "");
        String UserId = message.getStringAttribute("UserId", "");
        // Shadows the field. A missing attribute follows the message's direction, as there.
        String action_contact_account_type = message.getStringAttribute("action_contact_account_type", message.direct() == EMMessage.Direct.SEND ? "1" : "0");
        // A missing flag counts as not opened, which takes the fail look.
        boolean isOpen = message.getBooleanAttribute("action_contact_red_isopen", false);
        int myChatType = message.getIntAttribute("myChatType", 3);
        if (isOpen) {
            mTvBg.setVisibility(VISIBLE);
            iv_transfer_state.setImageResource(R.drawable.ic_transfer_success);
            // A type other than "1" or "0" sets neither the background nor the tip in this branch,
            // leaving whatever the layout or an earlier binding put there.
            if (action_contact_account_type.equals("1")) {
                bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg2);
            } else if (action_contact_account_type.equals("0")) {
                bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg2);
            }
            // The sent side names the recipient from rec_name; the received side names the sender
            // from send_name.
            if (action_contact_account_type.equals("1")) {
                tv_transfer_tip.setText("转账给" + rec_name);
            } else if (action_contact_account_type.equals("0")) {
                tv_transfer_tip.setText(send_name + "转账给你");
            }
        } else if (!isOpen) {
            if (action_contact_account_type.equals("1")) {
                bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg);
            } else {
                bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg1);
            }
            mTvBg.setVisibility(GONE);
            iv_transfer_state.setImageResource(R.drawable.ic_transfer_fail);
            if (action_contact_account_type.equals("1")) {
                tv_transfer_tip.setText("转账给" + rec_name);
            } else if (action_contact_account_type.equals("0")) {
                tv_transfer_tip.setText(send_name + "转账给你");
            }
        }
        long msgTime = message.getMsgTime();
        String time = sdf.format(new Date(msgTime));

        tv_time.setText(time);
        // A missing price reads as "", so the amount shows the currency sign alone; a price of
        // "12.50" shows as "￥12.50".
        tv_transfer_money.setText("￥" + price);
        try {
            // The one-argument form throws HyphenateException when the attribute is absent. The
            // catch then clears the nickname so no earlier text stays.
            String userNickName = message.getStringAttribute("nickname");
            tv_nick.setText(userNickName);
        } catch (HyphenateException e) {
            e.printStackTrace();
            tv_nick.setText("");
        }
        handleTextMessage();
    }

    protected void handleTextMessage() {
        // Reads the field, not the local in onSetUpView, so it depends on onInflateView having
        // assigned it; a null field would make equals throw.
        if (action_contact_account_type.equals("1")) {//发送红包消息
            switch (message.status()) {
                case CREATE:
                    break;
                case SUCCESS:
                    break;
                case FAIL:
                    break;
                case INPROGRESS:
                    break;
            }
        }
    }

}
