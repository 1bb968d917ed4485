/*
 * Collects an SMS verification code for one of three account actions, chosen by type. Type 2 goes
 * on to setting a new password, 8 binds or unbinds this phone as the main device, and 10 deletes
 * the account. processLogic requests the first code as soon as the screen opens and starts a
 * 60-second resend countdown. The Sure button stays unclickable until VerifyCodeView reports a
 * complete code. On Sure, the type, and for type 8 the title text, selects which request is
 * posted; each request carries the entered code and the user token.
 */
package com.dorromex.lapu.ui.main.Mine.verifyCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.MyApplication;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.manager.IntentKey;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.paypwd.set_new_pwd.SetNewPwdPsdActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CheckCodeHelper;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.TimeCountUtil;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.widget.VerifyCodeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mmkv.MMKV;

/**
 * 验证码页面
 * <p>
 * 类型区分  2修改支付密码  8绑定 解绑主设备   10注销
 */
public class InputCheckCodeActivity extends BaseActivity {

    @BindView(R.id.img_back_icon)
    ImageView imgBackIcon;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.verify_code_view)
    VerifyCodeView verifyCodeView;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.img_back)
    FrameLayout imgBack;
    @BindView(R.id.tv_rule)
    TextView tvRule;

    /**
     * Shown as the page title; for type 8 it also decides bind versus unbind by exact text match.
     */
    private String title;
    private int type;
    /**
     * Passed through unchanged to every TimeCountUtil created here.
     */
    private int timeType;
    /**
     * Sent as itoken when deleting the account.
     */
    private String param;

    /**
     * context must be an Activity, because it is cast and finished right after this screen starts,
     * which removes the previous step from the back stack.
     */
    public static void enter(Context context, String title, int type, int timeType, String param) {
        Intent it = new Intent(context, InputCheckCodeActivity.class);
        it.putExtra(IntentKey.TITLE, title);
        it.putExtra(IntentKey.TYPE, type);
        it.putExtra(IntentKey.TIME_TYPE, timeType);
        it.putExtra(IntentKey.PARAM, param);
        context.startActivity(it);
        ((Activity) context).finish();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_input_check_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        title = getIntent().getStringExtra(IntentKey.TITLE);
        type = getIntent().getIntExtra(IntentKey.TYPE, 0);
        timeType = getIntent().getIntExtra(IntentKey.TIME_TYPE, 0);
        param = getIntent().getStringExtra(IntentKey.PARAM);
        setActivityTitle(title);

        // Sure starts unclickable and is enabled only by inputComplete below.
        tvSure.setClickable(false);
        tvPhone.setText(getStarPhone(AccountUtils.getUser().getMobile()));

        // 验证码监听
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            // A complete code switches Sure to the enabled background and allows clicks;
            // invalidContent reverts both changes.
            @Override
            public void inputComplete() {
                tvSure.setBackground(getResources().getDrawable(R.drawable.bg_3c9_4));
                tvSure.setClickable(true);
            }

            @Override
            public void invalidContent() {
                tvSure.setBackground(getResources().getDrawable(R.drawable.bg_70b_4));
                tvSure.setClickable(false);
            }
        });
        // The countdown runs for 60000 ms with 1000 ms ticks on tvSend, and the first code is
        // requested at once, so opening this screen requests one SMS.
        TimeCountUtil timeCountUtil = new TimeCountUtil(context, 60000, 1000, tvSend, timeType);
        timeCountUtil.start();
        CheckCodeHelper.getInstance().getSendSms(InputCheckCodeActivity.this, AccountUtils.getUser().getMobile().trim(), type);

        // Types other than 2, 8 and 10 keep the rule text from the layout.
        switch (type) {
            case 2:
                tvRule.setText("修改登录密码需要短信确认，验证码已发送至");
                break;
            case 8:
                if (title.equals("绑定主设备")) {
                    tvRule.setText("绑定该手机为主设备需要短信确认，验证码将发送至");
                } else {
                    tvRule.setText("解绑该手机为主设备需要短信确认，验证码将发送至");
                }
                break;
            case 10:
                tvRule.setText("注销账号需要短信确认，验证码已发送至");
                break;
        }
    }

    @OnClick({R.id.tv_send, R.id.tv_sure, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:  // 重新获取验证码
                // Resend creates a fresh countdown and requests another code for the same type.
                TimeCountUtil timeCountUtil = new TimeCountUtil(context, 60000, 1000, tvSend, timeType);
                timeCountUtil.start();
                CheckCodeHelper.getInstance().getSendSms(InputCheckCodeActivity.this, AccountUtils.getUser().getMobile().trim(), type);
                break;
            case R.id.tv_sure:  // 确定
                switch (type) {
                    case 2:
                        // Only a null code is rejected here; Sure being clickable already implies
                        // complete input.
                        if (verifyCodeView.getEditContent() != null) {
                            CheckCodeHelper.getInstance().getCheckSms(InputCheckCodeActivity.this, verifyCodeView.getEditContent(), 2);
                            // The listener is registered on the helper singleton; when the check
                            // passes, the entered code is handed on to the new-password screen.
                            CheckCodeHelper.getInstance().setListener(new CheckCodeHelper.OnChecStateListener() {
                                @Override
                                public void checkPass(boolean isPass) {
                                    if (isPass) {
                                        SetNewPwdPsdActivity.enter(InputCheckCodeActivity.this, verifyCodeView.getEditContent());
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showToast("请输入收到的验证码");
                        }
                        break;
                    case 8: // 绑定 解绑
                        // The title must match one of the two strings exactly; a type 8 title that
                        // matches neither does nothing.
                        if (title.equals("绑定主设备")) {
                            bindMainDev();
                        } else if (title.equals("解绑主设备")) {
                            unBindMainDev();
                        }
                        break;
                    case 10:    // 注销
                        setUnRegister();
                        break;
                }
                break;
        }
    }

    /**
     * 绑定主设备
     */
    private void bindMainDev() {
        // Posts the device IMEI, the entered code, the phone number and the token; only status 1
        // is handled in this callback.
        HttpParams httpParams = new HttpParams();
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(InputCheckCodeActivity.this));//设备号
        httpParams.put("code", verifyCodeView.getEditContent());//验证码
        httpParams.put("phone", AccountUtils.getUser().getMobile());
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getBindMainDev).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                // On status 1 both local flags become "1", an event with code 1000086 is posted
                // (the same code that unbind uses), and the screen closes. Any other status leaves
                // the screen open with no action taken here.
                if (response.body().status == 1) {
                    showToast("绑定成功");
                    AccountUtils.setDev_Id("1");
                    AccountUtils.setIs_Master("1");
                    EventBusUtils.EventMessage messageEvent = new EventBusUtils.EventMessage<>(1000086);
                    EventBusUtils.post(messageEvent);
                    finish();
                }
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 解绑主设备
     */
    private void unBindMainDev() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(InputCheckCodeActivity.this));//设备号
        httpParams.put("code", verifyCodeView.getEditContent());//验证码
        httpParams.put("phone", AccountUtils.getUser().getMobile());
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getUnBindMainDev).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                // Mirror of bind: status 1 resets both flags to "0", posts the same 1000086 event
                // and closes the screen.
                if (response.body().status == 1) {
                    showToast("解绑成功");
                    AccountUtils.setDev_Id("0");
                    AccountUtils.setIs_Master("0");
                    EventBusUtils.EventMessage messageEvent = new EventBusUtils.EventMessage<>(1000086);
                    EventBusUtils.post(messageEvent);
                    finish();
                }
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 注销
     */
    private void setUnRegister() {
        HttpParams httpParams = new HttpParams();
        // param from the intent is sent as itoken, alongside the code and the token.
        httpParams.put("itoken", param);
        httpParams.put("code", verifyCodeView.getEditContent());
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.getUnregister).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                // On status 1 the teardown runs in this order: remove the push alias, log out of
                // chat, clear the default MMKV store, then close every activity except the login
                // one and start login. Integer.parseInt throws NumberFormatException if the stored
                // user id is not numeric.
                if (response.body().status == 1) {
                    showToast("注销成功");
                    // 删除JPush别名
                    JPushInterface.deleteAlias(MyApplication.context, Integer.parseInt(AccountUtils.getUserId()));
                    // 退出聊天系统
                    EMClient.getInstance().logout(true);
                    // clearAll removes every key in the default MMKV instance.
                    MMKV.defaultMMKV().clearAll();
                    // 关闭所有Activity页面 并跳转到登录页面
                    ActivityUtils.finishOtherActivities(LoginActivity2.class);
                    // Other activities are finished first and the login screen is then started, so
                    // login ends up on top even if no instance of it existed before.
                    ActivityUtils.startActivity(LoginActivity2.class);
                }
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
                // Only unregister shows its own failure toast; bind and unbind rely on the
                // JsonCallback onError alone.
                showToast("注销失败");
            }
        });
    }

}
