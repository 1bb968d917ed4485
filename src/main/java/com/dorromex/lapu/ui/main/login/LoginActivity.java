/*
 * Signs a user in by phone and password behind a captcha check, or through a WeChat authorization
 * request, and also requests SMS codes and opens the agreement, policy, register and
 * password-recovery screens. A login tap runs getLogin(), which checks the fields and starts the
 * captcha; captchaListener.onValidate() then posts the login with the captcha token. On the WeChat
 * path, onEvent() hands a stored code to the presenter, which calls back loginSuccess(). Both
 * paths store loginBean and then go through checkLoginStatus() to logEmchat(), which signs into
 * the chat service and opens MainActivity. A background task then refreshes profile data and
 * fetches two emoticon sets, caching each in MMKV and installing a lookup provider.
 */
package com.dorromex.lapu.ui.main.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cxyzy.cet.ClearEditText;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.CollectEmoticonBean;
import com.dorromex.lapu.ui.main.EmoticonBean;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.register.RegisterActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CollectEmojiconUtil;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.MyEmojiconUtil;
import com.dorromex.lapu.util.TimeCountUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    private Button btn_login;
    private Button btn_code;
    private TextView btn_register;
    private TextView tv_1, tv_2;
    /**
     * Phone input. The captcha callback and the SMS-code request read it with
     * getTextWithoutSeparator(), while getLogin() reads getText().
     */
    ClearEditText et_usertel;
    EditText et_password;
    private TextView tv_wj;
    private ImageView iv_del;

    /**
     * Captcha identifier that getLogin() passes to a new CaptchaConfiguration each time both
     * fields are filled.
     */
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";//无感验证码
    /**
     * Account from the latest successful login, set by the password path or loginSuccess(). The
     * success callback in logEmchat() reads its nickname and avatar and saves it, so it must be
     * assigned before checkLoginStatus() runs.
     */
    LoginBean loginBean;

    /**
     * Binds every view used by processLogic() and onClick(), so it has to run before them.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
        // Sticky immersive mode hides the status and navigation bars. The layout flags lay content
        // out as if those bars were absent, so it does not shift when a swipe briefly reveals
        // them.
        findViewById(R.id.root_layout).setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        btn_login = findViewById(R.id.btn_login);
        btn_code = findViewById(R.id.btn_code);
        btn_register = findViewById(R.id.btn_register);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        et_usertel = findViewById(R.id.et_usertel);
        et_password = findViewById(R.id.et_password);
        loginWx = findViewById(R.id.iv_login_by_wx);
        tv_wj = findViewById(R.id.tv_wj);
        iv_del = findViewById(R.id.iv_del);
        DemoHelper.getInstance().getModel().setSettingMsgSound(false);
    }


    /**
     * Wires click handling and builds the captcha listener that getLogin() later passes to the
     * captcha configuration.
     */
    @Override
    protected void processLogic() {
        // Needed for onEvent() to receive bus messages; onDestroy() undoes it.
        EventBusUtils.register(this);
        presenter = new LoginPresenter(this, this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        tv_wj.setOnClickListener(this);
        findViewById(R.id.tv_wenti).setOnClickListener(this);
        loginWx.setOnClickListener(this);
        // Stored in a field rather than passed in, because getLogin() reads it each time it builds
        // a captcha configuration.
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // The input fields are read and the login request is started inside runOnUiThread.
                runOnUiThread(() -> {
                    String userName = et_usertel.getTextWithoutSeparator();
                    String password = et_password.getText().toString().trim();
                    // Sends the phone number, trimmed password and captcha validate token. The
                    // server accepts the login only with status 1.
                    OkGo.<LazyResponse<LoginBean>>post(UrlUtils.login)
                            .params("mobile", userName)// 手机号
                            .params("user_pwd", password)//密码
                            .params("validate", validate)
                            .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {

                                @Override
                                public void onSuccess(Response<LazyResponse<LoginBean>> response) {

                                    // The dialog is closed before the branch, so it does not stay
                                    // open on a rejected login.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Status 1 stores the returned account and moves on to the
                                    // chat login with its chat name and password. Any other status
                                    // only shows the server's info text.
                                    if (response.body().status == 1) {
                                        loginBean = response.body().data;
                                        checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                                    } else {
                                        ToastUtil.showToast(response.body().info);
                                    }


                                }

                                @Override
                                public void onError(Response<LazyResponse<LoginBean>> response) {
                                    // Network or parse failure: shows the exception's message and
                                    // does not retry.
                                    ToastUtil.showToast(response.getException().getMessage());
                                }
                            });
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A captcha error or cancel only shows a toast. No login request is sent, so the
                // user must tap login again.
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

    /**
     * Unregisters before super.onDestroy(), matching the register call in processLogic().
     */
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches on view id. An id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                getLogin();//登录
                break;
            case R.id.btn_register://注册
                startActivity(new Intent(this, RegisterActivity2.class));
                // Called right after startActivity() so the slide-up animation applies to this
                // transition.
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.tv_1://用户协议
                // The agreement and policy buttons open the same activity. Only the "type" extra
                // ("1" or "2") differs.
                Intent intent = new Intent(this, UnsealActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_2://个人政策
                Intent intent2 = new Intent(this, UnsealActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.btn_code://获取验证码
                // Requires a non-empty phone before posting. The countdown starts only after the
                // server answers with status 1, so a failed request leaves the button usable.
                hideSoftKeyboard(btn_code);
                String phone = et_usertel.getTextWithoutSeparator();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("mobile", phone);
                httpParams.put("type", "6");
                OkGo.<LazyResponse<List<Void>>>post(UrlUtils.getcode)
                        .params(httpParams)
                        .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                            @Override
                            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                if (response.body().getStatus() == 1) {
                                    // Countdown of 60000 ms in 1000 ms steps on btn_code, so 60
                                    // ticks before the button is restored by TimeCountUtil.
                                    TimeCountUtil timeCountUtil = new TimeCountUtil(LoginActivity.this, 60000L, 1000L, btn_code);
                                    timeCountUtil.start();
                                    ToastUtil.showToast(response.body().info);
                                } else {
                                    ToastUtil.showToast(response.body().getInfo());
                                }
                            }
                        });
                break;
            case R.id.iv_del:
                // Clears only the phone field. The password is kept.
                et_usertel.setText("");
                break;
            case R.id.iv_login_by_wx://微信登录
                loginByWx();
                break;
            case R.id.tv_wj://找回密码
                startActivity(new Intent(LoginActivity.this, FindPassActivity.class));
                break;
        }
    }

    /**
     * Builds a new API object and registers the app id. loginByWx() calls this on every tap, so
     * api is replaced each time.
     */
    private void initWechat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Null until the first WeChat tap.
     */
    IWXAPI api;

    /**
     * Returns as soon as the auth request is sent. The follow-up login happens in onEvent(), which
     * reads a stored wx_code and passes it to the presenter.
     */
    private void loginByWx() {
        initWechat();
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端！");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The fixed state string goes along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        api.sendReq(req);
    }

    /**
     * Trims both fields before validation, so input made only of spaces counts as empty.
     */
    private void getLogin() {
        String userName = et_usertel.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        getLogin(userName, password);
    }

    /**
     * Checks the user name first, so with both fields empty only that message shows. Nothing is
     * sent here: validate() starts the captcha, and the login request leaves only from
     * captchaListener.onValidate().
     */
    private void getLogin(String user_name, String user_pass) {
        if (TextUtils.isEmpty(user_name)) {
            ToastUtil.showToast(R.string.User_name_cannot_be_empty);
            return;
        }
        if (TextUtils.isEmpty(user_pass)) {
            ToastUtil.showToast(R.string.Password_cannot_be_empty);
            return;
        }
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(noSenseCaptchaId)
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .listener(captchaListener)
                .debug(true)
                .build(context);
        Captcha captcha;
        // Re-initializes the shared captcha instance with a fresh configuration on every attempt.
        captcha = Captcha.getInstance().init(configuration);
        captcha.validate();
    }

    /**
     * Delivered on the main thread. The two codes are checked separately: one starts the WeChat
     * login with the code stored under "wx_code", the other shows a failure toast and closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage event) {
        if (event.getCode() == 1000012) {
            String wx_code = MMKV.defaultMMKV().decodeString("wx_code");
            presenter.loginByWx(wx_code);
        }
        if (event.getCode() == 1000013) {
            ToastUtils.showShort("登录失败");
            finish();
        }
    }

    /**
     * Created in processLogic(). onEvent() uses it for the WeChat login.
     */
    private LoginContract.Presenter presenter;
    private CaptchaListener captchaListener;
    private ImageView loginWx;

    /**
     * Contract callbacks that are implemented with no action.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * Shows the progress dialog that logEmchat() dismisses on every outcome, after storing the
     * bean that its success path reads.
     */
    @Override
    public void loginSuccess(LoginBean loginBean, int status) {
        this.loginBean = loginBean;
        progressDialog.show();
        checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
    }

    /**
     * Forwards straight to logEmchat(). Both login paths go through here.
     */
    final void checkLoginStatus(String currentUsername, String currentPassword) {
        logEmchat(currentUsername, currentPassword);
    }

    /**
     * Posts the user token. Only status 1 with a non-null, non-empty list writes the
     * "MyEmojiconCach" entry and installs the provider. An empty list leaves both untouched.
     */
    private void getMyAddedEmojion() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myAddedEmojiion, LoginActivity.this, httpParams,
                new JsonCallback<LazyResponse<List<EmoticonBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<EmoticonBean>>> response) {
                        super.onSuccess(response);
                        if (response.body().getStatus() == 1) {

                            List<EmoticonBean> EmoticonBeanlist = response.body().getResult();
                            if (EmoticonBeanlist != null && EmoticonBeanlist.size() > 0) {
                                // Serialized with fastjson so the list can be stored in MMKV as
                                // one string.
                                String emojiconsCach = JSON.toJSONString(EmoticonBeanlist);
                                MMKV.defaultMMKV().encode("MyEmojiconCach", emojiconsCach);

                                // EaseUI keeps one provider, and getCollectEmjion() sets it too.
                                // Both requests start together, so whichever succeeds last is the
                                // one in place. Each falls back to both cached sets.
                                EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {

                                    @Override
                                    public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                        // The group data is rebuilt from createData() on every
                                        // lookup. It returns the first emoji whose identity code
                                        // matches, or else searches both cached sets.
                                        List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities = MyEmojiconUtil.createData();
                                        if (EaseEmojiconGroupEntities != null && EaseEmojiconGroupEntities.size() > 0) {
                                            for (EaseEmojiconGroupEntity emojiconGroupEntity : EaseEmojiconGroupEntities) {
                                                for (EaseEmojicon emojicon : emojiconGroupEntity.getEmojiconList()) {
                                                    if (emojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                                                        return emojicon;
                                                    }
                                                }
                                            }
                                        }
                                        // No match in any group ends in the shared lookup in
                                        // LoginActivity3.
                                        return LoginActivity3.findEmojicon(emojiconIdentityCode);
                                    }

                                    @Override
                                    public Map<String, Object> getTextEmojiconMapping() {
                                        // No text-to-emoticon mapping is provided.
                                        return null;
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<EmoticonBean>>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Same pattern as getMyAddedEmojion(), but any status-1 result is serialized to
     * "MyCollectEmojiconCach" without an emptiness check. The provider then searches one group
     * instead of a list.
     */
    private void getCollectEmjion() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myCollectedEmjion, LoginActivity.this, httpParams,
                new JsonCallback<LazyResponse<CollectEmoticonBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<CollectEmoticonBean>> response) {
                        super.onSuccess(response);
                        if (response.body().getStatus() == 1) {

                            CollectEmoticonBean collecEmoticon = response.body().getResult();
                            String emojiconsCach = JSON.toJSONString(collecEmoticon);
                            MMKV.defaultMMKV().encode("MyCollectEmojiconCach", emojiconsCach);

                            EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {

                                @Override
                                public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                    // Rebuilt on every lookup. A null group skips directly to the
                                    // fallback.
                                    EaseEmojiconGroupEntity CollectEmojicon = CollectEmojiconUtil.createData();
                                    if (CollectEmojicon != null) {
                                        for (EaseEmojicon emojicon : CollectEmojicon.getEmojiconList()) {
                                            if (emojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                                                return emojicon;
                                            }
                                        }
                                    }
                                    return LoginActivity3.findEmojicon(emojiconIdentityCode);
                                }

                                @Override
                                public Map<String, Object> getTextEmojiconMapping() {
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<CollectEmoticonBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Logs into the chat service with the account from loginBean, then opens MainActivity and
     * clears the task. With no network it dismisses the progress dialog and stops after the
     * toast.
     */
    private void logEmchat(String currentUsername, String currentPassword) {
        // Checks the network first. Without it, no chat login is attempted, and the caller's login
        // data stays only in loginBean.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast(R.string.network_isnot_available);
            return;
        }

        // The local database is closed before the current user name is set. Both steps happen
        // before the login call.
        DemoDBManager.getInstance().closeDB();

        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        final long start = System.currentTimeMillis();

        Log.d(TAG, "EMClient.getInstance().login");

        // The result arrives in the callbacks below. onError reports only a generic failure.
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "login: 登录成功");
                System.out.println("login: 登录成功");

                // Profile updates, group and conversation loading, and both emoticon requests run
                // in an io task. The lines after it do not wait for it, so MainActivity may open
                // before they finish.
                RxUtils.io(new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... objs) {
                        DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(loginBean.getNickname());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginBean.getUser_logo_thumb());
                        DemoHelper.getInstance().setCurrentUserName(currentUsername);

                        // A failed push-nickname update is only logged. Login still counts as
                        // successful.
                        boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(loginBean.getNickname());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }

                        //先预加载群组
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();

                        getCollectEmjion();
                        getMyAddedEmojion();
                        return super.doSth(objs);
                    }
                });
                // Saves the account right after the background task is queued, before the screen
                // switch.
                AccountUtils.saveUserCache(loginBean);

                // The dialog is dismissed through runOnUiThread because it is a UI element.
                runOnUiThread(() -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                });

                // Opens MainActivity in a cleared task and finishes this screen.
                jumpToActivityAndClearTask(MainActivity.class);
                finish();

            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // The code and message go only to the log. The user sees the fixed failure string.
                Log.d(TAG, "login: onError: " + code);
                System.out.println("login: 登录失败：" + message);

                runOnUiThread(() -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(R.string.Login_failed);
                });
            }
        });
    }


    /**
     * Closes this screen only for that exact request and result pair. Other results fall through
     * to super only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (requestCode == 11 && resultCode == 12) {
            finish();
            }
    }

    /**
     * Back launches the home screen in a new task and consumes the key. This activity stays in
     * place instead of finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does the same as onKeyDown() and does not call super, so back does not close the login
     * screen by either route.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
