/*
 * Password-recovery screen: the user enters a phone number, passes a captcha check, gets an SMS
 * code, and then posts phone, code and new password to reset the password. Clicking btn_code
 * checks the phone field, builds a captcha configuration wired to the shared captchaListener and
 * starts validation. The listener's onValidate then requests the SMS code and, on success, starts
 * a 60-second countdown on btnCode. Clicking btn_register calls register, which posts to the
 * password-save endpoint and closes the screen when the server status is 1. captchaListener is
 * assigned in processLogic, so that method must have run before the code button is used.
 */
package com.dorromex.lapu.ui.main.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.TimeCountUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.List;

public class FindPassActivity extends BaseActivity {

    @BindView(R.id.tv_pro)
    TextView tvPro;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.et_phone)
    EditText etPhone;
    /**
     * Passed to TimeCountUtil after a successful code request, which runs the countdown on this
     * button.
     */
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;

    /**
     * Captcha scenario id passed into every CaptchaConfiguration built in onViewClicked.
     */
    String noSenseCaptchaId = "YOUR_NOSENSE_CAPTCHA_ID";


    /**
     * Created once in processLogic and shared by each captcha configuration; it carries the whole
     * code-request path after the captcha succeeds.
     */
    private CaptchaListener captchaListener;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_findpass);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            // Runs after captcha.validate(); the phone is re-read from the field at callback time,
            // and the SMS request goes out only when both the validate token and the phone are
            // non-empty, otherwise the failure toast shows.
            @Override
            public void onValidate(String result, String validate, String message) {
                String phone = etPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(validate) && !TextUtils.isEmpty(phone)) {

                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast("请输入手机号");
                        return;
                    }
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("mobile", phone);
                    httpParams.put("type", "2");
                    OkGo.<LazyResponse<List<Void>>>post(UrlUtils.getcode)
                            .params(httpParams)
                            .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                                @Override
                                public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                    // The countdown runs 60000 ms in total with a 1000 ms tick, so
                                    // 60 ticks on btnCode, and starts only after the server
                                    // accepts the request.
                                    TimeCountUtil timeCountUtil = new TimeCountUtil(FindPassActivity.this, 60000, 1000, btnCode);
                                    timeCountUtil.start();
                                    ToastUtil.showToast(response.body().info);
                                }

                            });
                } else {
                    ToastUtil.showToast("验证失败");
                }
            }

            @Override
            public void onError(int code, String message) {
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

    @OnClick({R.id.iv_back, R.id.btn_code, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_code:
                //发送验证码
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                // A new configuration and captcha init are built on every click, so each
                // validation uses the current listener and id.
                CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                        //无感验证码场景设置id
                        .captchaId(noSenseCaptchaId)
                        //无感验证码场景设置mode
                        .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                        .listener(captchaListener)
                        //设置是否开启debug模式
                        .debug(true)
                        .build(context);
                Captcha captcha = Captcha.getInstance().init(configuration);
                //调用无感验证码接口
                captcha.validate();
                break;
        }
    }

    /**
     * Sends the three trimmed fields as they are, with country_code fixed at 86, and relies on the
     * server's status and info for the result.
     */
    public void register() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        HttpParams httpParams = new HttpParams();
        httpParams.put("country_code", "86");
        httpParams.put("mobile", phone);
        httpParams.put("sms_code", code);
        httpParams.put("user_pwd", password);
        OkGo.<LazyResponse<Void>>post(UrlUtils.findPwdSave)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(this,true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                    // Status 1 closes the screen, and any other status keeps it open; in both
                    // cases the server's info message is shown.
                    if (response.body().status == 1) {
                            finish();
                        }
                        ToastUtil.showToast(response.body().info);
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        // Error handling is left entirely to JsonCallback.
                        super.onError(response);
                    }
                });
    }
}
