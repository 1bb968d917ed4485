package com.dorromex.lapu.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.MyApplication;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.NewFriendActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.ui.main.login.SplashActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.widget.dialog.LoginAuthdDialog;
import com.dorromex.lapu.widget.dialog.WaitMainDevDialog;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Pushes, delivered as the broadcast the push SDK sends, handled by JiGuangReceiver (manifest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final App app = new App();

    @Test
    public void tappedNoticesOpenNewFriendsOrCircleNewsOverTheMainScreen() {
        app.register("13807130011", "pw", "Eve");
        String[][] cases = {{"1", NewFriendActivity.class.getName()}, {"2", NewFriendActivity.class.getName()}, {"3", NewMessActivity.class.getName()}};
        for (String[] c : cases) {
            Rest.push(app, "NOTIFICATION_OPENED", "{\"type\":" + c[0] + "}");
            assertEquals(c[1], started().getComponent().getClassName()); // the last started first: the screen over the main one
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        }
        Rest.push(app, "MESSAGE_RECEIVED", "{\"type\":1}"); // only tells the screens (event), opens nothing
        Rest.push(app, "NOTIFICATION_OPENED", "{\"type\":5}"); // a type the app doesn't know
        assertNull(shadowOf(app.application).getNextStartedActivity());
        // with the app's process gone a tap only starts the app
        shadowOf((ActivityManager) app.application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        Rest.push(app, "NOTIFICATION_OPENED", "{\"type\":3}");
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
        assertNull(shadowOf(app.application).getNextStartedActivity());
    }

    @Test
    public void loginOnAnotherDeviceWaitsForTheMainDevice() throws Exception {
        JSONObject main = Rest.account(app, "13807130012", "Fox", "fox-phone");
        Rest.api(app, "getcode", "mobile", "13807130012");
        Rest.api(app, "getBindMainDev", "token", main.getString("token"), "code", app.server.lastCode("13807130012"));
        App.freshInstall();
        String here = ManyDevLoginUtil.getIMEI(app.application);
        Activity login = app.loginScreen();
        app.type(login, R.id.activity_login_phone, "13807130012");
        app.type(login, R.id.login_pwd, "pw");
        // the main device refuses: the wait ends with a message, and the next try is told so
        Dialog wait = waitForMainDevice(login);
        answer(main, "0");
        Rest.push(app, "MESSAGE_RECEIVED", app.server.lastPush(here));
        app.waitForToast("主设备拒绝登录");
        assertFalse(wait.isShowing());
        app.click(login, R.id.btn_login);
        app.waitForToast("主设备拒绝了您的登录请求");
        // the main device agrees: the login is sent again and goes through
        waitForMainDevice(login);
        answer(main, "1");
        Rest.push(app, "MESSAGE_RECEIVED", app.server.lastPush(here));
        app.nextOf(login, MainActivity.class);
        assertEquals("Fox", AccountUtils.getUser().getNickname());
    }

    @Test
    public void mainDeviceApprovesALoginFromAnotherDevice() throws Exception {
        MainActivity main = app.register("13807130013", "pw", "Gil");
        Rest.api(app, "getcode", "mobile", "13807130013");
        Rest.api(app, "getBindMainDev", "token", AccountUtils.getUserToken(), "code", app.server.lastCode("13807130013"));
        JSONObject tablet = Rest.api(app, "login", "mobile", "13807130013", "user_pwd", "pw", "imei", "gil-tablet");
        assertEquals(999, tablet.getInt("status"));
        MyApplication.activityCount = 1; // only the main screen is in the foreground (the driver leaves earlier screens started)
        Rest.push(app, "MESSAGE_RECEIVED", app.server.lastPush(ManyDevLoginUtil.getIMEI(main)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LoginAuthdDialog && ask.isShowing());
        assertEquals("您的账号正在其他设备上登录，是否同意？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_agree).performClick();
        app.waitForToast("已同意登录");
        assertEquals(998, new JSONObject(app.server.lastPush("gil-tablet")).getInt("type"));
        assertEquals(1, Rest.api(app, "login", "mobile", "13807130013", "user_pwd", "pw", "imei", "gil-tablet").getInt("status"));
    }

    /** Taps log in; the server answers that the main device must agree, and the wait dialog shows. */
    private Dialog waitForMainDevice(Activity login) {
        app.click(login, R.id.btn_login);
        app.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WaitMainDevDialog && ShadowDialog.getLatestDialog().isShowing(), "no wait for the main device");
        return ShadowDialog.getLatestDialog();
    }

    /** The main device answers the login-approval push it got. */
    private void answer(JSONObject main, String agree) throws Exception {
        String obj = new JSONObject(app.server.lastPush("fox-phone")).getString("obj_token");
        assertEquals(1, Rest.api(app, "getAgreeOrReject", "token", main.getString("token"), "obj_token", obj, "is_agree", agree).getInt("status"));
    }

    private android.content.Intent started() {
        return shadowOf(app.application).getNextStartedActivity();
    }
}
