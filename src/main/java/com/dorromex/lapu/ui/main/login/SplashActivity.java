/*
 * Shows a full-screen launch screen and then routes to MainActivity or LoginActivity2, depending
 * on whether AccountUtils returns a stored user. If a user exists and the launching intent's data
 * has a non-empty appLink query parameter, it just finishes. Otherwise it requests camera, storage
 * and phone-state permissions; once all are granted it waits one second, preloads EMClient
 * conversations and groups for a logged-in user, opens the next screen and finishes.
 */
package com.dorromex.lapu.ui.main.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends BaseActivity {


    @BindView(R.id.img)
    ImageView img;

    @Override
    protected void loadViewLayout() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//导航栏半透明
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        View contentView = findViewById(R.id.content_view);
        contentView.setSystemUiVisibility(//设置页面全屏显示
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ButterKnife.bind(this);

        // When launched into a task that already has other activities, it closes instead of
        // starting a second launch flow.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // The appLink shortcut applies only when a user is stored; without one, the normal
        // permission and login flow runs.
        if (intent != null && AccountUtils.getUser() != null) {
            Uri data = intent.getData();
            if (data != null) {
                String appLink = data.getQueryParameter("appLink");
                Log.e("xxx", String.valueOf(appLink));
                if (!TextUtils.isEmpty(appLink)) {
                    finish();
                    return;
                }
            }
        }
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(perms)
                .doOnError(throwable -> {
                    String message = throwable.getMessage();
                    Log.e("xxx", message);
                })
                .subscribe(aBoolean -> {
                    // The result is true only when every entry in perms was granted.
                    if (aBoolean) {
                        // The user is read again after the 1000 ms delay, not reused from the
                        // appLink check.
                        new Handler().postDelayed(() -> {
                            if (AccountUtils.getUser() != null) {
                                // Conversations and groups are loaded before MainActivity starts.
                                EMClient.getInstance().chatManager().loadAllConversations();
                                EMClient.getInstance().groupManager().loadAllGroups();

                                Intent mainIntet = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(mainIntet);
                            } else {
                                Intent mLoginIntent = new Intent(SplashActivity.this, LoginActivity2.class);
                                startActivity(mLoginIntent);
                            }
                            // Runs after either branch, so pressing back from the next screen does
                            // not return here.
                            SplashActivity.this.finish();
                        }, 1000);
                    } else {
                        // No screen is opened in this case, so the splash stays visible until it
                        // is relaunched.
                        ToastUtil.showToast("权限被禁止，请在权限设置中打开");
                    }
                });
    }
}
