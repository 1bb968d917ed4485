/*
 * Lets the user set a new login password after an SMS step. enter starts this screen with the code
 * and finishes the calling activity. On confirm, both fields are trimmed and checked for length,
 * presence and equality, then updatePsd posts the password. A response with status 1 drops the
 * push alias, logs out of the chat client, clears the default MMKV store and finishes every
 * activity except LoginActivity2. The system back button does nothing here; only img_back closes
 * the screen.
 */
package com.dorromex.lapu.ui.main.Mine.paypwd.set_new_pwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mmkv.MMKV;

public class SetNewPwdPsdActivity extends BaseActivity implements SetPwdPwdContract.View {
    @BindView(R.id.img_back)
    FrameLayout imgBack;
    @BindView(R.id.login_pwd)
    EditText loginPwd;
    @BindView(R.id.login_new_pwd)
    EditText loginNewPwd;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private String sms_code;

    /**
     * context must be an Activity, because enter casts it to finish the caller after starting this
     * screen.
     */
    public static void enter(Context context, String sms_code) {
        Intent it = new Intent(context, SetNewPwdPsdActivity.class);
        it.putExtra(IntentKey.SMS_CODE, sms_code);
        context.startActivity(it);
        ((Activity) context).finish();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_set_new_pwd);
        ButterKnife.bind(this);
        setActivityTitle("修改登录密码");
    }

    @Override
    protected void processLogic() {
        // Read from the extra that enter stores.
        sms_code = getIntent().getStringExtra(IntentKey.SMS_CODE);
    }

    @OnClick({R.id.tv_sure,R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.tv_sure:
                String onePsd = loginPwd.getText().toString().trim();
                String twoPsd = loginNewPwd.getText().toString().trim();
                // Length is checked on the trimmed text first: 7 chars fails, 8 and 16 pass, 17
                // fails.
                if (onePsd.length() <8 || onePsd.length()>16){
                    ToastUtil.showToast("请输入8-16字符的密码");
                    return;
                }
                if (TextUtils.isEmpty(onePsd)){
                    ToastUtil.showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(twoPsd)){
                    ToastUtil.showToast("请再次输入密码");
                    return;
                }
                // Comparison runs on trimmed values, so a trailing space in either field does not
                // cause a mismatch.
                if (!onePsd.equals(twoPsd)){
                    ToastUtil.showToast("两次密码输入不一致，请重新输入");
                    return;
                }
                updatePsd(onePsd);

                break;

        }
    }

    private void updatePsd(String onePsd) {
        HttpParams httpParams = new HttpParams();
        // The one validated password fills both confirm_pwd and user_pwd.
        httpParams.put("confirm_pwd", onePsd);
        httpParams.put("user_pwd", onePsd);
        httpParams.put("token", AccountUtils.getUserToken());

        OkGo.<LazyResponse<Void>>post(UrlUtils.changeLoginPwd).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {

                int status = response.body().status;

                // Any other status is ignored: no toast and no logout.
                if (status == 1) {
                    showToast("修改登录密码成功");

                    // The user id must be numeric text, since Integer.parseInt throws otherwise.
                    JPushInterface.deleteAlias(MyApplication.context, Integer.parseInt(AccountUtils.getUserId()));
                    //logout退出环信 true解绑推送
                    EMClient.getInstance().logout(true);
                    //清除用户登陆信息
                    MMKV.defaultMMKV().clearAll();

                    //退出后，关闭所有页面，开启登录页面
                    ActivityUtils.finishOtherActivities(LoginActivity2.class);
                    // Every activity except LoginActivity2 is finished before the login screen is
                    // started.
                    ActivityUtils.startActivity(LoginActivity2.class);



                }
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
                showToast("修改登录密码失败");
            }
        });


    }

    @Override
    public void refreshData() {
        finish();
    }

    @Override
    public void sendCodeSucceed() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * Empty override: the system back button does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Keyboard counts as shown when the visible bottom is above two-thirds of the decor
        // height: height 1800 gives 1200, so a bottom of 1000 returns true.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views after the base onCreate.
        ButterKnife.bind(this);
    }
}
