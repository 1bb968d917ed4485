/*
 * Renders a red-packet chat bubble for messages flagged action_contact_red. onInflateView picks
 * the sent or received layout, onFindViewById binds its views to fields, and onSetUpView fills
 * them from message attributes. The background, icon, overlay and action label depend on whether
 * the message was sent and whether action_contact_red_isopen is set; gift_type 3 changes only the
 * unclaimed label. handleTextMessage then shows send progress for outgoing messages, and updates
 * redraw through the list adapter.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRowRedAck extends EaseChatRow {

    private TextView mTvGreeting;
    private TextView mTvSponsorName;
    private ImageView mTvBg;
    /**
     * Sender nickname label, hidden for myChatType 1 and for sent messages.
     */
    private TextView tv_nick_name;


    public ChatRowRedAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }

    /**
     * The current user's chat name, read from AccountUtils once per row instance; onSetUpView
     * compares it with the sender to choose between the view label and the claim label.
     */
    private String user_emchat_name = AccountUtils.getUser().getUser_emchat_name();

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone; with
     * "HH:mm", a message sent at 9:05 shows as "09:05".
     */
    public static String DateToString(Date source, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String datestr = simpleDateFormat.format(source);
        return datestr;
    }

    @Override
    protected void onInflateView() {
        // Inflates a layout only when action_contact_red is true, and a missing attribute counts
        // as false; received messages get the received layout, all others the sent one.
        if (message.getBooleanAttribute("action_contact_red", false)) {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.em_row_received_red_packet : R.layout.em_row_sent_red_packet, this);
        }

    }

    @Override
    protected void onFindViewById() {
        // onSetUpView writes to every field bound here, so each id is expected in both the sent
        // and received layouts.
        mTvGreeting = (TextView) findViewById(R.id.tv_money_greeting);
        mTvSponsorName = (TextView) findViewById(R.id.tv_sponsor_name);
        tv_draw = (TextView) findViewById(R.id.tv_draw);
        tv_packet_type = (TextView) findViewById(R.id.tv_packet_type);
        iv_hongb = findViewById(R.id.iv_money_icon);
        rl_bubble = findViewById(R.id.bubble);
        mTvBg = findViewById(R.id.tv_bg);
        tv_nick_name = findViewById(R.id.tv_nickname);
    }

    private TextView tv_draw, tv_packet_type;
    private ImageView iv_hongb;
    private RelativeLayout rl_bubble;

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Redraws the whole list through the adapter rather than updating this row's views
        // directly.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        try {

            final boolean isSend;
            if (message.direct() == EMMessage.Direct.SEND) {
                isSend = true;
            } else {
                isSend = false;
            }
            String sponsorName = message.getStringAttribute("subtitle", "");
            // Defaults: the greeting falls back to a fixed phrase, myChatType to 3 and gift_type
            // to 0, so a message without these attributes takes the non-gift branch.
            String greetings = message.getStringAttribute("redtitle", "恭喜发财");
            message.getStringAttribute("draw", "");
            message.getStringAttribute("RedId", "");
            int myChatType = message.getIntAttribute("myChatType", 3);
            int gift_type = message.getIntAttribute("gift_type", 0);

            // Both branches share the same layout logic. They differ only in the unclaimed label
            // for messages not sent by the current user in a one-to-one chat, which here names the
            // claimer from get_gift_user_nickname.
            if (gift_type == 3) {
                String get_gift_user_nickname = message.getStringAttribute("get_gift_user_nickname", "");

                // The nickname shows only for received messages whose myChatType is not 1; for
                // example, a received message with the default 3 shows it, and a sent one never
                // does.
                if (myChatType == 1) {
                    tv_nick_name.setVisibility(View.GONE);
                } else {
                    if (isSend) {
                        tv_nick_name.setVisibility(View.GONE);
                    } else {
                        tv_nick_name.setVisibility(View.VISIBLE);
                    }
                }
                // The packet-type text view is reused to show the message time as HH:mm.
                tv_packet_type.setText(DateToString(new Date(message.getMsgTime()), "HH:mm"));
                // An empty or missing subtitle is replaced by a fixed display name.
                if (TextUtils.isEmpty(sponsorName)) {
                    sponsorName = "啦扑";
                }

                // An opened packet switches to the second background variant, shows the tv_bg
                // overlay and the opened icon, and writes the claimed text into the message's draw
                // attribute.
                boolean isOpen = message.getBooleanAttribute("action_contact_red_isopen", false);
                if (isOpen) {
                    message.setAttribute("draw", "已领取");
                    mTvBg.setVisibility(View.VISIBLE);
                    if (isSend) {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg2);
                    } else {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg2);
                    }
                    tv_draw.setText("已领取");
                    iv_hongb.setImageResource(R.drawable.ic_hongb_opened);
                } else {
                    if (isSend) {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg);
                    } else {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg1);
                    }
                    // The view label appears only in a one-to-one chat where the current user is
                    // the sender; group messages and messages from others get the claim label.
                    if (message.getChatType() == EMMessage.ChatType.Chat && message.getFrom().equals(user_emchat_name)) {
                        tv_draw.setText("查看红包");
                    } else {
                        tv_draw.setText("领取人："+get_gift_user_nickname);
                    }
                    iv_hongb.setImageResource(R.drawable.ic_hongb);
                    mTvBg.setVisibility(View.GONE);
                }

                mTvGreeting.setText(greetings);
                // A missing nickname reads as empty, so the sponsor name and send status still
                // update.
                String userNickName = message.getStringAttribute("nickname", "");
                tv_nick_name.setText(userNickName);
                mTvSponsorName.setText(sponsorName);
                // Runs last so the send-status views reflect message.status() after the bubble is
                // filled.
                handleTextMessage();
            } else {
                // Same visibility, time, background and icon rules as the gift_type 3 branch.
                if (myChatType == 1) {
                    tv_nick_name.setVisibility(View.GONE);
                } else {
                    if (isSend) {
                        tv_nick_name.setVisibility(View.GONE);
                    } else {
                        tv_nick_name.setVisibility(View.VISIBLE);
                    }
                }
                tv_packet_type.setText(DateToString(new Date(message.getMsgTime()), "HH:mm"));
                if (TextUtils.isEmpty(sponsorName)) {
                    sponsorName = "啦扑";
                }

                boolean isOpen = message.getBooleanAttribute("action_contact_red_isopen", false);
                if (isOpen) {
                    message.setAttribute("draw", "已领取");
                    mTvBg.setVisibility(View.VISIBLE);
                    if (isSend) {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg2);
                    } else {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg2);
                    }
                    tv_draw.setText("已领取");
                    iv_hongb.setImageResource(R.drawable.ic_hongb_opened);
                } else {
                    if (isSend) {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_sender_bg);
                    } else {
                        rl_bubble.setBackgroundResource(R.drawable.em_red_packet_chatfrom_bg1);
                    }
                    if (message.getChatType() == EMMessage.ChatType.Chat && message.getFrom().equals(user_emchat_name)) {
                        tv_draw.setText("查看红包");
                    } else {
                        tv_draw.setText("领取红包");
                    }
                    iv_hongb.setImageResource(R.drawable.ic_hongb);
                    mTvBg.setVisibility(View.GONE);
                }

                mTvGreeting.setText(greetings);
                String userNickName = message.getStringAttribute("nickname", "");
                tv_nick_name.setText(userNickName);
                mTvSponsorName.setText(sponsorName);
                handleTextMessage();
            }

        } catch (Exception e) {
            // Any exception here is printed and dropped, leaving whatever views were already set
            // as they are.
            e.printStackTrace();
        }
    }

    /**
     * Acts on sent messages only. INPROGRESS shows the inherited progressBar, CREATE and FAIL show
     * statusView, and SUCCESS hides both; received messages are left untouched.
     */
    protected void handleTextMessage() {
        if (message.direct() == EMMessage.Direct.SEND) {
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
