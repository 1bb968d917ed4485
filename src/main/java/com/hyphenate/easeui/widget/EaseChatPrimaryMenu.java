/*
 * Inflates the input line layout and wires its buttons and text box to one
 * EaseChatPrimaryMenuListener, which receives every event and may be null until set. A text
 * watcher swaps the send and "more" buttons as the box fills or empties and reports each change as
 * typing. The owner changes the text through onTextInsert and onEmojiconDeleteEvent, both working
 * at the cursor.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/** The input line of a chat: the text box, the emoji and "more" buttons, and send. */
public class EaseChatPrimaryMenu extends LinearLayout {

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleEmojiconClicked();

        void onToggleExtendClicked();

        void onEditTextClicked();

        /** The text changed (used for the typing notice). */
        void onTyping(CharSequence s);
    }

    private final EditText editText;
    private final View buttonSend;
    private final View buttonMore;
    private EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        buttonSend = findViewById(R.id.btn_send);
        buttonMore = findViewById(R.id.btn_more);
        // The text is read before the box is cleared, and clearing fires the watcher first: it
        // brings back "more", hides send and reports an empty text as typing, all before
        // onSendBtnClicked runs.
        buttonSend.setOnClickListener(v -> {
            String s = editText.getText().toString();
            editText.setText("");
            if (listener != null) listener.onSendBtnClicked(s);
        });
        buttonMore.setOnClickListener(v -> {
            if (listener != null) listener.onToggleExtendClicked();
        });
        findViewById(R.id.iv_face).setOnClickListener(v -> {
            if (listener != null) listener.onToggleEmojiconClicked();
        });
        editText.setOnClickListener(v -> {
            if (listener != null) listener.onEditTextClicked();
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // send shows once there is something to send, "more" otherwise
                boolean empty = TextUtils.isEmpty(s);
                buttonSend.setVisibility(empty ? GONE : VISIBLE);
                buttonMore.setVisibility(empty ? VISIBLE : GONE);
                if (listener != null) listener.onTyping(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Puts the text at the cursor. */
    public void onTextInsert(CharSequence text) {
        // getSelectionStart gives -1 when the box has no cursor; clamping to 0 puts the text at
        // the start instead of failing.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, text);
    }

    /** Deletes the character (or emoji) before the cursor. */
    public void onEmojiconDeleteEvent() {
        int end = editText.getSelectionStart();
        if (end <= 0) return;
        Editable text = editText.getEditableText();
        // Steps back one code point, not one char, so an emoji stored as a surrogate pair goes
        // whole: with "a" plus a two-char emoji and the cursor at 3, start is 1. Only the
        // selection start is used, so selected text after it stays.
        int start = Character.offsetByCodePoints(text, end, -1);
        text.delete(start, end);
    }
}
