/*
 * Loads the group from the server on a background thread and posts the result to the UI thread.
 * There showGroup fills the fields and labels the join button by whether the group is in the local
 * list. join runs on another thread. A user already in the local list goes straight to the chat;
 * otherwise a members-only group gets a join request and the screen closes, while an open group is
 * joined first. A HyphenateException during join re-enables the button and shows a failure toast.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.exceptions.HyphenateException;

/**
 * A group found by its id (extra "groupId", from a scanned group QR code; "value2" is the rest
 * of the code): name, owner, member count, and "join" when the user is not a member yet. A
 * member goes on to the group chat; a members-only group gets a request to join instead.
 */
public class GroupSimpleDetailActivity extends AppCompatActivity {
    private String groupId;
    private TextView nameView;
    private TextView ownerView;
    private TextView introductionView;
    private Button joinButton;
    /**
     * Progress view, shown during join and hidden once the server answers either way.
     */
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_simple_details);
        groupId = getIntent().getStringExtra("groupId");
        nameView = findViewById(R.id.name);
        ownerView = findViewById(R.id.tv_owner);
        introductionView = findViewById(R.id.tv_introduction);
        joinButton = findViewById(R.id.btn_add_to_group);
        loading = findViewById(R.id.loading);
        joinButton.setOnClickListener(v -> join());
        // getGroupFromServer blocks on the network, so it runs off the UI thread, and views are
        // touched only inside runOnUiThread.
        new Thread(() -> {
            try {
                EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                runOnUiThread(() -> showGroup(group));
            } catch (HyphenateException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    loading.setVisibility(View.GONE);
                    // Failure only hides the progress and tells the user; the screen stays open.
                    Toast.makeText(this, R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    private void showGroup(EMGroup group) {
        loading.setVisibility(View.GONE);
        nameView.setText(group.getGroupName());
        ownerView.setText(getString(R.string.em_group_owner, DemoHelper.getInstance().getUserInfo(group.getOwner()).getNickname()));
        // The member count goes into the introduction view.
        introductionView.setText(getString(R.string.em_group_member_count, group.getMemberCount()));
        // Membership is judged by the local group list: a group the client already holds counts as
        // joined.
        boolean member = EMClient.getInstance().groupManager().getGroup(groupId) != null;
        joinButton.setText(member ? R.string.em_joined_group : R.string.em_join_group);
        joinButton.setVisibility(View.VISIBLE);
    }

    private void join() {
        // Disabled so repeated taps cannot start a second join thread; it is re-enabled only on
        // failure.
        joinButton.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                // Membership is checked again at tap time, not taken from showGroup, so the state
                // at that moment decides.
                if (EMClient.getInstance().groupManager().getGroup(groupId) == null) {
                    // a members-only group (as the app creates them) takes a request that its owner and admins review
                    if (EMClient.getInstance().groupManager().getGroupFromServer(groupId).isMemberOnly()) {
                        // The empty string is the request reason. The user is not a member yet, so
                        // the chat is not opened and the screen closes.
                        EMClient.getInstance().groupManager().applyJoinToGroup(groupId, "");
                        runOnUiThread(() -> {
                            Toast.makeText(this, R.string.em_join_group_applied, Toast.LENGTH_SHORT).show();
                            finish();
                        });
                        // Returns before the chat-opening step below.
                        return;
                    }
                    // An open group is joined directly, then falls through to open the chat like
                    // an existing member.
                    EMClient.getInstance().groupManager().joinGroup(groupId);
                }
                runOnUiThread(() -> {
                    // chatType 2 with the group id as "userId" makes ChatActivity open the group
                    // chat.
                    startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", 2).putExtra("userId", groupId));
                    finish();
                });
            } catch (HyphenateException e) {
                e.printStackTrace();
                // Puts the button back in use and hides the progress so the user can try again.
                runOnUiThread(() -> {
                    loading.setVisibility(View.GONE);
                    joinButton.setEnabled(true);
                    Toast.makeText(this, R.string.em_join_group_failed, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
}
