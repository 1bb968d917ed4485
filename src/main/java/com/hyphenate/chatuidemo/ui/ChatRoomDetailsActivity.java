/*
 * Shows the chat room id from the "roomId" extra, formatted into a string resource; nothing else
 * is loaded.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;

/**
 * Details of a chat room (extra "roomId").
 */
public class ChatRoomDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat_room_details);
        ((TextView) findViewById(R.id.tv_room_id)).setText(getString(R.string.em_chat_room_id, getIntent().getStringExtra("roomId")));
    }
}
