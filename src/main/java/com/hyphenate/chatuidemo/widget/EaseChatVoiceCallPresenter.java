/*
 * Shows call-record messages as a text bubble with an icon. The presenter creates
 * ChatRowVoiceCall, which adds one text view in onCreateContent. In onSetUpView it picks the icon
 * from the message's is_video_call attribute and sets the text.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowDefault;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** Voice or video call record (text messages flagged is_voice_call / is_video_call). */
public class EaseChatVoiceCallPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowVoiceCall(cxt, message, position, adapter);
    }

    /** The call's text with a phone or camera icon. */
    static class ChatRowVoiceCall extends EaseChatRowDefault {
        private TextView contentView;

        ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onCreateContent(ViewGroup bubble) {
            contentView = new TextView(context);
            contentView.setTextSize(16);
            contentView.setTextColor(Color.BLACK);
            // Space between the left icon and the text.
            contentView.setCompoundDrawablePadding(dp(6));
            bubble.addView(contentView);
        }

        @Override
        protected void onSetUpView() {
            // A missing attribute counts as a voice call, so only messages with is_video_call true
            // get the camera icon.
            boolean video = message.getBooleanAttribute("is_video_call", false);
            // Platform drawables at their intrinsic size on the left; the three zeros leave no
            // icon on the top, right or bottom.
            contentView.setCompoundDrawablesWithIntrinsicBounds(video ? android.R.drawable.presence_video_online
                    : android.R.drawable.sym_action_call, 0, 0, 0);
            contentView.setText(EaseChatRowText.getText(message));
        }
    }
}
