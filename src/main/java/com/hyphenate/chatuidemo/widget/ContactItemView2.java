package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A contact list entry row with a badge of unread items (new friend requests).
 */
public class ContactItemView2 extends ContactItemView {

    public ContactItemView2(Context context) {
        super(context);
    }

    public ContactItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showUnreadMsgView(String count) {
        unreadMsgView.setText(count);
        unreadMsgView.setVisibility(View.VISIBLE);
    }

    public void hideUnreadMsgView() {
        unreadMsgView.setVisibility(View.INVISIBLE);
    }
}
