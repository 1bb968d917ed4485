/*
 * Reads the group from the SDK's local group manager and fills the name, owner, count and member
 * list once. An unknown id closes the screen at once. Owner and member names come from
 * DemoHelper's getUserInfo nicknames, in the order getMembers returns them.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a group (extra "groupId"): name, owner and members. "Send a ding message" answers
 * the chat with result code RESULT_CODE_DING_MSG, which opens the ding message screen.
 */
public class GroupDetailsActivity extends AppCompatActivity {
    /**
     * 8, beyond ContextMenuActivity's codes 1 to 7, so the two sets of result codes do not
     * overlap.
     */
    public static final int RESULT_CODE_DING_MSG = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_details);
        String groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // When getGroup knows no group for the id, the screen closes before touching any view and
        // without setting a result.
        if (group == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.getGroupName());
        ((TextView) findViewById(R.id.tv_group_owner)).setText(getString(R.string.em_group_owner,
                DemoHelper.getInstance().getUserInfo(group.getOwner()).getNickname()));
        ((TextView) findViewById(R.id.tv_member_count)).setText(getString(R.string.em_group_member_count, group.getMemberCount()));
        List<String> names = new ArrayList<>();
        // Keeps getMembers' order, one nickname per member; an empty member list leaves the list
        // view empty.
        for (String member : group.getMembers()) {
            names.add(DemoHelper.getInstance().getUserInfo(member).getNickname());
        }
        ((ListView) findViewById(R.id.list_members)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.btn_ding_msg).setOnClickListener(v -> {
            setResult(RESULT_CODE_DING_MSG);
            finish();
        });
    }
}
