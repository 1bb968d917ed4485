/*
 * Creates a ChatRowRedPacketReturnAck row, which shows the packet-claim notice, passing the
 * context, message, position and adapter straight through to it.
 */
package com.dorromex.lapu.ui.main.contact.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatRedRecivePresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowRedPacketReturnAck(cxt, message, position, adapter);
    }
}
