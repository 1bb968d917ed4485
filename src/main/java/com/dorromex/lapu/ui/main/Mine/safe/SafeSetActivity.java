/*
 * Shows the account security screen. The layout is set and the views are bound in onCreate, and
 * the phone number and user name are refilled on every resume. Taps go through onViewClicked to
 * close the screen, open the login-password code check, open the one-time user name entry, or open
 * account unregistration.
 */
package com.dorromex.lapu.ui.main.Mine.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.Mine.myinfo.InfoInputActivity;
import com.dorromex.lapu.ui.main.Mine.setting.unregister_account.UnregisterAccountActivity;
import com.dorromex.lapu.ui.main.Mine.verifyCode.VerifyCodeActivity;
import com.dorromex.lapu.util.AccountUtils;

public class SafeSetActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_lp_num)
    TextView tv_lp_num;
    @BindView(R.id.ll_unresgister)
    LinearLayout ll_account_zhu_xiao;



    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * This method does the setup itself, since loadViewLayout and processLogic are empty here.
     * setContentView must come before ButterKnife.bind, because bind looks up the annotated views
     * in the layout that was set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_set);
        ButterKnife.bind(this);
        tvTitle.setText("安全设置");
    }


    /**
     * The fields are refilled on each resume so that a user name entered on InfoInputActivity
     * shows when the user comes back here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_phone.setText(AccountUtils.getUser().getMobile());
        tv_lp_num.setText(AccountUtils.getUser().getUser_name());
    }

    @OnClick({R.id.iv_back, R.id.layout_change_loginpwd, R.id.layout_qname, R.id.ll_unresgister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_change_loginpwd:
                VerifyCodeActivity.enter(SafeSetActivity.this, "修改登录密码", 2, 3);
                break;
            case R.id.layout_qname:
                // The name can only be set while it is empty; if text is already shown, this tap
                // does nothing.
                if (TextUtils.isEmpty(tv_lp_num.getText().toString())) {
                    Intent intent = new Intent(SafeSetActivity.this, InfoInputActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            case R.id.ll_unresgister:
                Intent it = new Intent(SafeSetActivity.this, UnregisterAccountActivity.class);
                startActivity(it);
                break;
        }
    }
}
