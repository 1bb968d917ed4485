/*
 * Renders recall notices as a centred grey line instead of a bubble. The presenter creates
 * ChatRowRecall, which builds its single text view in onInflateView and leaves the find-view and
 * update hooks empty. onSetUpView picks the text by direction: a sent message shows its own text,
 * while a received one shows a formatted string naming the sender by the nickname attribute, or by
 * the sender id when that attribute is empty.
 */
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** The notice left where a message was recalled (text messages flagged message_recall). */
public class EaseChatRecallPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowRecall(cxt, message, position, adapter);
    }

    /** A grey line in the middle: "you recalled a message", or who recalled it. */
    static class ChatRowRecall extends EaseChatRow {
        private TextView contentView;

        ChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            // The view is built in code rather than inflated, so onFindViewById has nothing to
            // look up.
            contentView = new TextView(context);
            contentView.setTextSize(12);
            contentView.setTextColor(Color.GRAY);
            contentView.setGravity(Gravity.CENTER);
            // Converts 8 dp to pixels: at density 2.0 this gives 16 px on every side.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            contentView.setPadding(pad, pad, pad, pad);
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onFindViewById() {
        }

        /**
         * Nothing in this row depends on message status, so there is no update work.
         */
        @Override
        protected void onViewUpdate(EMMessage msg) {
        }

        @Override
        protected void onSetUpView() {
            if (message.direct() == EMMessage.Direct.SEND) {
                contentView.setText(EaseChatRowText.getText(message));
            } else {
                // A missing attribute yields "", which the isEmpty check below treats like an
                // empty nickname and replaces with getFrom().
                String nick = message.getStringAttribute("nickname", "");
                contentView.setText(context.getString(R.string.ease_msg_recall_by_other,
                        TextUtils.isEmpty(nick) ? message.getFrom() : nick));
            }
        }
    }
}
