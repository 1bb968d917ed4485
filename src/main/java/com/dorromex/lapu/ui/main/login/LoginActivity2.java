/*
 * Drives a phone-and-password login screen. Input is checked first, then a captcha runs, and only
 * a validated captcha sends the login POST. Status 1 hands the returned chat credentials to the
 * chat SDK login. Status 999 opens a waiting dialog until an EventBus message either resends the
 * login or reports a refusal. The fields loginBean and mValidate carry state between these
 * asynchronous steps, and a successful chat login pushes profile data, fetches and caches two
 * emoji sets in MMKV, then opens MainActivity. Back presses send the user to the home screen
 * instead of closing this activity.
 */
package com.dorromex.lapu.ui.main.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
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
import com.dorromex.lapu.ui.main.TestServerActivity;
import com.dorromex.lapu.ui.main.register.RegisterActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CollectEmojiconUtil;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.MyEmojiconUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.dialog.MainDevNoUpdateDialog;
import com.dorromex.lapu.widget.dialog.MustUpVersionDialog;
import com.dorromex.lapu.widget.dialog.OnTimeFinishLister;
import com.dorromex.lapu.widget.dialog.WaitMainDevDialog;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view side of LoginContract. The presenter built in processLogic gets this
 * instance and reports back through loginSuccess, onError and onEmpty.
 */
