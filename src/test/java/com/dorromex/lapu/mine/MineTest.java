/*
 * Robolectric tests for the Mine tab and the screens behind it: profile, avatar and background,
 * account id, privacy, passwords, account removal, devices, notices, customer service, feedback,
 * stickers, favourites, sound, chat history and updates. Each test registers its own user through
 * App and drives the screens by tapping and typing. Many results are checked twice, on screen and
 * by calling the server directly through api. Screens started for a result get that result handed
 * back by back, and screens that refresh on resume are cycled by resume. SMS steps read the
 * server's last code for the mobile and wait for a new one.
 */
package com.dorromex.lapu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.MineFragment;
import com.dorromex.lapu.ui.main.Mine.MineFragment2;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.widget.VerifyCodeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The Mine tab's jobs, from the launcher, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * JUnit makes a new instance of this class for each test method, so each test gets its own
     * App.
     */
    private final App app = new App();

    /** Shows the Mine tab as the user's tab click does; returns it once it shows the profile. */
    private Fragment mineTab(MainActivity main) {
        app.click(main, R.id.tab_mine);
        Fragment tab = null;
        // Keeps the last MineFragment2 among the host's fragments. If there is none, tab stays
        // null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment2) tab = f;
        View name = tab.getView().findViewById(R.id.tvName);
        // The name matching the cached user's nickname is the sign that the profile has loaded
        // into the tab.
        app.waitUntil(() -> ((TextView) name).getText().toString().equals(AccountUtils.getUser().getNickname()), "no name on the Mine tab");
        return tab;
    }

    /** Taps a control of a fragment and returns the screen it opens. */
    private Activity open(Fragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        // A fragment starts screens through its host activity, so the host is where next looks for
        // the new screen.
        return app.next(tab.getActivity(), 0);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private void back(Activity from, Activity child) {
        // Only a finished child has a final result to pass back.
        assertTrue(child.isFinishing());
        // Delivers the child's intent, result code and result data to the parent as its activity
        // result.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the work the result handler queued run before the test checks anything.
        app.idle(0);
    }

    /**
     * Taps a button of the newest dialog, which must be a framework AlertDialog. The which
     * argument is a DialogInterface constant such as BUTTON_POSITIVE.
     */
    private void dialogButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        app.idle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays a list out and returns its row at position. */
    private static View row(RecyclerView rv, int position) {
        // Measuring at exactly 1080 by 1920 and then laying out makes the RecyclerView create and
        // bind holders for the rows that fit. Without this step the lookup below finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // A position outside the laid-out rows has no holder, and reading itemView from it throws
        // a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Calls the backend as another client would (another device, or to read state back). */
    private JSONObject api(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Builds a form body from name-value pairs and encodes only the values, so (token, ab c,
        // type, 2) gives token=ab+c&type=2. An odd number of arguments fails with an index error.
        for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.root() + "api/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a failed call fails the test.
        c.getInputStream().transferTo(b);
        return new JSONObject(b.toString("UTF-8"));
    }

    private JSONObject me() throws Exception {
        // Reads the signed-in user's record as the server holds it, using the token the app has
        // cached.
        return api("getUserinfo", "token", AccountUtils.getUserToken()).getJSONObject("data");
    }

    private Activity settings(MainActivity main) {
        return open(mineTab(main), R.id.tv_setting);
    }

    /** Lets a screen go to the background and come back, as returning from a screen it opened does. */
    private void resume(Activity a) {
        // Pauses before resuming, as happens in real use. Screens that reload their fields in
        // onResume show the saved values afterwards.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        app.idle(0);
    }

    /** Picks the named picture on the gallery screen (multiple mode when done is a button). */
    private void pick(Activity gallery, String name) {
        // The gallery's content root holds the list first and, in multiple mode, a done button
        // second.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        // Walks the adapter up to the item equal to the name, so the name must be in the list.
        int i = 0;
        while (!list.getAdapter().getItem(i).equals(name)) i++;
        // Two children mean multiple mode: the item is checked and done is tapped. Otherwise a
        // single item click picks it, with position and id both set to i.
        if (root.getChildCount() > 1) {
            list.setItemChecked(i, true);
            root.getChildAt(1).performClick();
        } else {
            list.performItemClick(null, i, i);
        }
        app.idle(0);
    }

    private static File picture(String name, int width, int height) throws Exception {
        // Pictures go to the public DCIM folder, and mkdirs creates that folder if it is absent.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File f = new File(dir, name);
        // ImageIO writes a JPEG of the given size; the sizes let tests tell pictures apart by
        // width.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Fills the SMS code just sent to the mobile (different from the one before) into the code screen and confirms. */
    private void enterCode(Activity codeScreen, String mobile, String before) {
        // Waits for a code that differs from before, so an older code for the same mobile is never
        // entered. before may be null, and equals(null) is false, so any first code passes.
        app.waitUntil(() -> app.server.lastCode(mobile) != null && !app.server.lastCode(mobile).equals(before), "no SMS code");
        ((VerifyCodeView) codeScreen.findViewById(R.id.verify_code_view)).getEditText().setText(app.server.lastCode(mobile));
        app.click(codeScreen, R.id.tv_sure);
    }

    @Test
    public void nicknameAndSignatureShowAfterNextStartEmptyNicknameRefused() throws Exception {
        MainActivity main = app.register("13808000001", "secret81", "Ann");
        Activity info = open(mineTab(main), R.id.llMyInfo);
        Activity input = app.next2(info, R.id.layout_nick);
        // Two spaces are refused as an empty nickname.
        app.type(input, R.id.et_content, "  ");
        app.click(input, R.id.tv_right);
        app.waitForToast("昵称不能为空");
        app.type(input, R.id.et_content, "Annie");
        app.click(input, R.id.tv_right);
        app.waitUntil(input::isFinishing, "nickname not saved");
        // The profile screen started the input screen for a result, so the new value reaches it
        // through back.
        back(info, input);
        input = app.next2(info, R.id.layout_sign);
        app.type(input, R.id.et_content, "hello there");
        app.click(input, R.id.tv_right);
        app.waitUntil(input::isFinishing, "signature not saved");
        back(info, input);
        // The profile reloads on resume, so both saved values are read back after this.
        resume(info);
        assertEquals("Annie", text(info, R.id.tv_name));
        assertEquals("hello there", text(info, R.id.tv_sign));
        assertEquals("Annie", me().getString("nickname"));
        main.finish();
        info.finish();
        // Both screens finish before a new launch, which must reach the main screen because the
        // user is still cached.
        MainActivity again = (MainActivity) app.next(app.launch(), 1000); // the next start, still signed in
        mineTab(again);
        assertEquals("Annie", AccountUtils.getUser().getNickname());
        assertEquals("hello there", AccountUtils.getUser().getUser_signature());
    }

    @Test
    public void avatarGenderRegionAndQrCode() throws Exception {
        // Two pictures, 40x30 and 60x50, so the second avatar can be told from the first by its
        // width.
        picture("face.jpg", 40, 30);
        picture("face2.jpg", 60, 50);
        MainActivity main = app.register("13808000002", "secret82", "Bea");
        Activity info = open(mineTab(main), R.id.llMyInfo);
        Activity gallery = app.next2(info, R.id.ivHeader);
        pick(gallery, "face.jpg");
        back(info, gallery);
        // An avatar path under /oss/photo/ shows the upload went through and the cached user was
        // updated.
        app.waitUntil(() -> AccountUtils.getUser().getUser_logo_thumb().contains("/oss/photo/"), "avatar not saved");
        String logo = me().getString("user_logo");
        assertEquals(AccountUtils.getUser().getUser_logo(), logo);
        HttpURLConnection c = (HttpURLConnection) new URL(logo).openConnection();
        assertEquals(200, c.getResponseCode()); // the uploaded picture is in the store
        Activity again = app.next2(info, R.id.ivHeader); // a second avatar in the same visit
        pick(again, "face2.jpg");
        back(info, again);
        // The first logo URL was kept so the test can wait for a different one.
        app.waitUntil(() -> !logo.equals(AccountUtils.getUser().getUser_logo()), "second avatar not saved");
        // The 60x50 picture, cut square, keeps its shorter side, so the stored avatar is 50 pixels
        // wide.
        assertEquals(50, javax.imageio.ImageIO.read(new URL(AccountUtils.getUser().getUser_logo())).getWidth()); // the new picture, cut square
        app.click(info, R.id.layout_sex);
        // The gender choice is a dialog, and its woman row is tapped directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_woman).performClick();
        app.waitUntil(() -> "女".equals(text(info, R.id.tv_sex)), "gender not saved");
        app.click(info, R.id.layout_address);
        // Confirms the region picker as it opens, without changing any selection; the test expects
        // this to save the region checked below.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(() -> "山东省临沂市".equals(AccountUtils.getUser().getUser_address()), "region not saved");
        // On the server, the woman choice is stored as gender 2.
        assertEquals("2", me().getString("gender"));
        assertEquals("山东省临沂市", me().getString("user_address"));
        resume(info);
        assertEquals("山东省临沂市", text(info, R.id.tv_address));
        Activity qr = app.next2(info, R.id.layout_qcode);
        assertEquals("Bea", text(qr, R.id.tv_user_nickname));
    }

    @Test
    public void accountIdIsSetOnlyOnce() throws Exception {
        MainActivity main = app.register("13808000003", "secret83", "Cai");
        Activity settings = settings(main);
        // A new account has no account id, so the field starts empty.
        assertEquals("", text(settings, R.id.tv_qcode));
        Activity input = app.next2(settings, R.id.layout_qname);
        app.type(input, R.id.et_content, "cai8003");
        app.click(input, R.id.tv_right);
        app.waitUntil(input::isFinishing, "account id not saved");
        resume(settings);
        assertEquals("cai8003", text(settings, R.id.tv_qcode));
        assertEquals("cai8003", me().getString("user_name"));
        app.click(settings, R.id.layout_qname);
        assertNull(shadowOf(settings).getNextStartedActivity()); // set once: the row opens nothing now
    }

    @Test
    public void privacySwitchesAreKept() throws Exception {
        MainActivity main = app.register("13808000004", "secret84", "Dan");
        Activity settings = settings(main);
        Activity privacy = app.next2(settings, R.id.ll_1);
        EaseSwitchButton phone = privacy.findViewById(R.id.switch_phone);
        // The phone switch turning on shows that the settings have loaded before the rows are
        // tapped.
        app.waitUntil(phone::isSwitchOpen, "privacy not loaded");
        // Each row tap flips its switch, so phone and notification are both turned off.
        app.click(privacy, R.id.rl_phone);
        app.click(privacy, R.id.rl_notification);
        app.waitForToast("设置成功");
        App.settle();
        JSONObject p = api("getPrivacySettings", "token", AccountUtils.getUserToken(), "type", "2").getJSONObject("data");
        // A phone switch turned off is stored as is_shield_phone 0.
        assertEquals("0", p.getString("is_shield_phone"));
        privacy.finish();
        Activity again = app.next2(settings, R.id.ll_1);
        // The card switch turning on is the load signal for the reopened screen, because the phone
        // and notification switches are now expected to be off.
        app.waitUntil(() -> ((EaseSwitchButton) again.findViewById(R.id.switch_card)).isSwitchOpen(), "privacy not loaded");
        assertTrue(!((EaseSwitchButton) again.findViewById(R.id.switch_phone)).isSwitchOpen());
        assertTrue(!((EaseSwitchButton) again.findViewById(R.id.switch_notification)).isSwitchOpen());
    }

    @Test
    public void changeLoginPasswordWithOldOne() throws Exception {
        MainActivity main = app.register("13808000005", "secret85", "Eve");
        Activity change = app.next2(settings(main), R.id.layout_change_loginpwd);
        app.type(change, R.id.et_old_pwd, "wrong85");
        app.type(change, R.id.et_new_pwd, "newpass85");
        app.type(change, R.id.et_confirm_pwd, "newpass85");
        app.click(change, R.id.btn_confirm);
        app.waitForToast("原密码错误");
        // A wrong old password is refused with a toast, and the screen stays open.
        assertTrue(!change.isFinishing());
        app.type(change, R.id.et_old_pwd, "secret85");
        app.click(change, R.id.btn_confirm);
        app.waitUntil(change::isFinishing, "password not changed");
        // Logging in directly with the old password shows that it no longer works.
        JSONObject old = api("login", "mobile", "13808000005", "user_pwd", "secret85", "imei", "x");
        assertEquals("账号或密码错误", old.getString("info"));
        App.freshInstall();
        assertNotNull(app.login("13808000005", "newpass85"));
    }

    @Test
    public void changeLoginPasswordBySmsCodeLogsOut() throws Exception {
        MainActivity main = app.register("13808000006", "secret86", "Fay");
        Activity safe = app.next2(settings(main), R.id.layout_safe);
        Activity verify = app.next2(safe, R.id.layout_change_loginpwd);
        // Keeps the last code from before the send, so enterCode waits for the one this flow
        // sends.
        String before = app.server.lastCode("13808000006");
        Activity code = app.next2(verify, R.id.tv_sure);
        enterCode(code, "13808000006", before);
        Activity set = app.next(code, 0);
        app.type(set, R.id.login_pwd, "newpass86");
        app.type(set, R.id.login_new_pwd, "newpass86");
        app.click(set, R.id.tv_sure);
        // Setting a password this way signs the user out: the login screen opens and the cached
        // user is gone.
        Activity login = app.next(set, 0);
        assertTrue(login instanceof LoginActivity2);
        assertNull(AccountUtils.getUser());
        // Status 0 from the server means the old password is refused.
        assertEquals(0, api("login", "mobile", "13808000006", "user_pwd", "secret86", "imei", "x").getInt("status"));
        assertNotNull(app.login("13808000006", "newpass86"));
    }

    @Test
    public void cancelAccountAfterIdentityCheck() throws Exception {
        MainActivity main = app.register("13808000007", "secret87", "Gus");
        // Submits the name and ID to the server directly, so the account has an identity to check
        // against.
        api("submitVerifyInfo", "token", AccountUtils.getUserToken(), "truename", "张三", "idcard", "11010119900101123X");
        Activity real = open(mineTab(main), R.id.ll_1); // an ID ending in X is shown masked too
        // The masked ID keeps the first four and last four characters, with eight asterisks
        // between them.
        app.waitUntil(() -> "1101********123X".equals(text(real, R.id.et2)), "ID not masked");
        real.finish();
        Activity safe = app.next2(settings(main), R.id.layout_safe);
        Activity detail = app.next2(app.next2(safe, R.id.ll_unresgister), R.id.tv_sure);
        app.type(detail, R.id.et_name, "张三");
        // An ID that differs only in its last character is refused.
        app.type(detail, R.id.et_id_card, "110101199001011231");
        app.click(detail, R.id.tv_sure);
        app.waitForToast("姓名或身份证号不正确");
        app.type(detail, R.id.et_id_card, "11010119900101123X");
        app.click(detail, R.id.tv_sure);
        Activity verify = app.next(detail, 0);
        String before = app.server.lastCode("13808000007");
        Activity code = app.next2(verify, R.id.tv_sure);
        enterCode(code, "13808000007", before);
        assertTrue(app.next(code, 0) instanceof LoginActivity2);
        assertNull(AccountUtils.getUser());
        // After removal, the server no longer knows the mobile.
        assertEquals("该账号不存在", api("login", "mobile", "13808000007", "user_pwd", "secret87", "imei", "x").getString("info"));
    }

    @Test
    public void multiDeviceLoginListAndLogOutAnother() throws Exception {
        MainActivity main = app.register("13808000008", "secret88", "Hal");
        Fragment tab = mineTab(main);
        Activity devices = open(tab, R.id.equipment);
        // Turning on multi-device login opens a dialog that asks for an SMS code.
        app.click(devices, R.id.ll_many_dev_login);
        Dialog check = ShadowDialog.getLatestDialog();
        String before = app.server.lastCode("13808000008");
        check.findViewById(R.id.btn_send).performClick();
        app.waitUntil(() -> !app.server.lastCode("13808000008").equals(before), "no SMS code");
        ((EditText) check.findViewById(R.id.et_code)).setText(app.server.lastCode("13808000008"));
        // Only the code text is filled in and no confirm is tapped; success is judged by the
        // cached device setting turning to 2.
        app.waitUntil(() -> "2".equals(AccountUtils.getDevConfig()), "multi-device login not switched on");
        assertTrue(((EaseSwitchButton) devices.findViewById(R.id.iv_many_dev_login)).isSwitchOpen());
        // Signs in from a second device through the server directly, with its own imei and device
        // name, and keeps that device's token.
        String other = api("login", "mobile", "13808000008", "user_pwd", "secret88", "imei", "tablet-8", "dev_name", "平板")
                .getJSONObject("data").getString("token");
        devices.finish();
        // The device screen is reopened so its list is loaded again, now including the new device.
        devices = open(tab, R.id.equipment);
        RecyclerView list = devices.findViewById(R.id.group_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 2, "other device not listed");
        assertEquals("平板", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
        row(list, 1).findViewById(R.id.ll_login_out).performClick();
        app.waitForToast("已下线");
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "other device still listed");
        // Once logged out, the second device's token is rejected.
        assertEquals("请重新登录", api("getUserinfo", "token", other).getString("info"));
    }

    @Test
    public void bindThenUnbindMainDevice() throws Exception {
        MainActivity main = app.register("13808000009", "secret89", "Ivy");
        Activity devices = open(mineTab(main), R.id.equipment);
        RecyclerView list = devices.findViewById(R.id.group_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "this device not listed");
        // Runs twice on the same row, first binding as the main device and then unbinding, each
        // confirmed by SMS.
        for (String title : new String[]{"绑定主设备", "解绑主设备"}) {
            row(list, 0).findViewById(R.id.unbundling).performClick(); // the row hides this control (EquipmentAdapter)
            Activity verify = app.next(devices, 0);
            assertEquals(title, verify.getIntent().getStringExtra(com.dorromex.lapu.manager.IntentKey.TITLE));
            String before = app.server.lastCode("13808000009");
            Activity code = app.next2(verify, R.id.tv_sure);
            enterCode(code, "13808000009", before);
            app.waitUntil(code::isFinishing, title + " failed");
            // The cached device flag and the server's is_master both read 1 after binding and 0
            // after unbinding.
            assertEquals(title.startsWith("绑定") ? "1" : "0", AccountUtils.getDev_Id());
            assertEquals(title.startsWith("绑定") ? "1" : "0", me().getString("is_master"));
        }
    }

    @Test
    public void logoutClearsCacheAndNextStartShowsLogin() throws Exception {
        MainActivity main = app.register("13808000010", "secret810", "Jo");
        // Keeps the token so the test can check that the server rejects it after logout.
        String token = AccountUtils.getUserToken();
        Activity settings = settings(main);
        app.click(settings, R.id.layout_quit);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.next(settings, 0) instanceof LoginActivity2);
        assertNull(AccountUtils.getUser());
        assertEquals("请重新登录", api("getUserinfo", "token", token).getString("info"));
        main.finish();
        // With the main screen finished, the next launch shows the login screen because nothing is
        // cached.
        assertTrue(app.loginScreen() instanceof LoginActivity2);
    }

    @Test
    public void systemNoticesList() {
        MainActivity main = app.register("13808000011", "secret811", "Kim");
        Activity notices = open(mineTab(main), R.id.tv_system_informs);
        RecyclerView list = notices.findViewById(R.id.group_recycle);
        // Waits until the first row is bound, not only until the list has items.
        app.waitUntil(() -> list.getAdapter().getItemCount() > 0 && row(list, 0).findViewById(R.id.title) != null, "no notices");
        assertEquals("欢迎加入啦扑", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void customerServiceOpensItsChat() {
        MainActivity main = app.register("13808000012", "secret812", "Lu");
        Activity chat = open(mineTab(main), R.id.layout_feedback);
        assertEquals("com.hyphenate.chatuidemo.ui.ChatActivity", chat.getClass().getName());
        // The chat is marked with is_server 1, and its target user is in the contact list under
        // the service nickname.
        assertEquals("1", chat.getIntent().getStringExtra("is_server"));
        assertEquals("啦扑客服", com.hyphenate.chatuidemo.DemoHelper.getInstance().getContactList()
                .get(chat.getIntent().getStringExtra("userId")).getNickname());
    }

    @Test
    public void feedbackIsSent() {
        MainActivity main = app.register("13808000013", "secret813", "Mo");
        // Starts the feedback screen straight from an intent instead of through the Mine tab.
        Activity feedback = app.start(new android.content.Intent(main, com.dorromex.lapu.ui.main.Mine.setting.feedback.FeedBackActivity.class));
        app.click(feedback, R.id.btn_next);
        app.waitForToast("内容不能为空");
        app.type(feedback, R.id.edt_content, "很好用");
        app.click(feedback, R.id.btn_next);
        app.waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    /** MineFragment (the older Mine tab) shown in the main screen's tab area. */
    private Fragment oldMineTab(MainActivity main) {
        Fragment tab = new MineFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, tab).commitNow();
        View name = tab.getView().findViewById(R.id.tvName);
        app.waitUntil(() -> ((TextView) name).getText().toString().equals(AccountUtils.getUser().getNickname()), "no name on MineFragment");
        return tab;
    }

    @Test
    public void stickerPackAddedAndBackgroundChanged() throws Exception {
        picture("sky.jpg", 40, 30);
        MainActivity main = app.register("13808000014", "secret814", "Ned");
        Fragment tab = oldMineTab(main);
        Activity store = open(tab, R.id.txt_expression);
        RecyclerView list = store.findViewById(R.id.rv);
        app.waitUntil(() -> list.getAdapter().getItemCount() > 3, "no sticker packs");
        assertEquals("萌宠", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        row(list, 1).findViewById(R.id.iv_btn_add).performClick();
        // String.valueOf turns a missing cache entry into the text null, so the check fails
        // instead of throwing.
        app.waitUntil(() -> String.valueOf(MMKV.defaultMMKV().decodeString("MyEmojiconCach")).contains("萌宠"), "pack not added");
        app.waitUntil(() -> "已添加".equals(((TextView) row(list, 1).findViewById(R.id.iv_btn_add)).getText().toString()), "pack not shown as added");
        // Exactly one pack is on the server's added list for this user.
        assertEquals(1, api("myAddedEmojiion", "token", AccountUtils.getUserToken()).getJSONArray("data").length());
        row(list, 1).performClick();
        Activity detail = app.next(store, 0);
        RecyclerView images = detail.findViewById(R.id.rv);
        app.waitUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 8, "pack pictures not shown");
        Activity gallery = open(tab, R.id.imageView);
        pick(gallery, "sky.jpg");
        // The gallery was opened from the fragment, so its result goes to the host main screen.
        back(main, gallery);
        app.waitUntil(() -> String.valueOf(AccountUtils.getUser().getBackground_picture()).contains("/oss/photo/"), "background not saved");
    }

    @Test
    public void favouritesListedAndDeleted() throws Exception {
        MainActivity main = app.register("13808000015", "secret815", "Oli");
        // Adds a favourite through the server before the list is opened.
        api("addCollection", "token", AccountUtils.getUserToken(), "content", "记下这句话");
        Activity favs = open(oldMineTab(main), R.id.txt_shopping);
        RecyclerView list = favs.findViewById(R.id.rv);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "favourite not listed");
        assertEquals("记下这句话", ((TextView) row(list, 0).findViewById(R.id.tv_save)).getText().toString());
        // A long press asks to delete, and the positive button confirms.
        row(list, 0).performLongClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitForToast("删除成功");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, api("collectionList", "token", AccountUtils.getUserToken(), "p", "1").getJSONArray("data").length());
    }

    @Test
    public void messageNotificationSoundSwitchIsKept() {
        MainActivity main = app.register("13808000016", "secret816", "Pia");
        Activity settings = settings(main);
        Activity message = app.next2(settings, R.id.layout_message);
        assertTrue(!((EaseSwitchButton) message.findViewById(R.id.sw_voice)).isSwitchOpen()); // the login screen turns sound off
        // Tapping the row turns the sound switch on; reopening the screen shows whether the
        // setting was kept.
        app.click(message, R.id.rl_voice);
        message.finish();
        message = app.next2(settings, R.id.layout_message);
        assertTrue(((EaseSwitchButton) message.findViewById(R.id.sw_voice)).isSwitchOpen());
        assertTrue(com.hyphenate.chatuidemo.DemoHelper.getInstance().getModel().getSettingMsgSound());
    }

    @Test
    public void clearAllChatHistory() {
        MainActivity main = app.register("13808000017", "secret817", "Quin");
        // Stores a local text message in conversation 10001 so there is history to clear.
        EMClient.getInstance().chatManager().saveMessage(EMMessage.createTxtSendMessage("hi", "10001"));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("10001").getAllMessages().size());
        Activity settings = settings(main);
        app.click(settings, R.id.layout_clear);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitForToast("聊天记录已清空");
        EMConversation c = EMClient.getInstance().chatManager().getConversation("10001");
        // Clearing may remove the conversation or just empty it, and either outcome passes.
        assertTrue(c == null || c.getAllMessages().isEmpty());
    }

    @Test
    public void aboutChecksForUpdates() {
        MainActivity main = app.register("13808000018", "secret818", "Rex");
        Activity about = app.next2(settings(main), R.id.layout_about);
        app.click(about, R.id.ll_up);
        // Waits for the version dialog and its tips text; with the default latest version, the app
        // reports that it is up to date.
        app.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null, "no version dialog");
        assertEquals("您当前已经是最新版本了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A higher latest version makes the check offer an update. The finally block resets it so
        // other tests see the default.
        app.server.latestVersion = "99.0";
        try {
            app.click(about, R.id.ll_up);
            app.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing(), "no update dialog");
            assertEquals("发现新版本99.0，是否立即更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        } finally {
            app.server.latestVersion = "0";
        }
    }
}
