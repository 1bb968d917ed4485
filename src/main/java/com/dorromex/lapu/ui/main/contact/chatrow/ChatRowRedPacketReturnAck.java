/*
 * Builds a one-line notice of who claimed whose red packet from the message's id and nickname
 * attributes, preferring contact remark names looked up through DemoHelper over the nicknames
 * carried in the message. Group notices (isRroupRed "1") are worded from the current user's side
 * and hidden when no group case matches. Other notices can name both parties and are hidden only
 * when the current user is neither claimer nor sender. A layout is inflated only for messages
 * flagged action_contact_red_Return, and view updates do nothing.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.dorromex.lapu.R;

public class ChatRowRedPacketReturnAck extends EaseChatRow {
    private LinearLayout linearLayout;//消息线性布局

    public ChatRowRedPacketReturnAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    private TextView mTvMessage;

    @Override
    protected void onInflateView() {
        // Both directions inflate the same layout; messages without action_contact_red_Return set
        // to true get none.
        if (message.getBooleanAttribute("action_contact_red_Return", false)) {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.em_row_red_packet_ack_message : R.layout.em_row_red_packet_ack_message, this);
        }

    }

    @Override
    protected void onFindViewById() {
        mTvMessage = (TextView) findViewById(R.id.ease_tv_money_msg);
        linearLayout = findViewById(R.id.ll_1);
    }

    /**
     * Left empty: the notice text is set only in onSetUpView.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
    }

    @Override
    protected void onSetUpView() {
        String currentId = EMClient.getInstance().getCurrentUser();//登陆人id
        String messageId = message.getStringAttribute("messageId", "");//领取人id
        String fromUser = message.getStringAttribute("fromUser", "");//发送人昵称
        String toUser = message.getStringAttribute("toUser", "");//领取人昵称
        String senderId = message.getStringAttribute("UserId", "");//发送人id
        String isRroupRed = message.getStringAttribute("isRroupRed", "");//是否是群聊消息
        // The sender's contact entry, used for its remark name in both branches; the one-to-one
        // branch treats a null result as having no remark.
        EaseUser easeUser = DemoHelper.getInstance().getUserInfo(senderId);
        // Only the exact string "1" selects the group wording; a missing flag reads as empty and
        // falls to the one-to-one branch.
        if (isRroupRed.equals("1")) {
            // Made visible first; the final else below hides it again when no group case matches.
            linearLayout.setVisibility(View.VISIBLE);
            message.getStringAttribute("fromUser", "");
            // These re-read the same attributes held in senderId and messageId above.
            String groupFromUserid = message.getStringAttribute("UserId", "");
            String groupToUserId = message.getStringAttribute("messageId", "");
            // Group rules: if the current user sent it and the claimer id is over 15 characters,
            // someone claimed their packet. If the current user sent it and the id is under 10
            // characters, they claimed their own. If someone else sent it and the current user is
            // the claimer, the current user claimed someone else's. Any other case (a claim
            // between two other members, or a claimer id of 10 to 15 characters on the current
            // user's own packet) hides the notice.
            if (groupFromUserid.equals(currentId) && groupToUserId.length() > 15) {
                // Looks up the claimer's contact entry so its remark name is preferred over the
                // toUser nickname.
                EaseUser receiveUser = DemoHelper.getInstance().getUserInfo(messageId);
                if (!TextUtils.isEmpty(receiveUser.getRemarkName())) {
                    mTvMessage.setText(receiveUser.getRemarkName() + "领取了你的红包");
                } else {
                    mTvMessage.setText(toUser + "领取了你的红包");
                }
            } else if (groupFromUserid.equals(currentId) && groupToUserId.length() < 10) {
                mTvMessage.setText("你领取了自己的红包");
            } else if (!groupFromUserid.equals(currentId) && groupToUserId.equals(currentId)) {
                if (!TextUtils.isEmpty(easeUser.getRemarkName())){
                    mTvMessage.setText("你领取了"+easeUser.getRemarkName()+"的红包");
                }else {
                    mTvMessage.setText("你领取了"+fromUser+"的红包");
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            // Remark names start empty, so a sender or claimer with no contact entry falls back to
            // the fromUser or toUser nickname.
            String senderUserRemarkName = "";
            if (easeUser != null) {
                senderUserRemarkName = easeUser.remarkName;//发送人备注
            }
            // Hidden when the current user is neither the claimer nor the sender; for example,
            // with current user "a", claimer "b" and sender "c", the row is hidden.
            if (!currentId.equals(messageId) && !currentId.equals(senderId)) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                String receiveUserRemarkName = "";
                EaseUser receiveUser = DemoHelper.getInstance().getUserInfo(messageId);
                if (receiveUser != null) {
                    receiveUserRemarkName = receiveUser.remarkName;//领取人备注
                }
                // A sent notice is worded as the current user claiming. The self-claim check runs
                // after the name is chosen, so it overrides that text when the sender id is the
                // current user.
                if (message.direct() == EMMessage.Direct.SEND) {
                    if (!TextUtils.isEmpty(senderUserRemarkName)) {
                        mTvMessage.setText("你领取了" + senderUserRemarkName + "的红包");
                    } else {
                        mTvMessage.setText("你领取了" + fromUser + "的红包");
                    }
                    if (senderId.equals(currentId)) {
                        mTvMessage.setText("你领取了自己的红包");
                    }
                } else {
                    // For a received notice where the current user sent the packet, the claimer is
                    // named by remark name, or else by toUser.
                    if (senderId.equals(currentId)) {
                        if (!TextUtils.isEmpty(receiveUserRemarkName)) {
                            mTvMessage.setText(receiveUserRemarkName + "领取了你的红包");
                        } else {
                            mTvMessage.setText(toUser + "领取了你的红包");
                        }
                    } else {
                        // Otherwise remark names are preferred on each side. Equal remark names on
                        // both sides read as a self-claim, and a single remark name is paired with
                        // the other side's nickname. With no remark names, the ids decide between
                        // a self-claim and toUser claiming fromUser's packet.
                        if (!TextUtils.isEmpty(senderUserRemarkName) && !TextUtils.isEmpty(receiveUserRemarkName)) {
                            if (receiveUserRemarkName.equals(senderUserRemarkName)) {
                                mTvMessage.setText(receiveUserRemarkName + "领取了自己的红包");
                            } else {
                                mTvMessage.setText(receiveUserRemarkName + "领取了" + senderUserRemarkName + "的红包");
                            }
                        } else if (!TextUtils.isEmpty(senderUserRemarkName)) {
                            mTvMessage.setText(toUser + "领取了" + senderUserRemarkName + "的红包");
                        } else if (!TextUtils.isEmpty(receiveUserRemarkName)) {
                            mTvMessage.setText(receiveUserRemarkName + "领取了" + fromUser + "的红包");
                        } else {
                            if (messageId.equals(senderId)) {
                                mTvMessage.setText(toUser + "领取了自己的红包");
                            } else {
                                mTvMessage.setText(toUser + "领取了" + fromUser + "的红包");
                            }
                        }
                    }
                }
            }
        }


    }
}
