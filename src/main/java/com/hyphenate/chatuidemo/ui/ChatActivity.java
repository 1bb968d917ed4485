/*
 * Uses a bare FrameLayout as content and adds the chat fragment to it. After a recreation it
 * reuses the fragment the fragment manager restored instead of adding a second one. A new intent
 * for another user, or one carrying a message to forward, finishes this screen and starts a fresh
 * one. Back presses go to the fragment.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.widget.FrameLayout;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.message.chatfragment.MyEaseChatFragment;

/**
 * Chat screen: hosts ChatMsgFragment with the extras it was started with ("userId", "chatType",
 * "is_server", "forward_msg_id", ...) as the fragment's arguments.
 */
public class ChatActivity extends BaseActivity {
    /** the chat screen open now, if any */
    public static ChatActivity activityInstance;
    private MyEaseChatFragment chatFragment;
    private String toChatUsername;

    @Override
    protected void loadViewLayout() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.ease_chat_container);
        setContentView(container);
    }

    @Override
    protected void processLogic() {
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        chatFragment = (MyEaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.ease_chat_container);
        // Null only on a fresh start; after a recreation the manager has already restored the
        // fragment with its arguments.
        if (chatFragment == null) {
            chatFragment = new ChatMsgFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.ease_chat_container, chatFragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // another chat was asked for: this screen shows only one conversation
        String username = intent.getStringExtra("userId");
        // The same user without a forward keeps this screen as it is. For example, "userId" b
        // arriving while a is shown restarts the screen with b.
        if (toChatUsername == null || !toChatUsername.equals(username) || intent.hasExtra("forward_msg_id")) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back press goes only to the fragment.
        chatFragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, since a restarted screen may have set
        // itself before this one is destroyed.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
