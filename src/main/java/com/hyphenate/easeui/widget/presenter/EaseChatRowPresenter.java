package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Builds the row for one kind of message and binds it. The message adapter keeps the presenter
 * as the tag of the row view and calls setup() each time the row shows a message.
 */
public abstract class EaseChatRowPresenter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private EaseChatRow chatRow;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        chatRow.setUpView(message, position, itemClickListener);
        // an outgoing message still on its way reports back to its row
        if (message.direct() == EMMessage.Direct.SEND
                && (message.status() == EMMessage.Status.INPROGRESS || message.status() == EMMessage.Status.CREATE)) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    MAIN.post(() -> chatRow.updateView(message));
                }

                @Override
                public void onError(int code, String error) {
                    MAIN.post(() -> chatRow.updateView(message));
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    public EaseChatRow getChatRow() {
        return chatRow;
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);
}
