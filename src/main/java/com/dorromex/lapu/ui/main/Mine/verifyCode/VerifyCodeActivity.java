/*
 * Intro step before code entry. It shows the masked mobile number and a rule line for the action
 * type. On Sure it forwards title, type, timeType and param to InputCheckCodeActivity, which
 * finishes this screen as it opens. No SMS is requested from this screen.
 */
package com.dorromex.lapu.ui.main.Mine.verifyCode;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.manager.IntentKey;
import com.dorromex.lapu.util.AccountUtils;

/**
 * 验证码页面
 * <p>
 * 类型区分  2修改支付密码  8绑定 解绑主设备   10注销
 */
public class VerifyCodeActivity extends BaseActivity {

    @BindView(R.id.img_back_icon)
    ImageView imgBackIcon;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_rule)
    TextView tvRule;

    private String title;
    private int type;
    private int timeType;
    private String param;

    /**
     * Without a param argument the extra is set to an empty string rather than left absent, so the
     * next screen reads a non-null value.
     */
    public static void enter(Context context, String title, int type, int timeType) {
        Intent it = new Intent(context, VerifyCodeActivity.class);
        it.putExtra(IntentKey.TITLE, title);
        it.putExtra(IntentKey.TYPE, type);
        it.putExtra(IntentKey.TIME_TYPE, timeType);
        it.putExtra(IntentKey.PARAM, "");
        context.startActivity(it);
    }

    public static void enter(Context context, String title, int type, int timeType, String param) {
        Intent it = new Intent(context, VerifyCodeActivity.class);
        it.putExtra(IntentKey.TITLE, title);
        it.putExtra(IntentKey.TYPE, type);
        it.putExtra(IntentKey.TIME_TYPE, timeType);
        it.putExtra(IntentKey.PARAM, param);
        context.startActivity(it);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        title = getIntent().getStringExtra(IntentKey.TITLE);
        type = getIntent().getIntExtra(IntentKey.TYPE, 0);
        timeType = getIntent().getIntExtra(IntentKey.TIME_TYPE, 0);
        title = getIntent().getStringExtra(IntentKey.TITLE);
        param = getIntent().getStringExtra(IntentKey.PARAM);
        setActivityTitle(title);

        tvPhone.setText(getStarPhone(AccountUtils.getUser().getMobile()));

        // For type 10 this text asks the user to verify identity, while the next screen's text
        // says the code has been sent; types outside 2, 8 and 10 keep the layout text.
        switch (type) {
            case 2:
                tvRule.setText("修改登录密码需要短信确认，验证码将发送至");
                break;
            case 8:
                if (title.equals("绑定主设备")) {
                    tvRule.setText("绑定该手机为主设备需要短信确认，验证码将发送至");
                } else {
                    tvRule.setText("解绑该手机为主设备需要短信确认，验证码将发送至");
                }
                break;
            case 10:
                tvRule.setText("请使用以下手机号码接收短信，以验证身份");
                break;
        }
    }

    @OnClick({R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:  // 确定
                // This activity must be passed as context, because InputCheckCodeActivity.enter
                // casts it to Activity and finishes it.
                InputCheckCodeActivity.enter(VerifyCodeActivity.this, title, type, timeType, param);
                break;
        }
    }

}
