/*
 * Shows a text message in one text view up to 230 dp wide. The text comes from the static getText,
 * which needs only the message, not a row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.RSAUtils;

/** Text message (emoji are plain characters of the text). */
public class EaseChatRowText extends EaseChatRowDefault {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onCreateContent(ViewGroup bubble) {
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.BLACK);
        contentView.setMaxWidth(dp(230));
        bubble.addView(contentView);
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(getText(message));
    }

    /** The text as written: texts travel encrypted, a text that does not decrypt is shown as it is. */
    public static String getText(EMMessage message) {
        // Bodies that are not text give an empty string instead of failing on the cast.
        if (!(message.getBody() instanceof EMTextMessageBody)) return "";
        String raw = ((EMTextMessageBody) message.getBody()).getMessage();
        String plain = raw == null ? null : RSAUtils.decrypt(RSAUtils.PRIVATE_KEY, raw);
        // The decrypted result is used whenever it is non-empty. A null or empty result from
        // decrypt falls back to the raw body text.
        return TextUtils.isEmpty(plain) ? raw : plain;
    }
}
