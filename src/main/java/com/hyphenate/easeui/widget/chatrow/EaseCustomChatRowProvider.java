package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Lets a chat screen draw its own kinds of messages. The message adapter adds these view types
 * after its built-in ones.
 */
public interface EaseCustomChatRowProvider {
    /** Number of custom view types; the types handed out are 1..count-1. */
    int getCustomChatRowTypeCount();

    /** Custom view type of the message, or 0 when the message is not a custom one. */
    int getCustomChatRowType(EMMessage message);

    /** Presenter that draws the message, or null to draw it with the built-in rows. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
