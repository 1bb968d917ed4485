package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Add a friend by chat user name: look the name up, then send the friend request.
 */
public class AddContactActivity extends AppCompatActivity {
    private EditText editText;
    private View userView;
    private TextView nameText;
    private String toAddUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_add_contact);
        editText = findViewById(R.id.edit_note);
        userView = findViewById(R.id.ll_user);
        nameText = findViewById(R.id.name);
        findViewById(R.id.search).setOnClickListener(v -> searchContact());
        findViewById(R.id.indicator).setOnClickListener(v -> addContact());
    }

    private void searchContact() {
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        toAddUsername = name;
        nameText.setText(DemoHelper.getInstance().getUserInfo(name).getNickname());
        EaseUserUtils.setUserAvatar(this, name, (ImageView) findViewById(R.id.avatar));
        userView.setVisibility(View.VISIBLE);
    }

    private void addContact() {
        if (toAddUsername.equals(EMClient.getInstance().getCurrentUser())) {
            Toast.makeText(this, R.string.em_add_yourself, Toast.LENGTH_SHORT).show();
            return;
        }
        if (DemoHelper.getInstance().getContactList().containsKey(toAddUsername)) {
            Toast.makeText(this, R.string.em_already_friend, Toast.LENGTH_SHORT).show();
            return;
        }
        final String username = toAddUsername;
        new Thread(() -> {
            try {
                EMClient.getInstance().contactManager().addContact(username, "");
                runOnUiThread(() -> Toast.makeText(this, R.string.em_add_contact_sent, Toast.LENGTH_SHORT).show());
            } catch (HyphenateException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(this, R.string.em_add_contact_failed, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
