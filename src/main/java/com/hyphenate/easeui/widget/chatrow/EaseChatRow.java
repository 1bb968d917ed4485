package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;
import com.hyphenate.util.DateUtils;

import java.util.Date;

/**
 * One message in the chat list. A subclass inflates its layout into this view; the common parts
 * it may hold (time, avatar, nickname, bubble, send progress and status) are looked up here by
 * their ids and may all be absent.
 * Order: the constructor stores message, adapter and context, then calls onInflateView() and
 * onFindViewById(); onSetUpView() runs later from setUpView(), once the subclass is built.
 */
public abstract class EaseChatRow extends LinearLayout {
    /** Messages closer than this to the one above them show no time of their own. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected View progressBar;
    protected View statusView;
    protected TextView ackedView;

    protected MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        onFindViewById();
    }

    /** Binds the row to a message (rows are reused for other messages of the same view type). */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage prev = position > 0 && position - 1 < adapter.getCount() ? (EMMessage) adapter.getItem(position - 1) : null;
            if (prev == null || Math.abs(message.getMsgTime() - prev.getMsgTime()) > TIME_GAP) {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        String from = message.getFrom();
        EaseUser user = from == null ? null : EaseUserUtils.getUserInfo(from);
        if (userAvatarView != null) {
            // a contact's cached avatar, else the avatar the sender put on the message
            String avatar = message.getStringAttribute("avatar", "");
            if ((user == null || TextUtils.isEmpty(user.getAvatar())) && !TextUtils.isEmpty(avatar)) {
                Glide.with(context).load(avatar).placeholder(R.drawable.ease_default_avatar).into(userAvatarView);
            } else {
                EaseUserUtils.setUserAvatar(context, from, userAvatarView);
            }
        }
        if (usernickView != null) {
            // Names show on received group messages only: the remark name first, then the name the
            // sender put on the message, then the contact's nickname, then the user name.
            if (message.direct() == EMMessage.Direct.RECEIVE && message.getChatType() != EMMessage.ChatType.Chat) {
                String nick = user != null && !TextUtils.isEmpty(user.remarkName) ? user.remarkName
                        : message.getStringAttribute("nickname", "");
                if (TextUtils.isEmpty(nick) && user != null) nick = user.getNickname();
                usernickView.setText(TextUtils.isEmpty(nick) ? from : nick);
                usernickView.setVisibility(VISIBLE);
            } else {
                usernickView.setVisibility(GONE);
            }
        }
        if (ackedView != null) {
            ackedView.setVisibility(message.direct() == EMMessage.Direct.SEND && message.getChatType() == EMMessage.ChatType.Chat
                    && message.isAcked() ? VISIBLE : GONE);
        }
        updateStatusViews();
    }

    /** Shows the send state of an outgoing message: spinner while sending, the warning on failure. */
    protected void updateStatusViews() {
        if (message.direct() != EMMessage.Direct.SEND) {
            if (progressBar != null) progressBar.setVisibility(GONE);
            if (statusView != null) statusView.setVisibility(GONE);
            return;
        }
        EMMessage.Status status = message.status();
        if (progressBar != null) progressBar.setVisibility(status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        if (statusView != null) statusView.setVisibility(status == EMMessage.Status.FAIL ? VISIBLE : GONE);
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) onBubbleClick();
            });
            bubbleLayout.setOnLongClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onBubbleLongClick(message);
                return true;
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onResendClick(message);
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.direct() == EMMessage.Direct.SEND
                            ? EMClient.getInstance().getCurrentUser() : message.getFrom());
                }
            });
            userAvatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.direct() == EMMessage.Direct.SEND
                            ? EMClient.getInstance().getCurrentUser() : message.getFrom());
                }
                return true;
            });
        }
    }

    /** Called on the main thread when the message's send or download state changed. */
    public void updateView(EMMessage msg) {
        if (msg != message) return;
        updateStatusViews();
        onViewUpdate(msg);
    }

    /** What a tap on the bubble does when the chat screen did not take it itself. */
    protected void onBubbleClick() {
    }

    public EMMessage getMessage() {
        return message;
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();
}
