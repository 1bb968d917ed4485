package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * A user's card: extra "username" (a chat user name), or "user_id" with "isercode" = true when
 * it comes from a scanned QR code (only the id is known then).
 */
public class UserProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_user_profile);
        TextView nick = findViewById(R.id.user_nickname);
        TextView name = findViewById(R.id.user_username);
        if (getIntent().getBooleanExtra("isercode", false)) {
            name.setText(getIntent().getStringExtra("user_id"));
            return;
        }
        String username = getIntent().getStringExtra("username");
        EaseUser user = DemoHelper.getInstance().getUserInfo(username);
        nick.setText(user.getNickname());
        name.setText(username);
        EaseUserUtils.setUserAvatar(this, username, (ImageView) findViewById(R.id.user_head_avatar));
    }
}