public class LoginActivity2 extends BaseActivity implements LoginContract.View {
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.activity_login_forgot_pwd)
    TextView activity_login_forgot_pwd;
    /**
     * Assigned from the login response before checkLoginStatus runs. logEmchat's success path
     * reads it again on a background thread for the nickname and avatar, so it must be set before
     * the chat login starts.
     */
    LoginBean loginBean;

    @BindView(R.id.activity_login_freeze)
    TextView activity_login_freeze;//临时冻结
    @BindView(R.id.activity_login_unlock_account)
    TextView activity_login_unlock_account;//账户解封
    /**
     * Created in processLogic and used only by the wx_code branch of onEvent.
     */
    private LoginContract.Presenter presenter;
    IWXAPI api;
    /**
     * Shown on status 999. onEvent dismisses it and calls cancelTime when the answer event
     * arrives.
     */
    WaitMainDevDialog waitMainDevDialog;
    /**
     * Shown when the wait timer runs out, in the captcha path and the resend path. loginSuccess
     * never shows it.
     */
    MainDevNoUpdateDialog mainDevNoUpdateDialog;


    @BindView(R.id.activity_login_phone)
    ClearEditText et_userTel;
    @BindView(R.id.login_pwd)
    EditText et_password;
    @BindView(R.id.activity_login_regist)
    TextView btn_register;

    /**
     * Built in loadViewLayout and shown by the captcha-path onError when the error message carries
     * the version-too-low text.
     */
    MustUpVersionDialog upVersionDialog;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login_new1);
        findViewById(R.id.root_layout);
        // Binding has to follow setContentView, since the @BindView fields are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);
        upVersionDialog = new MustUpVersionDialog(this);
        // Both buttons end by dismissing the dialog. update opens the download page in a browser
        // first.
        upVersionDialog.setListener(new MustUpVersionDialog.OnAuthListener() {
            @Override
            public void cancel() {
                if (upVersionDialog.isShowing()) {
                    upVersionDialog.dismiss();
                }
            }

            @Override
            public void update() {
                openBrowser(LoginActivity2.this, "http://as.baidu.com/software/27088541.html");
                if (upVersionDialog.isShowing()) {
                    upVersionDialog.dismiss();
                }
            }
        });
        //关闭本地消息声音
        DemoHelper.getInstance().getModel().setSettingMsgSound(false);
    }

    /**
     * Opens the URL through a chooser so the user picks the browser.
     */
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content = Uri.parse(url);
        intent.setData(content);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI.
        // That case shows a toast instead of calling startActivity, which would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showToast("请安装一个浏览器");
        }
    }

    @Override
    protected void processLogic() {
        // Registered here and unregistered in onDestroy. onEvent only receives messages between
        // the two calls.
        EventBusUtils.register(this);
        // The presenter is given this activity both as context and as the LoginContract view.
        presenter = new LoginPresenter(this, this);
        waitMainDevDialog = new WaitMainDevDialog(this);
        mainDevNoUpdateDialog = new MainDevNoUpdateDialog(this);
        // getLogin passes this listener into the captcha configuration, so it stays null until
        // processLogic has run.
        captchaListener = new CaptchaListener() {

            @Override
            public void onReady() {

            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // Stored before the result check, so even a failed validation overwrites it. The
                // 1000088 resend in onEvent posts whatever value is here.
                mValidate = validate;
                // Compared as the string "false". Any other value, "true" included, goes on to the
                // login request.
                if (result.equals("false")) {
                    return;
                }

                // The request is built and the fields are read inside runOnUiThread, so the view
                // access happens on the UI thread.
                runOnUiThread(() -> {
                    String userName = et_userTel.getTextWithoutSeparator();
                    String password = et_password.getText().toString().trim();
                    // The inputs are read again here rather than reusing the values checked in
                    // getLogin, so edits made during the captcha are what gets sent. Unlike the
                    // resend in onEvent, this request also carries app_version.
                    OkGo.<LazyResponse<LoginBean>>post(UrlUtils.login).params("mobile", userName)
                            .params("user_pwd", password)
                            .params("validate", validate)
                            .params("imei", ManyDevLoginUtil.getIMEI(LoginActivity2.this))
                            .params("dev_name", ManyDevLoginUtil.getDevName())
                            .params("login_type", "android")
                            .params("version", "2")
                            .params("app_version", ManyDevLoginUtil.getApkName(LoginActivity2.this))
                            .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {
                                @Override
                                public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                                    // Glide's clearDiskCache must not run on the main thread, so
                                    // it gets its own thread. clearMemory has to stay on the main
                                    // thread.
                                    new Thread(() -> Glide.get(LoginActivity2.this).clearDiskCache()).start();
                                    Glide.get(LoginActivity2.this).clearMemory();
                                    // The progress dialog is dismissed whatever the status turns
                                    // out to be.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Status 1 starts the chat login with the credentials from the
                                    // response. Status 999 opens the wait dialog. Any other status
                                    // only closes the progress dialog and shows no message.
                                    if (response.body().status == 1) {
                                        loginBean = response.body().data;
                                        checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                                    } else if (response.body().status == 999) { //状态码为999表示主设备未退出，需等待信号
                                        // The isShowing check keeps a repeated 999 response from
                                        // restarting the timer while the dialog is already up.
                                        if (!waitMainDevDialog.isShowing()) {
                                            waitMainDevDialog.show();
                                            // If the timer finishes before an answer event calls
                                            // cancelTime, the wait dialog is swapped for
                                            // mainDevNoUpdateDialog.
                                            waitMainDevDialog.timeShow(new OnTimeFinishLister() {
                                                @Override
                                                public void timeFinish(int type) {
                                                    if (waitMainDevDialog.isShowing()) {
                                                        waitMainDevDialog.dismiss();
                                                    }
                                                    if (mainDevNoUpdateDialog != null && !mainDevNoUpdateDialog.isShowing()) {
                                                        mainDevNoUpdateDialog.show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<LazyResponse<LoginBean>> response) {
                                    String errorMessage = response.getException().getMessage();
                                    // Only a message containing the version-too-low text opens the
                                    // update dialog. Any other message, null included, goes to a
                                    // toast.
                                    if (errorMessage != null && errorMessage.contains("版本号太低")) {
                                        if (!upVersionDialog.isShowing()) {
                                            upVersionDialog.show();
                                        }
                                    } else {
                                        ToastUtil.showToast(response.getException().getMessage());
                                    }
                                    // Dismissed in both branches, so a failed request never leaves
                                    // the spinner up.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                            });
                });

            }

            @Override
            public void onError(int code, String msg) {
                // A captcha error only shows a toast. No login request is sent and mValidate keeps
                // its last value.
                ToastUtil.showToast("验证出错");
            }

            @Override
            public void onCancel() {
                // Cancelling the captcha also stops the flow without sending anything.
                ToastUtil.showToast("取消");
            }

            @Override
            public void onClose() {

            }
        };
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to an activity that
        // is being torn down.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Handles six views. tv_change_login has no bound field and is wired only through this
     * annotation.
     */
    @OnClick({R.id.activity_login_forgot_pwd, R.id.activity_login_freeze, R.id.activity_login_unlock_account, R.id.activity_login_regist, R.id.btn_login, R.id.tv_change_login})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_login://登录
                getLogin();
                break;
            case R.id.tv_change_login:
                // Closes every activity except LoginActivity3, this screen included, and then
                // starts LoginActivity3.
                ActivityUtils.finishOtherActivities(LoginActivity3.class);
                ActivityUtils.startActivity(LoginActivity3.class);
                break;
            case R.id.activity_login_forgot_pwd:
                startActivity(new Intent(this, FindPassActivity2.class));
                break;
            case R.id.activity_login_freeze:
                // UnsealActivity gets the mode as a string extra: "1" from the freeze link and "2"
                // from the unlock link.
                Intent intent = new Intent(this, UnsealActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.activity_login_unlock_account:
                Intent intent2 = new Intent(this, UnsealActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.activity_login_regist:
                Intent intent3 = new Intent(this, RegisterActivity2.class);
                startActivity(intent3);
                // The transition is set right after startActivity, so the register screen uses the
                // push-up animation.
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
        }
    }

    /**
     * 登录
     */
    private void getLogin() {
        String userName = et_userTel.getTextWithoutSeparator();
        String password = et_password.getText().toString().trim();
        // A password equal to testPwd opens TestServerActivity. The login below still runs with
        // the same input.
        if (password.equals(testPwd)) {
            ActivityUtils.startActivity(new Intent(this, TestServerActivity.class));
        }
        getLogin(userName, password);
    }


    /**
     * 校验账号密码后发起验证码验证，验证通过后再登录
     */
    private void getLogin(String userName, String password) {
        //验证手机号码
        if (TextUtils.isEmpty(userName)) {
            // Returns before any captcha is built, so empty input never shows a captcha.
            ToastUtil.showToast(R.string.User_name_cannot_be_empty);
            return;
        }

        //验证密码
        if (TextUtils.isEmpty(password)) {
            // The password was trimmed in getLogin(), so a password of only spaces also stops
            // here.
            ToastUtil.showToast(R.string.Password_cannot_be_empty);

            return;
        }

        //发起验证码请求
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(noSenseCaptchaId).mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .listener(captchaListener).debug(true)
                .build(context);

        // A new configuration is built and the captcha is re-initialised on every login tap. The
        // outcome arrives only through captchaListener.
        Captcha captcha = Captcha.getInstance().init(configuration);

        // Starts the captcha. The login request is sent later from onValidate, not from this
        // method.
        captcha.validate();

    }

    /**
     * The captcha id passed to the configuration in getLogin.
     */
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";
    private CaptchaListener captchaListener;
    /**
     * Written in onValidate and read by the 1000088 resend. It is null until a captcha has called
     * back.
     */
    String mValidate;


    /**
     * Compared with the trimmed password in getLogin.
     */
    private String testPwd = "TEST_PASSWORD_PLACEHOLDER";

    /**
     * eventbus接受通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage event) {

        if (event.getCode() == 1000012) {//获取code成功，拿到code去请求后台登陆状态
            // MMKV decodeString returns null when the key was never written. The value is passed
            // on as is.
            String wx_code = MMKV.defaultMMKV().decodeString("wx_code");
            presenter.loginByWx(wx_code);
        }
        // Reports a failed login with a toast and closes this screen.
        if (event.getCode() == 1000013) {
            ToastUtils.showShort("登录失败");
            finish();
        }
        // The timer is cancelled and the dialog closed before the resend, so timeFinish cannot
        // open mainDevNoUpdateDialog after the answer has come. The POST then repeats with the
        // current inputs and the stored mValidate.
        if (event.getCode() == 1000088) {
            if (waitMainDevDialog != null) {
                if (waitMainDevDialog.isShowing()) {
                    waitMainDevDialog.dismiss();
                }
                waitMainDevDialog.cancelTime();
            }
            //回复登录请求，请求登录
            String userName = et_userTel.getTextWithoutSeparator();
            String password = et_password.getText().toString().trim();
            // No app_version parameter is sent here, unlike the captcha-path request.
            OkGo.<LazyResponse<LoginBean>>post(UrlUtils.login).params("mobile", userName)
                    .params("user_pwd", password)
                    .params("validate", mValidate)
                    .params("imei", ManyDevLoginUtil.getIMEI(LoginActivity2.this))
                    .params("dev_name", ManyDevLoginUtil.getDevName())
                    .params("login_type", "android")
                    .params("version", "2")
                    .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {
                        @Override
                        public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                            new Thread(() -> Glide.get(LoginActivity2.this).clearDiskCache()).start();
                            Glide.get(LoginActivity2.this).clearMemory();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Same status handling as the captcha path: 1 starts the chat login,
                            // 999 waits again, anything else only closes the progress dialog.
                            if (response.body().status == 1) {
                                loginBean = response.body().data;
                                checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                            } else if (response.body().status == 999) { //状态码为999表示主设备未退出，需等待信号
                                if (!waitMainDevDialog.isShowing()) {
                                    waitMainDevDialog.show();
                                    waitMainDevDialog.timeShow(new OnTimeFinishLister() {
                                        @Override
                                        public void timeFinish(int type) {
                                            if (waitMainDevDialog.isShowing()) {
                                                waitMainDevDialog.dismiss();
                                            }
                                            if (mainDevNoUpdateDialog != null && !mainDevNoUpdateDialog.isShowing()) {
                                                mainDevNoUpdateDialog.show();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Response<LazyResponse<LoginBean>> response) {
                            // Unlike the captcha-path onError, the message is not checked for the
                            // version text, so it always goes to a toast.
                            ToastUtil.showToast(response.getException().getMessage());
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    });
        }
        // A refusal closes the wait dialog, stops its timer and shows a toast. No request is sent.
        if (event.getCode() == 1000089) {
            if (waitMainDevDialog != null) {
                if (waitMainDevDialog.isShowing()) {
                    waitMainDevDialog.dismiss();
                }
                waitMainDevDialog.cancelTime();
            }
            ToastUtil.showToast("主设备拒绝登录");
        }
    }

    /**
     * Only forwards to logEmchat. Every login path reaches the chat login through here.
     */
    final void checkLoginStatus(String currentUsername, String currentPassword) {
        logEmchat(currentUsername, currentPassword);
    }

    //获取个性表情包
    private void getMyAddedEmojion() {
        // The token comes from AccountUtils at call time. This runs inside the RxUtils.io task
        // started after the chat login.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myAddedEmojiion, this, httpParams, new JsonCallback<LazyResponse<List<EmoticonBean>>>() {
            @Override
            public void onSuccess(Response<LazyResponse<List<EmoticonBean>>> response) {
                super.onSuccess(response);
                if (response.body().getStatus() == 1) {
                    List<EmoticonBean> EmoticonBeanlist = response.body().getResult();
                    // Only a non-empty list is cached and installs a provider. A null or empty
                    // result leaves the earlier cache and provider as they were.
                    if (EmoticonBeanlist != null && EmoticonBeanlist.size() > 0) {
                        MMKV.defaultMMKV().encode("MyEmojiconCach", JSON.toJSONString(EmoticonBeanlist));
                        // Both emoji fetches install a provider here. Whichever response arrives
                        // last is the one in place, and each falls back to both cached sets.
                        EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
                            @Override
                            public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                // Group data is rebuilt on every lookup and scanned linearly. When
                                // no identity code matches, both cached sets are searched.
                                List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities = MyEmojiconUtil.createData();
                                if (EaseEmojiconGroupEntities != null && EaseEmojiconGroupEntities.size() > 0) {
                                    for (EaseEmojiconGroupEntity emojiconGroupEntity : EaseEmojiconGroupEntities) {
                                        List<EaseEmojicon> emojicons = emojiconGroupEntity.getEmojiconList();
                                        for (EaseEmojicon easeEmojicon : emojicons) {
                                            if (easeEmojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                                                // Groups and emojis are scanned in list order, so
                                                // when two entries share an identity code the first
                                                // one wins.
                                                return easeEmojicon;
                                            }
                                        }
                                    }
                                }
                                return LoginActivity3.findEmojicon(emojiconIdentityCode);
                            }

                            @Override
                            public Map<String, Object> getTextEmojiconMapping() {
                                // No text-to-emoji mapping is supplied by either provider.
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

    //获取收藏
    private void getCollectEmjion() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myCollectedEmjion, this, httpParams, new JsonCallback<LazyResponse<CollectEmoticonBean>>() {
            @Override
            public void onSuccess(Response<LazyResponse<CollectEmoticonBean>> response) {
                super.onSuccess(response);
                // Any exception in the parsing, caching or provider setup is printed and
                // swallowed, so a bad response cannot crash the callback.
                try {
                    if (response == null)
                        return;
                    if (response.body() == null)
                        return;
                    if (response.body().getStatus() == 1) {
                        CollectEmoticonBean collecEmoticon = response.body().getResult();
                        // Unlike the added-emoji fetch, the result is cached without a null or
                        // empty check.
                        MMKV.defaultMMKV().encode("MyCollectEmojiconCach", JSON.toJSONString(collecEmoticon));
                        // Replaces any provider set by getMyAddedEmojion. Only the later of the
                        // two responses stays in effect, and it falls back to both cached sets.
                        EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
                            @Override
                            public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                // Same lookup over the collected group first. When the group is
                                // null or nothing matches, both cached sets are searched.
                                EaseEmojiconGroupEntity CollectEmojicon = CollectEmojiconUtil.createData();
                                if (CollectEmojicon != null) {
                                    List<EaseEmojicon> emojicons = CollectEmojicon.getEmojiconList();
                                    for (EaseEmojicon easeEmojicon : emojicons) {
                                        if (easeEmojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                                            return easeEmojicon;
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<LazyResponse<CollectEmoticonBean>> response) {
                super.onError(response);
            }
        });
    }

    private void logEmchat(String currentUsername, String currentPassword) {
        // With no network, the method returns before the database is closed or the chat login is
        // attempted, and the progress dialog is closed.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(R.string.network_isnot_available);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        // After logout，the DemoDB may still be accessed due to async callback, so the DemoDB will be re-opened again.
        // close it before login to make sure DemoDB not overlap
        DemoDBManager.getInstance().closeDB();

        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        System.currentTimeMillis();
        Log.d(TAG, "EMClient.getInstance().login");
        // call login method
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before event 273 is posted, so listeners see
                // the loaded data.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EventBusUtils.post(new EventBusUtils.EventMessage<>(273));

                // Profile updates, the push nickname call and both emoji fetches run on an IO
                // thread through RxUtils.io. The order of the two fetches decides only when each
                // request starts.
                RxUtils.io(new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... objects) {
                        DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(loginBean.getNickname());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginBean.getUser_logo_thumb());
                        DemoHelper.getInstance().setCurrentUserName(currentUsername);

                        // A false result is only logged and does not stop the login.
                        boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(loginBean.getNickname());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        getCollectEmjion();//获取我收藏的表情包
                        getMyAddedEmojion();//获取我添加的表情包
                        return super.doSth(objects);
                    }
                });

                // The user cache is saved on this callback thread while the IO task may still be
                // running.
                AccountUtils.saveUserCache(loginBean);
                // The progress dialog is touched only through runOnUiThread, because this callback
                // uses it from outside the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // MainActivity is started with the task cleared, and finish() then closes this
                // screen as well.
                jumpToActivityAndClearTask(MainActivity.class);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // On failure the toast joins the Login_failed string with the SDK's message, and
                // the dialog work is posted to the UI thread.
                Log.d(TAG, "login: onError: " + code);
                runOnUiThread(() -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 11 and resultCode 12 closes this screen. Every other result is
        // ignored.
        if (requestCode == 11 && resultCode == 12) {
            finish();
        }
    }

    /**
     * 屏蔽物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the home screen and returns true, consuming the key, so this activity
        // stays in place.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never finishes this activity. It only moves the user to the
        // home screen.
        Intent i = new Intent(Intent.ACTION_MAIN);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.addCategory(Intent.CATEGORY_HOME);

        startActivity(i);
    }

    @Override
    public void loginSuccess(LoginBean loginBean, int status) {
        // For status 999 the wait dialog opens, but its timer only dismisses it. Unlike the other
        // two paths, mainDevNoUpdateDialog is never shown from here.
        if (status == 999) {
            if (!waitMainDevDialog.isShowing()) {
                waitMainDevDialog.show();
                waitMainDevDialog.timeShow(new OnTimeFinishLister() {
                    @Override
                    public void timeFinish(int type) {
                        if (waitMainDevDialog.isShowing()) {
                            waitMainDevDialog.dismiss();
                        }
                    }
                });
            }
            return;
        }
        // The bean is stored before the chat login, because logEmchat's success path reads the
        // field.
        this.loginBean = loginBean;
        checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
    }

    @Override
    public void onError() {
        // A presenter error only closes the progress dialog and shows no message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onEmpty() {

    }
}
