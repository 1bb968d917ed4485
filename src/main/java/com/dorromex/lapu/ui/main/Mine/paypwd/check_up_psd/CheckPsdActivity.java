/*
 * Verifies the user's phone in the pay-password flow. It shows the stored mobile through
 * getStarPhone and runs a NetEase captcha when the code button is tapped; a passed captcha makes
 * CheckPwdPresenter send an SMS code to that mobile. A successful send starts a 60-second
 * countdown on the code button. VerifyCodeView keeps editContent current and swaps the code and
 * submit buttons as the entry becomes complete or incomplete. Submit only checks that editContent
 * is non-empty and toggles the keyboard.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd.check_up_psd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.dorromex.lapu.widget.VerifyCodeView;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

public class CheckPsdActivity extends BaseActivity implements CheckPwdContract.View {

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.verify_code_view)
    VerifyCodeView verifyCodeView;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Built at field time with this activity as both Context and View, so its network results come
     * back through refreshData and sendCodeSucceed.
     */
    CheckPwdPresenter mPresenter = new CheckPwdPresenter(this, this);
    private String editContent;
    /**
     * Assigned in processLogic; the submit branch of onViewClicked uses it, so it must be set
     * before that click.
     */
    InputMethodManager imm;

    private CaptchaListener captchaListener;
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";
    private String mobile;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_pwd);
        ButterKnife.bind(this);
        // Trimmed and kept in a field because the captcha callback sends the code to it later;
        // getUser must return a logged-in user here.
        mobile = AccountUtils.getUser().getMobile().trim();
        String phone_s = getStarPhone(mobile).trim();
        tvPhone.setText(phone_s);
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onValidate(String result, String validate, String message) {
                // Only the exact string false stops here; any other result counts as passed.
                if (result.equals("false")) {
                    return;
                } else {
                    //验证通过
                    runOnUiThread(() -> {
                        // Posted to the UI thread first, so the send request and the countdown it
                        // later starts begin from the main thread.
                        mPresenter.sendCode(mobile);

                    });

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

        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //验证码输入完毕的处理
                editContent = verifyCodeView.getEditContent();
                // A complete code hides the send button and shows submit; invalidContent reverses
                // this.
                tvCode.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void invalidContent() {
                //验证码不完整的处理
                editContent = verifyCodeView.getEditContent();
                tvCode.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);

            }
        });

    }

    @Override
    protected void processLogic() {
        //验证码输入框方式打开键盘
        EditText editText = verifyCodeView.getEditText();
        openKeyboard(editText);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard again with SHOW_FORCED, then toggles it, on top of the request
        // openKeyboard already made.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @OnClick({R.id.tv_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                //发送验证码

                CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                        .captchaId(noSenseCaptchaId)
                        .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                        .listener(captchaListener)
                        .debug(true)
                        .build(context);

                // Each tap builds a new configuration and re-inits the shared Captcha instance
                // with it; validate shows the challenge and reports to captchaListener.
                Captcha captcha = Captcha.getInstance().init(configuration);
                captcha.validate();

                break;
            case R.id.tv_submit:
                // editContent stays null until the code view reports, so an untouched field also
                // lands here.
                if (TextUtils.isEmpty(editContent)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
        }
    }

    @Override
    public void refreshData() {
        finish();
    }

    @Override
    public void sendCodeSucceed() {

        // 60000 ms with 1000 ms ticks gives 60 updates on tvCode.
        TimeCountUtil time = new TimeCountUtil(this, 60000L, 1000L, tvCode);
        time.start();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * Makes the field focusable, takes focus from touch, then asks the input service to show the
     * keyboard, skipping that if the service is absent.
     */
    public void openKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocusFromTouch();
        editText.findFocus();
        InputMethodManager im = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(editText, 0);
        }
    }
}
