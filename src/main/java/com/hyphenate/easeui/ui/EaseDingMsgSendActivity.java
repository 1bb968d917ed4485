package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.easeui.R;

/**
 * Writes a group message that asks every member for a read receipt (extra "userId": the group).
 * The text goes back to the chat as the result extra "msg".
 */
public class EaseDingMsgSendActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_ding_msg_send);
        EditText editText = findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String msg = editText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("msg", msg));
            finish();
        });
    }
}
