package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/** The message list of a chat: a list of the conversation's messages under a pull-to-load-more. */
public class EaseChatMessageList extends RelativeLayout {

    /** Taps on the parts of a message row. */
    public interface MessageListItemClickListener {
        /** @return true when the tap was handled, false to let the row do its default. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseMessageAdapter messageAdapter;
    protected EMConversation conversation;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        swipeRefreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with the given user or group; the provider draws the custom messages. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        messageAdapter = new EaseMessageAdapter(getContext(), conversation);
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /** Redraws the messages, keeping the place in the list. */
    public void refresh() {
        if (messageAdapter != null) {
            post(() -> messageAdapter.refresh());
        }
    }

    /** Redraws and shows the newest message. */
    public void refreshSelectLast() {
        if (messageAdapter != null) {
            post(() -> {
                messageAdapter.refresh();
                listView.setSelection(messageAdapter.getCount() - 1);
            });
        }
    }

    /** Called when messages of this conversation arrived. */
    public void refreshMessageList() {
        refreshSelectLast();
    }

    /** Redraws and shows the message at the position (after older messages were loaded above). */
    public void refreshSeekTo(int position) {
        if (messageAdapter != null) {
            post(() -> {
                messageAdapter.refresh();
                listView.setSelection(position);
            });
        }
    }

    public void scrollToLastMessage() {
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    public EMMessage getItem(int position) {
        return messageAdapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
