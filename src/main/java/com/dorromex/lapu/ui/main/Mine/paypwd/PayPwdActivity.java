/*
 * Lets the user set a payment password through a verification code. The code button runs a
 * captcha, and only a passed captcha makes the presenter send an SMS code to the phone number
 * shown. The confirm button checks that the code and password are not empty and asks the presenter
 * to submit both. The presenter then calls back sendCodeSucceed to start the button countdown, or
 * refreshData to close the screen.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.TimeCountUtil;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

public class PayPwdActivity extends BaseActivity implements PayPwdContract.View {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.img_back)
    View imgBack;
    /**
     * Created while the activity object is built, with the activity as both context and view; its
     * requests are sent only later, from click and captcha callbacks.
     */
    PayPwdPresenter mPresenter = new PayPwdPresenter(this, this);
    private CaptchaListener captchaListener;
    /**
     * Captcha id passed to the configuration built on each code-button press.
     */
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_pwd);
        // Bound straight after setContentView so the views exist, and before processLogic reads
        // tvTitle and username.
        ButterKnife.bind(this);
        // The listener must exist before the code button builds a captcha configuration with it,
        // which is why it is created during layout loading.
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // A result of "false" means the captcha was not passed, so no SMS code is
                // requested; any other value counts as a pass.
                if (result.equals("false")) {
                    return;
                } else {
                    // Posted to the UI thread because it reads the username view and starts the
                    // request from the captcha callback.
                    runOnUiThread(() -> mPresenter.sendCode(username.getText().toString().trim()));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast("验证出错");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast("取消");
            }

            @Override
            public void onClose() {

            }
        };
    }

    @Override
    protected void processLogic() {

        tvTitle.setText("编辑支付密码");
        // The phone number comes from the cached user and is shown read-only; it is also what the
        // code request and the submit send.
        String user_name = AccountUtils.getUser().getMobile();
        username.setText(user_name);
    }

    @Override
    public void refreshData() {
        finish();
    }

    @Override
    public void sendCodeSucceed() {
        // Passes 60000 and 1000 together with the code button, started only after the server has
        // confirmed the code was sent.
        new TimeCountUtil(this, 60000, 1000, btnCode).start();
    }

    @OnClick({R.id.img_back, R.id.btn_code, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_code:
                String userName = username.getText().toString().trim();
                // An empty number stops before the captcha, so no captcha runs without a phone
                // number.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showToast(R.string.User_name_cannot_be_empty);
                    return;
                }
                // A fresh configuration and captcha init are made on every press, each wired to
                // the same listener.
                CaptchaConfiguration configuration = new CaptchaConfiguration.Builder().captchaId(noSenseCaptchaId)
                        .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA).listener(captchaListener).debug(true).build(context);
                Captcha captcha = Captcha.getInstance().init(configuration);
                captcha.validate();

                break;
            case R.id.btn_ok:
                // Only emptiness is checked here; the trimmed code and password are sent as they
                // are.
                if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password.getText().toString().trim())) {
                    ToastUtil.showToast("请输入6位数字密码");
                    return;
                }
                mPresenter.getMineData(username.getText().toString().trim(), code.getText().toString().trim(), password.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onError() {
    }
}
