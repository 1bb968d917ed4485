/*
 * Shows a file message as its name, with a save icon, and its size. A tap hands the local path,
 * the remote url and a match-all MIME type to openFile. onSetUpView reads the body on every bind,
 * so a reused row shows the new message's file.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;

/** File message: name and size; a tap opens it. */
public class EaseChatRowFile extends EaseChatRowDefault {
    private TextView nameView;
    private TextView sizeView;

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        nameView = new TextView(context);
        nameView.setTextSize(15);
        nameView.setTextColor(Color.BLACK);
        // Names wider than 200 dp wrap onto further lines.
        nameView.setMaxWidth(dp(200));
        nameView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_save, 0, 0, 0);
        sizeView = new TextView(context);
        sizeView.setTextSize(12);
        sizeView.setTextColor(Color.GRAY);
        bubble.addView(nameView);
        bubble.addView(sizeView);
    }

    @Override
    protected void onSetUpView() {
        EMNormalFileMessageBody body = (EMNormalFileMessageBody) message.getBody();
        nameView.setText(body.getFileName());
        // Formatter turns the byte count into a short size with a unit, such as kB or MB, for the
        // device locale.
        sizeView.setText(Formatter.formatFileSize(context, body.getFileSize()));
    }

    @Override
    protected void onBubbleClick() {
        EMNormalFileMessageBody body = (EMNormalFileMessageBody) message.getBody();
        openFile(body.getLocalUrl(), body.getRemoteUrl(), "*/*");
    }
}
