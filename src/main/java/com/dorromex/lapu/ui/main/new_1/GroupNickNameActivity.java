/*
 * Lets the user edit their nickname in a group and returns it to the caller. The current nickname
 * arrives as the "nick" extra and prefills the field. Save returns the text under "name" with
 * RESULT_OK, while Back finishes without setting a result.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 修改我在本群的昵称
 */
public class GroupNickNameActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.tv_name)
    TextView tvName;
    private String groupName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_nick_name);
        ButterKnife.bind(this);

    }

    @Override
    protected void processLogic() {
        setActivityTitle("我在本群的昵称");
        tvRightBlue.setVisibility(View.VISIBLE);
        tvRightBlue.setText("保存");
        tvRightBlue.setTextColor(getResources().getColor(R.color.black_deep));
        groupName = getIntent().getStringExtra("nick");
        // An empty or missing nickname leaves the field blank.
        if (!TextUtils.isEmpty(groupName)) {
            mEditText.setText(groupName);
        }
    }

    @OnClick({R.id.tv_right_blue, R.id.back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_right_blue:
                // The text is trimmed and may be empty; the caller receives whatever remains.
                final String name = mEditText.getText().toString().trim();
                setResult(RESULT_OK, new Intent().putExtra("name", name));
                finish();
                break;
        }
    }
}
