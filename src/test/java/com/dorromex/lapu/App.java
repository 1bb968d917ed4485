package com.dorromex.lapu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorromex.lapu.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Drives the app as a user does: from the launcher intent, following each screen that a screen starts. */
public class App {

    /** The screens started in this process, closed when the app's data is wiped. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> SCREENS = new java.util.ArrayList<>();

    public final Application application = RuntimeEnvironment.getApplication();
    public final BackendServer server = Backend.get();

    public App() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // ButterKnife ignores clicks until a runnable it posted runs; Robolectric drops pending runnables
        // between tests, so a click at the end of one test must not disable clicks in the next.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        closeScreens();
        // Answers to a previous test's requests may still arrive: let them land here, where their screens are gone.
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (requests.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException | InterruptedException late) {
                System.out.println("a previous test's late answer failed: " + late);
            }
        }
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, as the system would. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            SCREENS.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run (network answers included) until it starts a screen, then starts that screen. */
    public Activity next(Activity from, long millis) {
        idle(millis);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null,
                from.getClass().getSimpleName() + " started no screen");
        return start(started[0]);
    }

    /** Follows started screens until one of the given type is on screen. */
    public <T extends Activity> T nextOf(Activity from, Class<T> type) {
        Activity screen = from;
        for (int i = 0; i < 4 && !type.isInstance(screen); i++) {
            screen = next(screen, 0);
        }
        if (!type.isInstance(screen)) {
            throw new AssertionError("reached " + screen.getClass().getSimpleName() + ", not " + type.getSimpleName());
        }
        return type.cast(screen);
    }

    public void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (network, SDK) finishes, until the condition holds. */
    public void waitUntil(BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is running and the answers have landed. */
    public static void settle() {
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while ((requests.runningCallsCount() > 0 || requests.queuedCallsCount() > 0) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes every screen started so far, as when the process ends. */
    private static void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : SCREENS) {
            if (!screen.get().isDestroyed()) {
                for (Runnable step : new Runnable[]{screen::pause, screen::stop, screen::destroy}) {
                    try {
                        step.run();
                    } catch (RuntimeException closing) {
                        System.out.println("closing " + screen.get().getClass().getSimpleName() + ": " + closing);
                    }
                }
            }
        }
        SCREENS.clear();
    }

    /** The app's data wiped, as after a new install: no cached user (open requests finish first). */
    public static void freshInstall() {
        settle();
        closeScreens();
        settle();
        com.tencent.mmkv.MMKV.defaultMMKV().clearAll();
    }

    /** The first view of this type in the tree under v (v itself included), or null. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the control that asks the server for an SMS code and returns the new code the server made. */
    public String smsCode(Activity screen, int id, String mobile) {
        String before = server.lastCode(mobile);
        click(screen, id);
        waitUntil(() -> server.lastCode(mobile) != null && !server.lastCode(mobile).equals(before), "no new SMS code for " + mobile);
        return server.lastCode(mobile);
    }

    /** Waits until a toast with this text shows. */
    public void waitForToast(String text) {
        waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
    }

    /** Types into a field a user can type into: an enabled EditText. */
    public void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        if (!(field instanceof EditText) || !field.isEnabled()) {
            throw new AssertionError(screen.getResources().getResourceEntryName(id) + " takes no typed input");
        }
        ((EditText) field).setText(text);
    }

    public void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(!((CheckBox) view).isChecked());
        } else if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + screen.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start, the login screen for a new user. */
    public Activity loginScreen() {
        return next(launch(), 1000);
    }

    /** Registers a new user from the login screen and returns the main screen it reaches. */
    public MainActivity register(String mobile, String password, String nickname) {
        Activity register = next2(loginScreen(), R.id.activity_login_regist);
        type(register, R.id.activity_regist_phone, mobile);
        type(register, R.id.activity_regist_code, smsCode(register, R.id.btn_regist_code, mobile));
        type(register, R.id.register_pwd, password);
        type(register, R.id.activity_regist_nick, nickname);
        click(register, R.id.user_protocol_checkbox);
        click(register, R.id.btn_register);
        return nextOf(register, MainActivity.class);
    }

    /** Logs in with phone and password from the login screen. */
    public MainActivity login(String mobile, String password) {
        Activity login = loginScreen();
        type(login, R.id.activity_login_phone, mobile);
        type(login, R.id.login_pwd, password);
        click(login, R.id.btn_login);
        return nextOf(login, MainActivity.class);
    }

    /** Clicks a control and returns the screen it opens. */
    public Activity next2(Activity screen, int id) {
        click(screen, id);
        return next(screen, 0);
    }
}
