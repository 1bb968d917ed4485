/*
 * Lists a chat group's people so the current user can choose one, then returns the chosen chat
 * user name. processLogic looks the group up by the "groupId" extra and fills usernames with the
 * owner, the admins and the members. It then builds a display-name list in the same order, so a
 * tapped row's position indexes both lists. When the group is not found locally, the list stays
 * empty.
 */
package com.dorromex.lapu.ui.main.message;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the group member to @-mention (extra "groupId"): owner, admins and members, without
 * oneself. The chosen member's chat user name comes back as "username" (RESULT_OK).
 */
public class PickUserActivity extends BaseActivity {

    /**
     * Chat user names in row order; index i matches row i of the list view, which is how a tap
     * maps back to a user name.
     */
    private final List<String> usernames = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pick_user);
    }

    @Override
    protected void processLogic() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        if (group != null) {
            // A LinkedHashSet keeps insertion order (owner, then admins, then members) and drops a
            // name that appears in more than one of those lists, so nobody is listed twice.
            Set<String> all = new LinkedHashSet<>();
            all.add(group.getOwner());
            all.addAll(group.getAdminList());
            all.addAll(group.getMembers());
            // Removing the current user after the merge drops them whatever role they hold in the
            // group.
            all.remove(EMClient.getInstance().getCurrentUser());
            usernames.addAll(all);
        }
        List<String> names = new ArrayList<>();
        for (String username : usernames) {
            EaseUser user = EaseUserUtils.getUserInfo(username);
            // Uses the nickname when the cached user info has a non-empty one, otherwise the raw
            // chat user name.
            names.add(user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username);
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("username", usernames.get(position)));
            finish();
        });
    }
}
