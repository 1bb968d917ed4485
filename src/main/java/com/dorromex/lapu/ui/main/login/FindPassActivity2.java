/*
 * Password-recovery screen with a titled header: the phone number is read from a ClearEditText
 * without separators, a captcha check gates sending an SMS code, and a confirm button posts phone,
 * code and new password to reset the password. Clicking btn_reset_code checks the phone, builds a
 * captcha configuration around the shared captchaListener and starts validation. onValidate then
 * requests the code and starts a 60-second countdown on that button when the request succeeds.
 * Clicking reset_confirm runs reset_confirm, which closes the screen when the server status is 1.
 * captchaListener is set in processLogic and must exist before the code button is pressed.
 */
package com.dorromex.lapu.ui.main.login;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cxyzy.cet.ClearEditText;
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

public class FindPassActivity2 extends BaseActivity {


    @BindView(R.id.activity_reset_phone)
    ClearEditText activity_reset_phone;
    @BindView(R.id.activity_reset_code)
    EditText activity_reset_code;
    /**
     * Counts down after a successful code request; TimeCountUtil receives it as its target view.
     */
    @BindView(R.id.btn_reset_code)
    Button btn_reset_code;
    @BindView(R.id.reset_pwd)
    EditText reset_pwd;
    @BindView(R.id.reset_confirm)
    Button reset_confirm;
    @BindView(R.id.tv_tile)
    TextView tv_tile;
    /**
     * Captcha scenario id used by every configuration built on the code-button click.
     */
    String noSenseCaptchaId = "YOUR_NOSENSE_CAPTCHA_ID";

    /**
     * Created in processLogic and reused by every captcha configuration; it carries the
     * code-request path after the captcha succeeds.
     */
    private CaptchaListener captchaListener;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_findpass2);
        ButterKnife.bind(this);
        // The title, its 15 sp size and its bold style are set in code after binding, so tv_tile
        // must be bound first.
        tv_tile.setText("找回密码");
        tv_tile.setTextSize(15);
        tv_tile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected void processLogic() {
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String message) {
                // The phone is read again when the captcha returns, so it reflects the field at
                // that moment rather than at the click.
                String phone = activity_reset_phone.getTextWithoutSeparator();
                // An empty validate token at this point shows "验证失败" and sends no code request.
                if (!TextUtils.isEmpty(validate)) {
                    // Guards against a phone field that was cleared between the click and the
                    // captcha result.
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
                                    // 60000 ms in total with a 1000 ms tick gives 60 ticks on
                                    // btn_reset_code, started only on a successful response.
                                    TimeCountUtil timeCountUtil = new TimeCountUtil(FindPassActivity2.this, 60000, 1000, btn_reset_code);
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

    @OnClick({R.id.iv_back, R.id.btn_reset_code, R.id.reset_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_reset_code:
                //发送验证码
                String phone = activity_reset_phone.getTextWithoutSeparator();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                // A fresh configuration and captcha init are created on each click.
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
            case R.id.reset_confirm:
                reset_confirm();
                break;
        }
    }

    /**
     * Posts the trimmed code and password with the separator-free phone and a fixed country_code
     * of 86; the outcome depends on the server's status and info.
     */
    public void reset_confirm() {
        String phone = activity_reset_phone.getTextWithoutSeparator();
        String code = activity_reset_code.getText().toString().trim();
        String password = reset_pwd.getText().toString().trim();
        HttpParams httpParams = new HttpParams();
        httpParams.put("country_code", "86");
        httpParams.put("mobile", phone);
        httpParams.put("sms_code", code);
        httpParams.put("user_pwd", password);
        OkGo.<LazyResponse<Void>>post(UrlUtils.findPwdSave)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        // Only status 1 finishes the screen; the info toast is shown for every
                        // status.
                        if (response.body().status == 1) {
                            finish();
                        }
                        ToastUtil.showToast(response.body().info);
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }
}
