/*
 * Two Robolectric tests of password sign-in through the App helper. One registers and signs in
 * again after the cached user is cleared. The other checks that a wrong password leaves the login
 * screen open and shows the server's error toast.
 */
package com.dorromex.lapu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in jobs from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void registerThenLogInWithPassword() {
        App app = new App();
        MainActivity main = app.register("13800000001", "secret1", "Alice");
        assertEquals("13800000001", AccountUtils.getUser().getMobile());
        main.finish();
        App.freshInstall(); // a fresh install: no cached user
        // A second App instance signs in, as a restarted app would once the cached user is gone.
        MainActivity again = new App().login("13800000001", "secret1");
        assertNotNull(again);
        assertEquals("Alice", AccountUtils.getUser().getNickname());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        App app = new App();
        app.register("13800000002", "secret2", "Bob").finish();
        App.freshInstall(); // a fresh install: no cached user
        Activity login = app.loginScreen();
        app.type(login, R.id.activity_login_phone, "13800000002");
        app.type(login, R.id.login_pwd, "wrong");
        app.click(login, R.id.btn_login);
        // Waits for the server's error message to appear as a toast.
        app.waitForToast("账号或密码错误");
        // The user stays on the password login screen, and that screen is not finishing.
        assertSame(LoginActivity2.class, login.getClass());
        assertEquals(false, login.isFinishing());
    }
}
