/*
 * Adds a chat row type for conference invitations. The presenter creates ChatRowInvite rows, and
 * each row adds two text views to the bubble that the default row supplies. onCreateContent builds
 * the views once per row, onSetUpView fills in the message text, and a tap on the bubble only
 * shows a toast.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowDefault;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** Invitation to a conference call (text messages with a conferenceId). */
public class ChatRowConferenceInvitePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowInvite(cxt, message, position, adapter);
    }

    /** The invitation's text and a line saying how to join; joining needs the call service. */
    static class ChatRowInvite extends EaseChatRowDefault {
        /**
         * Created in onCreateContent, which must run before onSetUpView sets its text.
         */
        private TextView contentView;

        ChatRowInvite(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onCreateContent(ViewGroup bubble) {
            contentView = new TextView(context);
            contentView.setTextSize(15);
            contentView.setTextColor(Color.BLACK);
            // Caps the width at 220 dp, so long invitations wrap instead of stretching the bubble.
            contentView.setMaxWidth(dp(220));
            bubble.addView(contentView);
            TextView hint = new TextView(context);
            hint.setTextSize(12);
            hint.setTextColor(Color.GRAY);
            // The hint is fixed text, so it is set once at creation rather than for each message.
            hint.setText(R.string.ease_invite_join);
            bubble.addView(hint);
        }

        @Override
        protected void onSetUpView() {
            // Uses the same text helper the conversation list uses for text previews.
            contentView.setText(EaseChatRowText.getText(message));
        }

        @Override
        protected void onBubbleClick() {
            // There is no join action; a tap only shows this toast.
            Toast.makeText(context, R.string.ease_call_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
