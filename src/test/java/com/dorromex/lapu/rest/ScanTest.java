/*
 * Each test signs an account in through `app.register`, then uses `scan` to open the scan screen
 * from a tab, pick a picture file and hand the capture result back to the main screen. It then
 * checks the screen the main screen starts next, or the toast when nothing is started. Pictures
 * either come from the backend's QR endpoints through `Rest.download` or are drawn locally by
 * `Rest.picture`.
 */
package com.dorromex.lapu.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.MineFragment2;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.ui.main.contact.WebLogingActivity;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Scanning a QR code (a picture picked on the scan screen) from the chat, contacts and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own `App`.
     */
    final App app = new App();

    @Test
    public void userCodeFromTheServerOpensThatUserFromEachTab() throws Exception {
        // Bob is registered from another device through the backend, so his user id exists on the
        // server while Ann is the one signed in here.
        String bob = Rest.account(app, "13807130001", "Bob", "bob-phone").getString("user_id");
        MainActivity main = app.register("13807130002", "pw", "Ann");
        // The code file is downloaded once and scanned again from every tab.
        File code = Rest.download(app, "qr/user/" + bob + ".png");
        for (int tab : new int[]{R.id.tab_message, R.id.tab_contact, R.id.tab_mine}) {
            // The screen that the main screen starts after the scan result arrives.
            Activity info = app.next(scan(main, tab, code), 0);
            assertTrue(info instanceof UserInfoActivity);
            assertEquals(bob, info.getIntent().getStringExtra("userId"));
            TextView name = info.findViewById(R.id.tv_user_remarkname);
            app.waitUntil(() -> "Bob".equals(name.getText().toString()), "Bob not shown");
            // The user screen is closed before the next tab is scanned.
            info.finish();
        }
    }

    @Test
    public void groupCodeOpensTheGroupAndWebCodeLogsTheWebClientIn() throws Exception {
        MainActivity main = app.register("13807130003", "pw", "Cat");
        String me = AccountUtils.getUser().getUser_id();
        // The group is created in the chat SDK, and `post_update` then registers its id with the
        // backend before its code is downloaded.
        String em = EMClient.getInstance().groupManager().createGroup("Club", "", new String[0], "", new EMGroupOptions()).getGroupId();
        Rest.api(app, "post_update", "token", AccountUtils.getUserToken(), "group_emchat_id", em, "ids", "");
        Activity group = app.next(scan(main, R.id.tab_mine, Rest.download(app, "qr/group/" + em + ".png")), 0);
        assertTrue(group instanceof GroupSimpleDetailActivity);
        assertEquals(em, group.getIntent().getStringExtra("groupId"));
        // `value2` carries the scanning user's own id.
        assertEquals(me, group.getIntent().getStringExtra("value2"));
        app.waitUntil(() -> "Club".equals(((TextView) group.findViewById(R.id.name)).getText().toString()), "group not shown");
        group.finish();

        // this code's finder patterns are missed by the usual search: it is read as a whole saved picture
        Activity web = app.next(scan(main, R.id.tab_contact, Rest.picture("{\"type\":1,\"random_string\":\"w7130456\"}")), 0);
        assertTrue(web instanceof WebLogingActivity);
        app.waitForToast("扫码成功");
        // Before confirmation the server records 0 for this web login; after the `tv_1` click it
        // holds the confirming user's id.
        assertEquals(Integer.valueOf(0), app.server.webLogin("w7130456"));
        app.click(web, R.id.tv_1);
        app.waitUntil(web::isFinishing, "web login not confirmed");
        assertEquals(Integer.valueOf(me), app.server.webLogin("w7130456"));
    }

    @Test
    public void codesOfNoKnownKindAndPicturesWithoutCodeCannotBeRead() throws Exception {
        MainActivity main = app.register("13807130004", "pw", "Dan");
        // The cases are plain text, a picture with no code (null draws a blank 200×200 image), and
        // JSON with a type the app does not handle. Each case is scanned from a different tab.
        Object[][] cases = {{R.id.tab_message, "hello"}, {R.id.tab_contact, null}, {R.id.tab_mine, "{\"type\":2}"}};
        for (Object[] c : cases) {
            // Toasts are cleared so that `waitForToast` sees only this case's failure message.
            ShadowToast.reset();
            scan(main, (int) c[0], Rest.picture((String) c[1]));
            app.waitForToast("解析二维码失败");
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Opens the scan screen from a tab as the user does, picks the picture, and hands the result back; the main screen. */
    Activity scan(MainActivity main, int tabId, File picture) {
        app.click(main, tabId);
        // The tab's fragment type is chosen from the tab id. If several fragments match, the last
        // one in the manager's list is used.
        Class<?> type = tabId == R.id.tab_message ? ConversationListFragment.class : tabId == R.id.tab_contact ? MyContactListFragment.class : MineFragment2.class;
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) tab = f;
        // The Mine tab has its own scan button. The other two tabs open a popup whose `tv_3` item
        // starts scanning.
        if (tabId == R.id.tab_mine) {
            tab.getView().findViewById(R.id.txt_scan).performClick();
        } else {
            tab.getView().findViewById(R.id.iv_btn_add).performClick();
            shadowOf(app.application).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        }
        Activity capture = app.next(main, 0);
        assertTrue(capture instanceof CapTureActivity);
        app.click(capture, R.id.tv_xc);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture's file URI is returned as the picker's result, and the capture screen must
        // then finish itself.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(capture.isFinishing());
        // Robolectric does not pass a finished activity's result back. The capture's result code
        // and intent are therefore forwarded to the main screen, with the capture's own intent as
        // the request. Idling afterwards runs the work this queues.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        app.idle(0);
        return main;
    }
}
