/*
 * Robolectric tests that walk the app's other sign-in flows screen by screen through the shared
 * App helper, against the server that App exposes as app.server. Most tests register a user first,
 * then clear the cached sign-in so the launcher shows the login screen. They then type, tap and
 * wait as a user would, and check the screens, toasts, dialogs or stored data that result. Each
 * test uses its own mobile number, and a test that changes a server setting puts it back in a
 * finally block.
 */
package com.dorromex.lapu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.TestServerActivity;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.ui.main.login.FindPassActivity2;
import com.dorromex.lapu.ui.main.login.LoginActivity3;
import com.dorromex.lapu.ui.main.login.UnsealActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.widget.dialog.MustUpVersionDialog;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The other sign-in jobs, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * App.
     */
    private final App app = new App();

    private void newUser(String mobile, String password) {
        // Registers, closes the main screen the registration lands on, and names the user from the
        // last four digits, so 13810000001 gives U0001.
        app.register(mobile, password, "U" + mobile.substring(7)).finish();
        App.freshInstall(); // a fresh install: no cached user
    }

    @Test
    public void logInWithSmsCode() {
        newUser("13810000001", "pw0001");
        // Taps the switch-login control and waits for the LoginActivity3 screen it leads to.
        Activity sms = app.nextOf(app.next2(app.loginScreen(), R.id.tv_change_login), LoginActivity3.class);
        app.type(sms, R.id.activity_login_phone, "13810000001");
        // The code comes from tapping the send button for this mobile, so the test enters the same
        // code the server issued.
        app.type(sms, R.id.login_pwd, app.smsCode(sms, R.id.tv_send, "13810000001"));
        app.click(sms, R.id.btn_login);
        app.nextOf(sms, MainActivity.class);
        assertEquals("13810000001", AccountUtils.getUser().getMobile());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() {
        newUser("13810000002", "old0002");
        Activity reset = app.next2(app.loginScreen(), R.id.activity_login_forgot_pwd);
        assertEquals(FindPassActivity2.class, reset.getClass());
        app.type(reset, R.id.activity_reset_phone, "13810000002");
        String code = app.smsCode(reset, R.id.btn_reset_code, "13810000002");
        // Types a code that is sure to differ from the real one: if the real code is 000000 it
        // types 111111, otherwise 000000.
        app.type(reset, R.id.activity_reset_code, "000000".equals(code) ? "111111" : "000000");
        app.type(reset, R.id.reset_pwd, "new0002");
        app.click(reset, R.id.reset_confirm);
        app.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, "no answer to a wrong code");
        // A toast alone does not prove a refusal, so the reset screen must also still be open.
        assertTrue("a wrong code keeps the screen", !reset.isFinishing());
        app.type(reset, R.id.activity_reset_code, code);
        app.click(reset, R.id.reset_confirm);
        app.waitUntil(reset::isFinishing, "reset did not close the screen");
        app.login("13810000002", "new0002");
    }

    @Test
    public void freezeBlocksLoginUntilUnsealed() {
        newUser("13810000003", "pw0003");
        // Both entry buttons open the same unseal form. The freeze button goes first and the login
        // after it is refused; the unlock button goes second, and the final login succeeds.
        for (int button : new int[]{R.id.activity_login_freeze, R.id.activity_login_unlock_account}) {
            Activity unseal = app.next2(app.loginScreen(), button);
            assertEquals(UnsealActivity.class, unseal.getClass());
            app.type(unseal, R.id.et_phone, "13810000003");
            app.type(unseal, R.id.et_coed, app.smsCode(unseal, R.id.btn_code, "13810000003"));
            app.click(unseal, R.id.btn_1);
            app.waitUntil(unseal::isFinishing, "the form stayed open");
            if (button == R.id.activity_login_freeze) {
                Activity login = app.loginScreen();
                app.type(login, R.id.activity_login_phone, "13810000003");
                app.type(login, R.id.login_pwd, "pw0003");
                app.click(login, R.id.btn_login);
                app.idle(500);
                app.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, "no refusal");
                // A refused login starts no next screen.
                assertEquals(null, shadowOf(login).getNextStartedActivity());
            }
        }
        app.login("13810000003", "pw0003");
    }

    @Test
    public void agreementPagesLoadFromTheServer() throws Exception {
        Activity register = app.next2(app.loginScreen(), R.id.activity_login_regist);
        Activity web = app.next2(register, R.id.tv_register_pro);
        assertEquals(WebActivity.class, web.getClass());
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The agreement link is built from the same server root the app uses.
        assertEquals(app.server.root() + "api/agreement?type=2", url);
        try (InputStream in = new URL(url).openStream()) {
            // A Scanner with the \A delimiter reads the whole stream as one token, so the check
            // covers the full page text.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
    }

    @Test
    public void cachedUserSkipsLogin() {
        app.register("13810000005", "pw0005", "Eve").finish();
        // There is no freshInstall here, so the registered user stays cached and the splash screen
        // goes straight to the main screen.
        Activity splash = app.launch();
        assertEquals(MainActivity.class, app.next(splash, 1000).getClass());
    }

    @Test
    public void tooOldVersionAsksForUpdate() {
        newUser("13810000006", "pw0006");
        // A minimum version this high makes login show the forced-update dialog, as the wait below
        // checks.
        app.server.minVersion = "999";
        try {
            Activity login = app.loginScreen();
            app.type(login, R.id.activity_login_phone, "13810000006");
            app.type(login, R.id.login_pwd, "pw0006");
            app.click(login, R.id.btn_login);
            app.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MustUpVersionDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no update prompt");
        } finally {
            // Restores the minimum even when the wait fails, so the setting does not leak into
            // later logins.
            app.server.minVersion = "0";
        }
    }

    @Test
    public void testServerScreenSavesTheRoot() {
        Activity login = app.loginScreen();
        // With this value in the password field, the login button opens the test-server screen
        // instead of signing in, as the next step checks.
        app.type(login, R.id.login_pwd, "TEST_PASSWORD_PLACEHOLDER");
        app.click(login, R.id.btn_login);
        Activity testServer = app.nextOf(login, TestServerActivity.class);
        app.type(testServer, R.id.server_root_url, "http://127.0.0.1:9999/");
        app.click(testServer, R.id.confirm_button);
        // Mode 0 is MODE_PRIVATE; the root is kept under the key root in the preferences file
        // named server.
        assertEquals("http://127.0.0.1:9999/", app.application.getSharedPreferences("server", 0).getString("root", null));
        assertTrue(testServer.isFinishing());
    }
}
