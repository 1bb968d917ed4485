/*
 * Runs a phone-number login screen. The send-code button first runs a captcha, and its listener
 * asks for an SMS code and starts a 60-second countdown; the login button then posts the number
 * and code to the server. A success reply stores the returned LoginBean and passes its chat
 * credentials to logEmchat. That method signs into the chat client, pushes profile data, fetches
 * emoji sets, caches the account and opens MainActivity. EventBus messages drive a second,
 * password-based login and close the WaitMainDevDialog, and back navigation sends the task home
 * instead of closing the page.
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
import com.dorromex.lapu.util.CheckCodeHelper;
import com.dorromex.lapu.util.CollectEmojiconUtil;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.MyEmojiconUtil;
import com.dorromex.lapu.util.TimeCountUtil;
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
 * Implements LoginContract.View so the LoginPresenter built in processLogic can call back into
 * loginSuccess, onEmpty and onError. In the shown code the presenter is only asked to run
 * loginByWx.
 */
public class LoginActivity3 extends BaseActivity implements LoginContract.View {

    /**
     * The phone number is always read through getTextWithoutSeparator, never getText, for the
     * captcha, SMS and both login requests.
     */
    @BindView(R.id.activity_login_phone)
    ClearEditText et_userTel;
    /**
     * Holds the SMS code for the btn_login request but is sent as user_pwd in the event-driven
     * login, so its meaning depends on which path runs.
     */
    @BindView(R.id.login_pwd)
    EditText et_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.activity_login_regist)
    TextView btn_register;//注册
    @BindView(R.id.activity_login_forgot_pwd)
    TextView activity_login_forgot_pwd;//忘记密码
    @BindView(R.id.activity_login_freeze)
    TextView activity_login_freeze;//冻结
    @BindView(R.id.activity_login_unlock_account)
    TextView activity_login_unlock_account;//解封账户

    /**
     * The SMS countdown started in captchaListenerCheck drives this view.
     */
    @BindView(R.id.tv_send)
    TextView tv_send;

    IWXAPI api;
    /**
     * Created in processLogic before any event can arrive. It is shown on login status 999, and it
     * is dismissed and its timer cancelled on events 1000088 and 1000089.
     */
    private WaitMainDevDialog waitMainDevDialog;
    private MainDevNoUpdateDialog mainDevNoUpdateDialog;
    /**
     * Shown from the event-driven login's onError when the exception message contains the
     * version-too-low text.
     */
    private MustUpVersionDialog upVersionDialog;
    /**
     * getLogin() compares the trimmed password field against this value and opens
     * TestServerActivity on a match.
     */
    private String testPwd = "YOUR_TEST_PASSWORD";

    /**
     * 手机号验证码登录 ID
     */
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";
    private CaptchaListener captchaListener;
    /**
     * Built in processLogic and attached to the captcha that the tv_send tap starts.
     */
    private CaptchaListener captchaListenerCheck;
    /**
     * Overwritten on every captcha onValidate call, pass or fail. The event-driven login later
     * sends the latest value as "validate".
     */
    private String mValidate;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login_new3);
        findViewById(R.id.root_layout);
        ButterKnife.bind(this);
        // Turns the chat model's message-sound setting off while this screen loads.
        DemoHelper.getInstance().getModel().setSettingMsgSound(false);
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy. It also builds the
     * presenter, dialogs and captcha listener that later clicks and events rely on.
     */
    @Override
    protected void processLogic() {
        EventBusUtils.register(this);

        // The activity is passed twice, once as context and once as the LoginContract.View that
        // receives results.
        presenter = new LoginPresenter(this, this);

        waitMainDevDialog = new WaitMainDevDialog(this);
        mainDevNoUpdateDialog  = new MainDevNoUpdateDialog(this);

        // 手机验证登录
        captchaListenerCheck = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // Stored before the result check, so a failed challenge still replaces the
                // previous token.
                mValidate = validate;
                // Only the exact string "false" counts as failure; any other result requests the
                // SMS.
                if (!result.equals("false")) {
                    // Moved onto the UI thread because the branch reads the phone field and starts
                    // a countdown that updates tv_send.
                    runOnUiThread(() -> {
                        String userName = et_userTel.getTextWithoutSeparator();
                        CheckCodeHelper.getInstance().getSendSms(LoginActivity3.this, userName, 12, validate);
                        // 60000 ms total with 1000 ms ticks gives 60 ticks on tv_send before it
                        // resets.
                        new TimeCountUtil(LoginActivity3.this, 60000, 1000, tv_send, 0).start();//开始计时
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.showToast("验证出错");
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast("取消");
            }
        };

        upVersionDialog = new MustUpVersionDialog(this);
        // Both buttons dismiss only when the dialog is showing, so repeated taps do nothing extra.
        upVersionDialog.setListener(new MustUpVersionDialog.OnAuthListener() {
            @Override
            public void cancel() {
                if(upVersionDialog.isShowing()){
                    upVersionDialog.dismiss();
                }
            }

            @Override
            public void update() {
                // Opens a fixed download page in a browser before closing the dialog.
                openBrowser(LoginActivity3.this, "http://as.baidu.com/software/27088541.html");
                if(upVersionDialog.isShowing()){
                    upVersionDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends an ACTION_VIEW intent through a chooser. resolveActivity is checked first so a device
     * with no handling app gets a toast instead of an ActivityNotFoundException.
     */
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showToast("请安装一个浏览器"); ;
        }
    }

    /**
     * Unregisters before super.onDestroy so EventBus no longer holds this destroyed activity or
     * delivers events to it.
     */
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }


    /**
     * ButterKnife routes taps on these seven view ids into one switch on the view id.
     */
    @OnClick({
            R.id.btn_login,
            R.id.activity_login_regist,
            R.id.activity_login_forgot_pwd,
            R.id.tv_change_login,
            R.id.activity_login_freeze,
            R.id.activity_login_unlock_account,
            R.id.tv_send
    })
    public void click(View v) {
        switch (v.getId()) {
            // Opens LoginActivity2 and then finishes every other activity, which closes this
            // screen too.
            case R.id.tv_change_login:
                ActivityUtils.startActivity(LoginActivity2.class);
                ActivityUtils.finishOtherActivities(LoginActivity2.class);
                break;
            case R.id.activity_login_forgot_pwd:
                startActivity(new Intent(this, FindPassActivity2.class));
                break;
            case R.id.activity_login_freeze:
                // Freeze and unlock both open UnsealActivity and differ only in the "type" extra,
                // "1" here and "2" below.
                Intent intentfreeze = new Intent(this, UnsealActivity.class);
                intentfreeze.putExtra("type", "1");
                startActivity(intentfreeze);
                break;
            case R.id.activity_login_regist:
                //投机取巧实现页面切换动画（由下至上，左右两个界面不分离）。
                Intent intent = new Intent(this, RegisterActivity2.class);
                startActivity(intent);
                // Must follow startActivity directly so the push-up animation applies to that
                // transition.
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.activity_login_unlock_account:
                Intent intentUnlock = new Intent(this, UnsealActivity.class);
                intentUnlock.putExtra("type", "2");
                startActivity(intentUnlock);
                break;
            case R.id.tv_send:
                // Only emptiness is checked here; the SMS request itself waits for the captcha
                // result in captchaListenerCheck.onValidate.
                String userNam = et_userTel.getTextWithoutSeparator();
                if (TextUtils.isEmpty(userNam)) {
                    ToastUtil.showToast(R.string.User_name_cannot_be_empty);
                    return;
                }
                CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                        .captchaId(noSenseCaptchaId).mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                        .listener(captchaListenerCheck).debug(true).build(context);
                // Each tap re-initialises the captcha with a fresh configuration before validate
                // shows the challenge.
                Captcha captcha2 = Captcha.getInstance().init(configuration);
                captcha2.validate();

                break;
            case R.id.btn_login:
                // Sends the phone number, SMS code and device identifiers to checkLogin with no
                // empty check on either field.
                String userName = et_userTel.getTextWithoutSeparator();
                String checkCode = et_password.getText().toString().trim();
                OkGo.<LazyResponse<LoginBean>>post(UrlUtils.checkLogin)
                                .params("mobile", userName)
                                .params("sms_code", checkCode)
                                .params("imei", ManyDevLoginUtil.getIMEI(this))
                                .params("login_type", "android")
                                .params("dev_name", ManyDevLoginUtil.getDevName())
                                .params("version", "2")
                                .params("app_version", ManyDevLoginUtil.getApkName(this))
                                .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {
                                    @Override
                                    public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                                        //清理glide缓存
                                        new Thread(() ->{
                                            Glide.get(LoginActivity3.this).clearDiskCache();
                                        }).start();
                                        Glide.get(LoginActivity3.this).clearMemory();

                                        // progressDialog comes from BaseActivity and is closed on
                                        // both success and error.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // Only status 1 continues to the chat login. Any other
                                        // status just closes the dialog and shows nothing.
                                        if (response.body().status == 1) {
                                            loginBean = response.body().data;
                                            checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                                        }
                                    }

                                    @Override
                                    public void onError(Response<LazyResponse<LoginBean>> response) {
                                        // Shows the exception message as the toast text.
                                        ToastUtil.showToast( response.getException().getMessage());
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                break;
            default:
                break;
        }
    }


    /**
     * Only acts when the password equals testPwd; otherwise nothing happens.
     */
    private void getLogin() {
        String userName = et_userTel.getTextWithoutSeparator();
        String password = et_password.getText().toString().trim();
        if (password.equals(testPwd)) {
            ActivityUtils.startActivity(new Intent(this, TestServerActivity.class));
        }
    }

    /**
     * Rejects an empty phone number or code with a toast, then starts a captcha wired to
     * captchaListener rather than captchaListenerCheck.
     */
    private void getLogin(String userName, String checkCode) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(R.string.User_name_cannot_be_empty);
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }

        //验证码校验
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(noSenseCaptchaId).mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .listener(captchaListener).debug(true).build(context);

        Captcha captcha = Captcha.getInstance().init(configuration);

        captcha.validate();

    }



    /**
     * Delivered on the main thread. The codes are tested with separate ifs, but one event carries
     * one code, so at most one branch runs per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage event) {
        if (event.getCode() == 1000012) {
            // Reads the code stored in the default MMKV store under "wx_code" and passes it to
            // presenter.loginByWx.
            String wx_code = MMKV.defaultMMKV().decodeString("wx_code");
            presenter.loginByWx(wx_code);
        }
        if (event.getCode() == 1000013) {
            //取消授权
            ToastUtils.showShort("登录失败");
            // Event 1000013 shows a failure toast and closes the screen.
            finish();
        }

        // Event 1000088 closes the wait dialog, cancels its timer even if it was already hidden,
        // and then repeats the login with the password and stored token.
        if(event.getCode() == 1000088){
            if(waitMainDevDialog!=null){
                if(waitMainDevDialog.isShowing()){
                    waitMainDevDialog.dismiss();
                }
                waitMainDevDialog.cancelTime();
            }

            String userName = et_userTel.getTextWithoutSeparator();
            String password = et_password.getText().toString().trim();
            // Unlike the SMS path, this request posts to UrlUtils.login with user_pwd and
            // validate, reusing mValidate from the last captcha.
            OkGo.<LazyResponse<LoginBean>>post(UrlUtils.login)
                        .params("mobile", userName)
                        .params("user_pwd", password)
                        .params("validate", mValidate)
                        .params("imei", ManyDevLoginUtil.getIMEI(this))
                        .params("dev_name", ManyDevLoginUtil.getDevName())
                        .params("login_type", "android")
                        .params("version", "2")
                        .params("app_version", ManyDevLoginUtil.getApkName(this))
                        .execute(new JsonCallback<LazyResponse<LoginBean>>(context, true) {
                            @Override
                            public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                                //清理glide缓存
                                new Thread(() -> Glide.get(LoginActivity3.this).clearDiskCache()).start();
                                Glide.get(LoginActivity3.this).clearMemory();

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Status 1 follows the same chat login as the SMS path. Status 999
                                // opens the wait dialog, and its timer end swaps it for
                                // mainDevNoUpdateDialog.
                                if (response.body().status == 1) {
                                    loginBean = response.body().data;
                                    checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                                } else if (response.body().status == 999) {

                                    // The isShowing guard keeps a second reply from starting a
                                    // second timer on a dialog that is already open.
                                    if (!waitMainDevDialog.isShowing()) {
                                        waitMainDevDialog.show();
                                        waitMainDevDialog.timeShow(new OnTimeFinishLister() {
                                            @Override
                                            public void timeFinish(int type) {
                                                if(waitMainDevDialog.isShowing()){
                                                    waitMainDevDialog.dismiss();
                                                }
                                                if(mainDevNoUpdateDialog!=null && !mainDevNoUpdateDialog.isShowing()){
                                                    mainDevNoUpdateDialog.show();
                                                }
                                            }
                                        });
                                    }


                                }}

                            @Override
                            public void onError(Response<LazyResponse<LoginBean>> response) {
                                // The message is null-checked before contains. A version-too-low
                                // message opens the forced-update dialog; any other message
                                // becomes a toast.
                                if(response.getException().getMessage() != null && response.getException().getMessage().contains("版本号太低")){
                                    if(!upVersionDialog.isShowing()){
                                        upVersionDialog.show();
                                    }
                                }else{
                                    ToastUtil.showToast( response.getException().getMessage());
                                }
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

        }

        // Event 1000089 closes the wait dialog, cancels its timer and shows the refusal toast.
        if(event.getCode() == 1000089){
            if(waitMainDevDialog!=null){
                if(waitMainDevDialog.isShowing()){
                    waitMainDevDialog.dismiss();
                }
                waitMainDevDialog.cancelTime();
            }
            ToastUtil.showToast("主设备拒绝登录");
        }

    }

    /**
     * All three success paths pass through here: the SMS login, the event-driven login and
     * loginSuccess. loginBean must already be set because logEmchat reads it later.
     */
    private void checkLoginStatus(String currentUsername, String currentPassword) {
        logEmchat(currentUsername, currentPassword);
    }

    /**
     * Posts the user token and, on status 1 with a non-empty list, caches the list as JSON under
     * "MyEmojiconCach". An empty or null list leaves both the cache and the provider unchanged.
     */
    private void getMyAddedEmojion() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myAddedEmojiion, this, httpParams, new JsonCallback<LazyResponse<List<EmoticonBean>>>() {
            @Override
            public void onSuccess(Response<LazyResponse<List<EmoticonBean>>> response) {
                super.onSuccess(response);
                if (response.body().getStatus() == 1) {
                    List<EmoticonBean> EmoticonBeanlist = response.body().getResult();
                    if (EmoticonBeanlist != null && EmoticonBeanlist.size() > 0) {
                        MMKV.defaultMMKV().encode("MyEmojiconCach", JSON.toJSONString(EmoticonBeanlist));
                        // The provider replaces whichever one EaseUI held before. getCollectEmjion
                        // installs one too, so the response that arrives last wins, but both fall
                        // back to findEmojicon.
                        EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
                            @Override
                            public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                // The groups are rebuilt through MyEmojiconUtil.createData on
                                // every lookup and are not held by the provider.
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
                                // Falls back to both cached sets when no group matched.
                                return findEmojicon(emojiconIdentityCode);
                            }

                            @Override
                            public Map<String, Object> getTextEmojiconMapping() {
                                // No text-to-emoji mapping is supplied.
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
     * Caches the collected emojicons as JSON under "MyCollectEmojiconCach" and installs a provider
     * that searches that group first.
     */
    private void getCollectEmjion() {
        // Same token request as getMyAddedEmojion, but the reply is a single CollectEmoticonBean
        // rather than a list.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myCollectedEmjion, this, httpParams, new JsonCallback<LazyResponse<CollectEmoticonBean>>() {
            @Override
            public void onSuccess(Response<LazyResponse<CollectEmoticonBean>> response) {
                super.onSuccess(response);
                // Any exception thrown while caching or installing the provider is only printed,
                // so a bad response cannot crash the callback.
                try {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                CollectEmoticonBean collecEmoticon = response.body().getResult();
                                MMKV.defaultMMKV().encode("MyCollectEmojiconCach", JSON.toJSONString(collecEmoticon));
                                EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
                                    @Override
                                    public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                                        // Searches the collected group first. On a miss,
                                        // findEmojicon searches the added packs and then the
                                        // collected group again.
                                        EaseEmojiconGroupEntity CollectEmojicon = CollectEmojiconUtil.createData();
                                        if (CollectEmojicon != null) {
                                            for (EaseEmojicon emojicon : CollectEmojicon.getEmojiconList()) {
                                                if (emojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                                                    return emojicon;
                                                }
                                            }
                                        }
                                        return findEmojicon(emojiconIdentityCode);
                                    }

                                    @Override
                                    public Map<String, Object> getTextEmojiconMapping() {
                                        return null;
                                    }

                                });
                            }
                        }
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

    /** The emoji with this identity code from the added packs, else from the collected stickers, or null. */
    static EaseEmojicon findEmojicon(String code) {
        // The added packs are scanned before the collected group, so when an identity code appears
        // in both, the added-pack emoji is returned.
        List<EaseEmojiconGroupEntity> groups = MyEmojiconUtil.createData();
        if (groups != null) {
            for (EaseEmojiconGroupEntity group : groups) {
                for (EaseEmojicon emojicon : group.getEmojiconList()) {
                    if (emojicon.getIdentityCode().equals(code)) {
                        return emojicon;
                    }
                }
            }
        }
        EaseEmojiconGroupEntity collected = CollectEmojiconUtil.createData();
        if (collected != null) {
            for (EaseEmojicon emojicon : collected.getEmojiconList()) {
                if (emojicon.getIdentityCode().equals(code)) {
                    return emojicon;
                }
            }
        }
        // Returns null when neither set has the code or both sources return null.
        return null;
    }

    /**
     * Without a network it closes the progress dialog and returns before any chat state is
     * touched.
     */
    private void logEmchat(String currentUsername, String currentPassword) {
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(R.string.network_isnot_available);;
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        // close DemoDB before login
        DemoDBManager.getInstance().closeDB();

        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        final long start = System.currentTimeMillis();

        Log.d(TAG, "EMClient.getInstance().login");
        // 1.登录环信服务器
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 加载群组列表和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EventBusUtils.post(new EventBusUtils.EventMessage(273));
                // 2.提交用户昵称到环信的服务器
                RxUtils.io(new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... objs) {
                        DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(loginBean.getNickname());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginBean.getUser_logo_thumb());
                        DemoHelper.getInstance().setCurrentUserName(currentUsername);
                        boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                                loginBean.getNickname());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        getCollectEmjion();
                        getMyAddedEmojion();
                        return super.doSth(objs);
                    }
                });

                // Caches the account from loginBean before switching screens.
                // jumpToActivityAndClearTask then opens MainActivity, and finish closes this
                // screen.
                AccountUtils.saveUserCache(loginBean);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                jumpToActivityAndClearTask(MainActivity.class);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // On chat login failure it closes the progress dialog on the UI thread and appends
                // the chat server's message to the Login_failed text.
                Log.d(TAG, "login: onError: " + code);
                runOnUiThread(() -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                            Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exact pair of request code 11 and result code 12 closes this screen; any other
        // result is ignored.
        if (requestCode == 11 && resultCode == 12) {
            finish();
        }
    }

    /**
     * Set just before each checkLoginStatus call and read later in logEmchat's background task for
     * the nickname and avatar.
     */
    LoginBean loginBean;

    // 返回键回到桌面，不关闭登录页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the back key opens the home screen instead of
        // reaching the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);

            // The launcher runs in its own task, so the home intent is started with
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats the home intent for back presses that do not come through onKeyDown, and never calls
     * super, so the activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Assigned once in processLogic; the shown code uses it only for loginByWx.
     */
    private LoginContract.Presenter presenter;


    /**
     * Status 999 opens the wait dialog, but here the timer end only closes it and does not show
     * mainDevNoUpdateDialog. Every status other than 999 is treated as success, with no check for
     * 1.
     */
    @Override
    public void loginSuccess(LoginBean data, int status) {
        if(status == 999){
            if (!waitMainDevDialog.isShowing()) {
                waitMainDevDialog.show();
                waitMainDevDialog.timeShow(new OnTimeFinishLister() {
                    @Override
                    public void timeFinish(int type) {
                        if(waitMainDevDialog.isShowing()){
                            waitMainDevDialog.dismiss();
                        }
                    }
                });
            }
        }else{
            loginBean = data;
            checkLoginStatus(data.getUser_emchat_name(), data.getUser_emchat_password());
        }


    }

    /**
     * Intentionally empty; an empty result from the presenter changes nothing on screen.
     */
    @Override
    public void onEmpty() {

    }

    /**
     * Only closes the progress dialog; no message is shown.
     */
    @Override
    public void onError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
