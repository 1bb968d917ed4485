/*
 * Shows live-broadcast invitations with the same row as conference invitations by reusing
 * ChatRowInvite, so both kinds look and behave alike.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** Invitation to a live broadcast (text messages with em_conference_op "invite"). */
public class ChatRowLivePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // This works because ChatRowInvite is package-private and both classes share a package.
        return new ChatRowConferenceInvitePresenter.ChatRowInvite(cxt, message, position, adapter);
    }
}
