/*
 * Handles the server's reply to the logout request that SettingActivity posts. On success it
 * unbinds the push alias, logs out of the chat service, deletes the cached user info and opens the
 * login screen. Errors and completion are left to the base StringCallback.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.hyphenate.chatuidemo.DemoHelper;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mmkv.MMKV;

class LogoutCallback extends StringCallback {
    final SettingActivity settingActivity;

    LogoutCallback(SettingActivity settingActivity) {

        this.settingActivity = settingActivity;
    }

    @Override
    public void onSuccess(Response<String> response) {
        // The stored user id must be a decimal integer string, or parseInt throws before any other
        // logout step runs.
        JPushInterface.deleteAlias(settingActivity, Integer.parseInt(AccountUtils.getUserId()));
        JPushInterface.setAlias(settingActivity, -1, "-1");
        // The chat logout result is only reported as a toast by LogoutEmCallback, and nothing
        // below depends on it.
        DemoHelper.getInstance().logout(true, new LogoutEmCallback(this));
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.removeValueForKey("USERINFO");
        ActivityUtils.startActivity(LoginActivity2.class);

    }


    @Override
    public void onError(Response<String> response) {
        super.onError(response);
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }
}
