/*
 * Connects the search and add buttons to a SearchInfoPresenter, which answers through this
 * activity as its view. A search hides the last result and passes the trimmed text to the
 * presenter. showUserInfo keeps the first match in found and displays it. The add button checks
 * found's friend_state before starting the request screen with the match's ids.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.dorromex.lapu.bean.SearchInfoBean;
import com.dorromex.lapu.ui.main.message.ApplyAddFriendActivity;
import com.dorromex.lapu.ui.main.message.contract.SearchInfoContract;
import com.dorromex.lapu.ui.main.message.presenter.SearchInfoPresenter;
import com.dorromex.lapu.util.GlideUtils;

import java.util.List;

/**
 * 添加朋友: look a user up on the server by phone number or account, then open the friend request
 * (ApplyAddFriendActivity, type 1 = found by search). Friendship itself is made by the server.
 */
public class AddContactActivity extends AppCompatActivity implements SearchInfoContract.View {
    private EditText editText;
    private View userView;
    private TextView nameText;
    /**
     * Set by showUserInfo and read by addContact.
     */
    private SearchInfoBean found;
    private SearchInfoContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_add_contact);
        editText = findViewById(R.id.edit_note);
        userView = findViewById(R.id.ll_user);
        nameText = findViewById(R.id.name);
        presenter = new SearchInfoPresenter(this, this);
        findViewById(R.id.search).setOnClickListener(v -> searchContact());
        findViewById(R.id.indicator).setOnClickListener(v -> addContact());
    }

    private void searchContact() {
        String name = editText.getText().toString().trim();
        // Trimming first means an entry of only spaces counts as empty and stops here, before any
        // request is made.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Hides the previous result so an empty or failed search does not leave an old user on
        // screen.
        userView.setVisibility(View.GONE);
        presenter.searchFriend(name, 1);
    }

    @Override
    public void showUserInfo(List<SearchInfoBean> data) {
        if (data == null || data.isEmpty()) {
            onEmpty();
            return;
        }
        // Only the first match is shown and added; any further results are ignored.
        found = data.get(0);
        nameText.setText(found.getNickname());
        GlideUtils.headImage((ImageView) findViewById(R.id.avatar), found.getUser_logo_thumb());
        userView.setVisibility(View.VISIBLE);
    }

    private void addContact() {
        // friend_state: 0 friend, 3 myself (as the server sends it)
        if ("3".equals(found.getFriend_state())) {
            Toast.makeText(this, R.string.em_add_yourself, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("0".equals(found.getFriend_state())) {
            Toast.makeText(this, R.string.em_already_friend, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any other friend_state opens the request screen. The extras carry the server user id and
        // the chat user name, and type 1 marks search as the source.
        Intent intent = new Intent(this, ApplyAddFriendActivity.class);
        intent.putExtra("user_id", found.getUser_id());
        intent.putExtra("user_emchat_name", found.getUser_emchat_name());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onEmpty() {
        // Also reached from showUserInfo when the list is null or empty.
        Toast.makeText(this, "没有找到该用户", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
    }
}
