/*
 * Creates a ChatRowAccountAck row when EaseChatRowPresenter asks for one, passing the context,
 * message, list position and adapter straight through to it.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatAccountPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position,
                                          BaseAdapter adapter) {
        return new ChatRowAccountAck(cxt, message, position, adapter);
    }
}
