/*
 * Checks the first start with no cached user: the launcher opens the splash, the splash opens the
 * login screen with its login button, and by then the splash is finishing.
 */
package com.dorromex.lapu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.ui.main.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens the splash, which opens the login screen when no user is cached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenLoginWithoutCachedUser() {
        App app = new App();
        Activity splash = app.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        // Runs 1000ms of the main looper's delayed work, then opens the screen the splash started,
        // failing if it started none.
        Activity login = app.next(splash, 1000);
        assertEquals(LoginActivity2.class, login.getClass());
        assertNotNull(login.findViewById(R.id.btn_login));
        assertEquals(true, splash.isFinishing());
    }
}
