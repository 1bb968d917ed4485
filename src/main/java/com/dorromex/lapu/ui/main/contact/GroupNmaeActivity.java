/*
 * Lets the user edit a group name and hands the result back to the caller. processLogic titles the
 * screen, shows a Save action in the title bar and prefills the field from the "groupName" extra.
 * Back finishes with no result. Save trims the text, refuses an empty name with a toast, and
 * otherwise returns RESULT_OK with the trimmed text under "name".
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.util.utilcode.ToastUtils;

public class GroupNmaeActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.mEditText)
    EditText mEditText;
    private String groupName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_nmae);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("群聊名称");
        tvRightBlue.setVisibility(View.VISIBLE);
        tvRightBlue.setText("保存");
        tvRightBlue.setTextColor(getResources().getColor(R.color.black_deep));
        groupName = getIntent().getStringExtra("groupName");
        // A null or empty extra leaves the field blank.
        if(!TextUtils.isEmpty(groupName))
        {
            mEditText.setText(groupName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @OnClick({R.id.back_button, R.id.tv_right_blue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.tv_right_blue:
                // Trimmed before the check, so a name of only spaces counts as empty, and "  team
                // " is returned as "team".
                String name = mEditText.getText().toString().trim();
                if(TextUtils.isEmpty(name))
                {
                    ToastUtils.showShort("群名称不能为空");
                }else{
                    setResult(RESULT_OK,new Intent().putExtra("name",name));
                    finish();
                }
                break;
        }

    }
}
