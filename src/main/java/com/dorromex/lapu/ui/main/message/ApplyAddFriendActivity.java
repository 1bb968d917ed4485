package com.dorromex.lapu.ui.main.message;

import android.text.TextUtils;
import android.widget.EditText;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.message.contract.OperateUserContract;
import com.dorromex.lapu.ui.main.message.presenter.OperateUserPresenter;
import com.dorromex.lapu.util.AccountUtils;

/**
 * 申请添加朋友: sends a friend request with a greeting to the user in the extras "user_id" and
 * "user_emchat_name". "type" tells where the user was found; when it is absent it is 5, the
 * default UserInfoActivity forwards.
 */
public class ApplyAddFriendActivity extends BaseActivity implements OperateUserContract.View {

    private EditText etMsg;
    private OperateUserContract.Presenter presenter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_apply_add_friend);
    }

    @Override
    protected void processLogic() {
        presenter = new OperateUserPresenter(this, this);
        etMsg = findViewById(R.id.et_msg);
        String nickname = AccountUtils.getUser().getNickname();
        etMsg.setText(TextUtils.isEmpty(nickname) ? "" : "我是" + nickname);
        etMsg.setSelection(etMsg.getText().length());
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_right_blue).setOnClickListener(v -> presenter.applyAddFriend(etMsg.getText().toString().trim(),
                getIntent().getStringExtra("user_id"), getIntent().getStringExtra("user_emchat_name"),
                getIntent().getIntExtra("type", 5)));
    }

    @Override
    public void applySuccess() {
        finish();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onEmpty() {
    }
}
