/*
 * Builds the menu in code as a vertical white list of text items. Each item returns its result
 * code and closes the screen. Text gets copy or collect plus forward, an image gets forward, a
 * video gets save, and every message gets delete. Recall is added only for sent messages outside
 * chat rooms that are not app messages. A touch outside the items closes the menu without setting
 * a result.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

/**
 * Long-press menu of a chat message (extras "message", "ischatroom"). Answers with the chosen
 * action as the result code: 1 copy, 2 delete, 3 forward (text), 4 recall, 5 add the sticker to
 * the collected ones, 6 save the video, 7 forward (picture).
 */
public class ContextMenuActivity extends Activity {
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_RECALL = 4;
    public static final int RESULT_CODE_COLLECT = 5;
    public static final int RESULT_CODE_SAVE_VIDEO = 6;
    public static final int RESULT_CODE_FORWARD_FILE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        setContentView(menu);
        // With no message there is nothing to act on, so the menu closes without a result.
        if (message == null) {
            finish();
            return;
        }
        // app messages (red packet, transfer, card) can only be deleted
        boolean appMessage = message.getBooleanAttribute("action_contact_red", false)
                || message.getBooleanAttribute("action_contact_account", false)
                || message.getBooleanAttribute("action_contact_mingpian", false);
        boolean bigExpression = message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false);
        // Other types, such as voice, file or location, get only delete and possibly recall.
        switch (message.getType()) {
            case TXT:
                // An app message sent as text gets no copy or forward, only the items below.
                if (appMessage) {
                    break;
                }
                // A sticker is collected rather than copied; both kinds can be forwarded.
                if (bigExpression) {
                    addItem(menu, R.string.ease_menu_collect, RESULT_CODE_COLLECT);
                } else {
                    addItem(menu, R.string.ease_menu_copy, RESULT_CODE_COPY);
                }
                addItem(menu, R.string.ease_menu_forward, RESULT_CODE_FORWARD);
                break;
            case IMAGE:
                // Images use RESULT_CODE_FORWARD_FILE, so the caller can tell them apart from text
                // forwards.
                addItem(menu, R.string.ease_menu_forward, RESULT_CODE_FORWARD_FILE);
                break;
            case VIDEO:
                addItem(menu, R.string.ease_menu_save_video, RESULT_CODE_SAVE_VIDEO);
                break;
            default:
                break;
        }
        // Added for every message after the type items, so delete sits below them.
        addItem(menu, R.string.ease_menu_delete, RESULT_CODE_DELETE);
        // Received messages, chat room messages and app messages never get recall.
        if (message.direct() == EMMessage.Direct.SEND && !isChatroom && !appMessage) {
            addItem(menu, R.string.ease_menu_recall, RESULT_CODE_RECALL);
        }
    }

    private void addItem(LinearLayout menu, int textRes, int resultCode) {
        TextView item = new TextView(this);
        // Converts 16 dp to pixels. At density 2.0, pad is 32 px, giving 64 px left and right and
        // 32 px top and bottom.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        // 16 in sp, the default unit of setTextSize.
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setText(textRes);
        item.setOnClickListener(v -> {
            // Sets no data intent, so the caller tells the action apart by the result code alone.
            setResult(resultCode);
            finish();
        });
        menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a tap outside the menu closes it
        finish();
        return true;
    }
}
