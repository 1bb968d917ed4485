/*
 * Edits a group notice and returns it to the caller. processLogic prefills the field from the
 * "context" extra, with the cursor at the end, and a text watcher shows a character count against
 * 500 in tvNumber. The Save action trims the text and shows a toast when it is empty. Otherwise it
 * finishes with RESULT_OK and the text under "name".
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.util.utilcode.ToastUtils;

public class GroupNoticeActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.mEditText)
    EditText mEditText;
    /**
     * Notice text passed in by the caller. It is also used to place the cursor after the prefilled
     * text.
     */
    String context;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_notice);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("群聊公告");
        tvRightBlue.setVisibility(View.VISIBLE);
        tvRightBlue.setText("保存");
        tvRightBlue.setTextColor(getResources().getColor(R.color.black_deep));
        context = getIntent().getStringExtra("context");
        if(!TextUtils.isEmpty(context)){
            mEditText.setText(context);
            // Puts the cursor after the last character, so typing appends to the existing notice.
            mEditText.setSelection(context.length());
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so "  hi " shows 2/500. When the trimmed text is empty,
                // the counter keeps its last value.
                String str = mEditText.getText().toString().trim();
                if(!TextUtils.isEmpty(str)){
                    tvNumber.setText(str.length() + "/500");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @OnClick(R.id.tv_right_blue)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right_blue:
                // Returned under the "name" key, the same key GroupNmaeActivity uses for its
                // result.
                String name = mEditText.getText().toString().trim();
                if(TextUtils.isEmpty(name))
                {
                    ToastUtils.showShort("群公告不能为空");
                }else{
                    setResult(RESULT_OK,new Intent().putExtra("name",name));
                    finish();
                }
                break;
        }

    }
}
