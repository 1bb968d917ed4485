/*
 * Changes the phone number in two server steps. The code button sends the typed number to the code
 * endpoint and, on success, starts a 60-second timer on that button. The submit button sends the
 * number, code and token to the user-info endpoint and parses the raw JSON. On status 1 it writes
 * the new number into the cached user and closes.
 */
package com.dorromex.lapu.ui.main.Mine.setting.phone;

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
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.TimeCountUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * This field holds the phone number, and both steps below read from it.
     */
    @BindView(R.id.et_usertel)
    EditText username;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.et_code)
    EditText et_code;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_phone);
        ButterKnife.bind(this);
        tvTitle.setText("修改手机号");
    }

    @Override
    protected void processLogic() {

    }


    /**
     * One handler serves three views, and the switch has no default, so any other id does nothing.
     */
    @OnClick({R.id.iv_back, R.id.btn_code,R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                String phone = username.getText().toString().trim();
                // Only emptiness after trimming is checked here, and the number's format is not
                // validated on this screen.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("mobile", phone);
                httpParams.put("type", "5");
                OkGo.<LazyResponse<List<Void>>>post(UrlUtils.getcode)
                        .params(httpParams)
                        .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                            @Override
                            public void onSuccess(Response<LazyResponse<List<Void>>> response) {

                                // The timer is created only after a successful response, with
                                // 60000 ms in total, a 1000 ms interval and btnCode as its target,
                                // which is one minute in one-second steps.
                                TimeCountUtil time=new TimeCountUtil(PhoneActivity.this, 60000L, 1000L, btnCode);
                                time.start();
                                ToastUtil.showToast(response.body().info);
                            }
                        });
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(username.getText().toString().trim())) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                // A separate params object is built for submit, and the number and code are read
                // and trimmed from the fields again instead of being kept from the code step.
                HttpParams httpParams1 = new HttpParams();
                httpParams1.put("mobile", username.getText().toString().trim());
                httpParams1.put("sms_code", et_code.getText().toString().trim());
                httpParams1.put("token", AccountUtils.getUserToken());
                // A plain StringCallback is used here, so the body is parsed by hand below and not
                // through LazyResponse.
                OkGo.<String>post(UrlUtils.editUserInfo)
                        .params(httpParams1)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    // getInt throws JSONException if status is missing or not a
                                    // number; the catch then only prints the trace, with no toast
                                    // and no cache update.
                                    if (jsonObject.getInt("status") == 1) {//修改成功后更新缓存的手机号
                                        LoginBean loginBean = AccountUtils.getUser();
                                        // The cached user is changed in place with the trimmed
                                        // field text and then saved back through saveUserCache, so
                                        // later reads of that cache get the new number.
                                        loginBean.setMobile(username.getText().toString().trim());
                                        AccountUtils.saveUserCache(loginBean);
                                        finish();
                                    }
                                    // The info toast shows on both outcomes, and on success it
                                    // appears after finish() has already been called.
                                    ToastUtil.showToast(jsonObject.getString("info"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

        }
    }
}
