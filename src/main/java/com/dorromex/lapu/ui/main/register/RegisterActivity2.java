/*
 * Registers an account by phone number. A captcha must pass before an SMS code is requested, and
 * an optional avatar is picked, cropped and uploaded to object storage. The form is then posted,
 * and a successful reply is used to log into the chat service, save the token and user id, and
 * open the main screen. The shared state is the `path` field, which holds the avatar URL and is
 * sent as user_logo, and `loginBean`, which the register reply fills and the chat login callback
 * reads.
 */
package com.dorromex.lapu.ui.main.register;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ClickUtils;
import com.cxyzy.cet.ClearEditText;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.TimeCountUtil;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RegisterActivity2 extends BaseActivity {

    /**
     * Request code passed to the picker and matched in onActivityResult to tell the avatar result
     * apart.
     */
    private static int IMGREQUEST = 546;
    @BindView(R.id.activity_regist_phone)
    ClearEditText activity_regist_phone;
    @BindView(R.id.btn_regist_code)
    Button btn_code;
    @BindView(R.id.activity_regist_code)
    EditText activity_regist_code;
    @BindView(R.id.register_pwd)
    EditText register_pwd;
    @BindView(R.id.tv_register_pro)
    TextView tv_pro;
    @BindView(R.id.tv_register_private_strategy)
    TextView tv_register_private_strategy;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.activity_regist_nick)
    EditText activity_regist_nick;
    @BindView(R.id.user_protocol_checkbox)
    CheckBox user_protocol_checkbox;
    @BindView(R.id.tvTitle)
    TextView tv_tile;
    /**
     * One instance is reused, and every register call puts the same keys into it again.
     */
    private HttpParams httpParams = new HttpParams();
    String currentTime;
    List<String> imagePaths;

    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";//网易易盾验证码  no-sense captchaId

    private CaptchaListener captchaListener;

    /**
     * Empty until an avatar is picked; it is set before its upload finishes and reset to empty
     * only if that same upload fails.
     */
    String path = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register2);
        ButterKnife.bind(this);
        // Built once and reused by every captcha that the code button starts.
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
                //验证码初始化完毕
            }

            @Override
            public void onValidate(String result, String validate, String msg) {//result为验证结果，validate为二次校验参数，msg为信息描述
                // A non-empty validate value means the captcha passed, and only then is an SMS
                // code requested; the phone is read again because the field may change while the
                // captcha is open.
                if (!TextUtils.isEmpty(validate)) {
                    String phone = activity_regist_phone.getTextWithoutSeparator();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast("请输入手机号");
                        return;
                    }
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("mobile", phone);
                    httpParams.put("type", "1");
                    OkGo.<LazyResponse<List<Void>>>post(UrlUtils.getcode)
                            .params(httpParams)
                            .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                                @Override
                                public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                    // Starts a countdown tied to the code button only after the
                                    // server accepts the request: 60 * 1000 ms in total with one
                                    // tick per 1000 ms, giving 60 ticks.
                                    TimeCountUtil timer = new TimeCountUtil(RegisterActivity2.this, 60 * 1000L, 1000L, btn_code);
                                    timer.start();
                                    ToastUtil.showToast(response.body().info);
                                }
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(getApplicationContext(), "验证出错" + s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClose() {

            }

        };
    }

    @Override
    protected void processLogic() {
        // setFlags replaces every paint flag, so anti-aliasing is switched on again afterwards;
        // the same order is used for the privacy-policy link.
        tv_pro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_pro.getPaint().setAntiAlias(true);
        tv_register_private_strategy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register_private_strategy.getPaint().setAntiAlias(true);
        tv_tile.setText("注册");
        tv_tile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        // Enlarges the checkbox's touch area by 25 around its bounds so it is easier to hit.
        ClickUtils.expandClickArea(user_protocol_checkbox, 25);
    }

    /**
     * A single handler for six views, chosen by the clicked view's id.
     */
    @OnClick({R.id.activity_regist_potrait_set, R.id.btn_regist_code, R.id.btn_register, R.id.tv_register_pro, R.id.imgBack, R.id.tv_register_private_strategy})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.tv_register_pro:
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("title", "用户协议");
                startActivity(intent2);
                break;
            case R.id.tv_register_private_strategy:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.activity_regist_potrait_set:
                // The picker opens only when RxPermissions reports all three permissions granted;
                // otherwise a toast sends the user to settings.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // 这里是3个权限参数，将所有需要的权限写在这里就好了
                RxPermissions rxPermissions = new RxPermissions(this);
                // 请求获得权限，这里可以选择是否弹窗提示用户，我这里没有提示
                rxPermissions.request(perms)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                // Single image with the camera allowed, free crop, round overlay
                                // and compression; the result returns to onActivityResult under
                                // IMGREQUEST.
                                PictureSelector.create(this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .enableCrop(true)
                                        .isCamera(true)
                                        .freeStyleCropEnabled(true)
                                        .circleDimmedLayer(true)
                                        .compress(true)
                                        .forResult(IMGREQUEST);
                            } else {
                                ToastUtil.showToast("权限被禁止，请在权限设置中打开");
                            }
                        });
                break;
            case R.id.btn_regist_code:
                // 1 验证码配置信息，即 CaptchaConfiguration
                // 2 验证过程回调，即 CaptchaListener
                hideSoftKeyboard(btn_code);
                // An empty phone number stops here, so no captcha is started without a number.
                String phone = activity_regist_phone.getTextWithoutSeparator();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                CaptchaConfiguration config2 = new CaptchaConfiguration.Builder()
                        .captchaId(noSenseCaptchaId)
                        .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                        .listener(captchaListener)
                        .debug(true)
                        .build(context);
                // The captcha singleton is set up again with this config on each tap and released
                // in onDestroy.
                Captcha captcha = Captcha.getInstance().init(config2);
                //调用下面 validate() 方法
                try {
                    // A failure here is only printed, so the user sees no message.
                    captcha.validate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Set by a successful register reply and read later by the chat login callbacks, including the
     * background task.
     */
    LoginBean loginBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current avatar and path unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMGREQUEST) {
                // A new list is made on each pick, and only its first entry is uploaded.
                imagePaths = new ArrayList<>();
                // Seconds since the epoch plus a random suffix, so uploads within the same second
                // get distinct object keys.
                currentTime = System.currentTimeMillis() / 1000 + "_" + UUID.randomUUID().toString();
                //logo
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The compressed file is used because the picker was opened with compression on.
                imagePaths.add(selectList.get(0).getCompressPath());
                GlideUtils.headImage(iv_head, selectList.get(0).getCompressPath());
                // The dialog is dismissed in onSuccess or onFailure of the upload below.
                progressDialog.show();
                progressDialog.setTitle("正在上传...");
                // Public URL for the key uploaded below; the "photo/<currentTime>.jpg" part must match
                // on both lines.
                path = "http://lapu.oss-cn-beijing.aliyuncs.com/photo/" + currentTime + ".jpg";
                // Keeps the URL of this upload so a late failure clears path only if no newer pick
                // has replaced it. For example, if pick A sets path to A and pick B sets it to B,
                // a failure of A compares A with B and leaves B in place.
                final String uploadingPath = path;
                OSSOperUtils.newInstance(RegisterActivity2.this).putObjectMethod("photo/" + currentTime + ".jpg", imagePaths.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Path was already set before the upload, so success only closes the
                        // dialog.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // The dialog and path are changed on the UI thread.
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            if (uploadingPath.equals(path)) {
                                path = "";
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the captcha singleton that the code button sets up.
        Captcha.getInstance().destroy();
    }

    /**
     * 注册
     */
    public void register() {
        // Nothing is sent until the agreement box is ticked.
        if (!user_protocol_checkbox.isChecked()) {
            ToastUtil.showToast("请阅读用户协议并同意");
            return;
        }
        String nickname = activity_regist_nick.getText().toString().trim();
        String phone = activity_regist_phone.getTextWithoutSeparator();
        String code = activity_regist_code.getText().toString().trim();
        // An empty nickname falls back to the phone digits without separators.
        if (TextUtils.isEmpty(nickname)) {
            nickname = activity_regist_phone.getTextWithoutSeparator();
        }
        String password = register_pwd.getText().toString().trim();


        // The country code is always sent as 86.
        httpParams.put("country_code", "86");
        httpParams.put("mobile", phone);
        httpParams.put("phone_code", code);
        httpParams.put("nickname", nickname);
        // Empty when no avatar was picked or its upload failed.
        httpParams.put("user_logo", path);
        httpParams.put("user_pwd", password);
//        imei：手机的设备号
//        dev_name:手机的型号
//        login_type:手机系统的 IOS/android
//        app_version：当前app 的版本号
        httpParams.put("imei", ManyDevLoginUtil.getIMEI(this));
        httpParams.put("dev_name", ManyDevLoginUtil.getDevName());
        httpParams.put("login_type", "android");
        httpParams.put("version", 2);
        httpParams.put("app_version", ManyDevLoginUtil.getApkName(this));
        OkGo.<LazyResponse<LoginBean>>post(UrlUtils.register)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<LoginBean>>(RegisterActivity2.this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<LoginBean>> response) {
                        // Status 1 means success; any other status shows the server's info text.
                        if (response.body().status == 1) {
                            // Returns result code 12 to whichever screen started this one.
                            setResult(12);
                            loginBean = response.body().data;
                            // The chat account name and password come from the register reply.
                            checkLoginStatus(loginBean.getUser_emchat_name(), loginBean.getUser_emchat_password());
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<LoginBean>> response) {
                        super.onError(response);
                    }
                });
    }


    private void checkLoginStatus(String currentUsername, String currentPassword) {
        // Only hands off to logEmchat.
        logEmchat(currentUsername, currentPassword);
    }

    private void logEmchat(String currentUsername, String currentPassword) {
        // After logout，the DemoDB may still be accessed due to async callback, so the DemoDB will be re-opened again.
        // close it before login to make sure DemoDB not overlap
        if (!EaseCommonUtils.isNetWorkConnected(RegisterActivity2.this)) {
            // Without a network the method returns here, so the account exists but no chat login
            // or saved session follows.
            Toast.makeText(RegisterActivity2.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        DemoDBManager.getInstance().closeDB();
        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        final long start = System.currentTimeMillis();
        // call login method
        if (progressDialog != null)
            progressDialog.show();
        // The chat client reports back through these callbacks.
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // Loading the profile, groups and conversations and updating the push nickname run
                // on an IO thread, and the rest of onSuccess goes on without waiting for them.
                RxUtils.io(new RxUtils.RxSimpleTask() {
                    @Override
                    public Object doSth(Object... objects) {
                        // ** manually load all local groups and conversation
                        DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(loginBean.getNickname());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginBean.getUser_logo_thumb());
                        DemoHelper.getInstance().setCurrentUserName(currentUsername);
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // update current user's display name for push notifications
                        boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(loginBean.getNickname());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        return super.doSth(objects);
                    }
                });
                // The token and user id are saved in MMKV before the main screen opens.
                MMKV.defaultMMKV().encode("token", loginBean.getToken());
                MMKV.defaultMMKV().encode("userId", loginBean.getUser_id());
                AccountUtils.saveUserCache(loginBean);
                // Clears the task so that going back does not return to registration.
                jumpToActivityAndClearTask(MainActivity.class);
                finish();
            }


            @Override
            public void onProgress(int progress, String status) {
                Log.d("RegisterActivity", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("RegisterActivity", "login: onError: " + code);
                // The toast is posted to the UI thread.
                runOnUiThread(() -> ToastUtils.showShort(R.string.Login_failed));
                progressDialog.dismiss();
            }
        });
    }

}
