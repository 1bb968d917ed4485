/*
 * Opens screens by starting each one with an explicit intent, rather than by navigating to it, and
 * runs them under Robolectric. The first test registers a user, creates a chat group with the
 * EMClient group manager and records it on the backend through post_update. It then starts each
 * screen in turn, checks the screen is still open after a short wait, and probes a few of them
 * further. Last, it sends feedback and finds the text on the server. The second test builds a
 * group with one other member and checks that a search in the removal picker clears an earlier
 * tick, so only the tick made after the search is returned as deletemembers.
 */
package com.dorromex.lapu.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.pay.money.MoneyActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.PaySucceedActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.check_up_psd.CheckPsdActivity;
import com.dorromex.lapu.ui.main.Mine.setting.AboutActivity;
import com.dorromex.lapu.ui.main.Mine.setting.feedback.FeedBackActivity;
import com.dorromex.lapu.ui.main.Mine.setting.phone.PhoneActivity;
import com.dorromex.lapu.ui.main.contact.GroupMemberActivity;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity2;
import com.dorromex.lapu.ui.main.login.FindPassActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity;
import com.dorromex.lapu.ui.main.message.QBZSListActivityNew;
import com.dorromex.lapu.ui.main.message.StrangerUserInfoActivity;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.new_1.MutipleDeviceSwitchActivity;
import com.dorromex.lapu.ui.main.new_1.redbag.GroupRedActivity;
import com.dorromex.lapu.ui.main.register.RegisterActivity2;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chatuidemo.ui.GroupPickContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

/** The screens nothing in the app starts (manifest only): each opens when started by an intent. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * harness.
     */
    final App app = new App();

    @Test
    public void eachOpensByIntent() throws Exception {
        // Registering first gives AccountUtils a user token, which the backend call below sends.
        app.register("13807130021", "pw", "Hue");
        // The member array is empty, so the creator is the only member. The group id is used both
        // for the backend record and for the GroupMemberActivity extra.
        String em = EMClient.getInstance().groupManager().createGroup("Club", "", new String[0], "", new EMGroupOptions()).getGroupId();
        // Records the group on the backend with an empty ids list before GroupMemberActivity is
        // opened with the group's id.
        Rest.api(app, "post_update", "token", AccountUtils.getUserToken(), "group_emchat_id", em, "ids", "");
        // StrangerUserInfoActivity takes this bean as an extra, and the Serializable cast picks
        // that overload of putExtra.
        FriendInfobean stranger = new FriendInfobean();
        stranger.setNickname("Ivo");
        stranger.setGender("1");
        // Screens that need input get it as extras: the group id with an isprotect flag, the
        // stranger's info, and a chat target with its chat type and a server flag. The other
        // screens start with no extras.
        Intent[] intents = {
                intent(LoginActivity.class), intent(FindPassActivity.class), intent(AboutActivity.class), intent(MoneyActivity.class),
                intent(PaySucceedActivity.class), intent(CheckPsdActivity.class), intent(PhoneActivity.class),
                intent(GroupMemberActivity.class).putExtra("groupId", em).putExtra("isprotect", "2"),
                intent(StrangerUserInfoActivity.class).putExtra("friendUserInfo", (Serializable) stranger),
                intent(QBZSListActivityNew.class).putExtra("userId", "admin").putExtra("chatType", 1).putExtra("is_server", "1"),
                intent(GroupRedActivity.class), intent(MutipleDeviceSwitchActivity.class), intent(CapTureActivity2.class)};
        // Each screen is finished before the next one starts, so each check sees only the screen
        // just opened.
        for (Intent i : intents) {
            Activity screen = app.start(i);
            app.idle(500);
            // The assert message is the short class name, so a failure names the screen that
            // closed itself.
            assertFalse(i.getComponent().getShortClassName(), screen.isFinishing());
            // The login screen's register button must lead to RegisterActivity2, which is then
            // finished so it does not stay open.
            if (screen instanceof LoginActivity) {
                Activity register = app.next2(screen, R.id.btn_register);
                assertTrue(register instanceof RegisterActivity2);
                register.finish();
            }
            // The red-packet screen's pager must hold exactly two pages.
            if (screen instanceof GroupRedActivity) assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
            screen.finish();
        }
        // Feedback is handled outside the loop because it has to be filled in and sent, and the
        // test treats the screen finishing as the sign that it was sent.
        Activity feedback = app.start(intent(FeedBackActivity.class));
        app.type(feedback, R.id.edt_content, "works well");
        app.click(feedback, R.id.btn_next);
        app.waitUntil(feedback::isFinishing, "feedback not sent");
        // Only the newest feedback is checked, and only its end: the typed text after a space.
        assertTrue(app.server.feedbacks().get(app.server.feedbacks().size() - 1).endsWith(" works well"));
    }

    /** The member-removal picker: a search drops the picks and unticks their boxes, so what is ticked is what goes. */
    @Test
    public void removalPickerUnticksOnSearch() throws Exception {
        app.register("13807130022", "pw", "Hal");
        // Ivy is created through the backend alone. Her user id becomes the group's member and the
        // expected removal result.
        String ivy = Rest.account(app, "13807130023", "Ivy", "imei-ivy").getString("user_id");
        String em = EMClient.getInstance().groupManager().createGroup("Club", "", new String[]{ivy}, "", new EMGroupOptions()).getGroupId();
        // The backend record lists Ivy as the group's only member id.
        Rest.api(app, "post_update", "token", AccountUtils.getUserToken(), "group_emchat_id", em, "ids", ivy);
        // The type extra puts the picker into member-removal mode for this group.
        Activity pick = app.start(intent(GroupPickContactsActivity.class).putExtra("type", "romeMembersToGroup").putExtra("groupId", em));
        ListView list = pick.findViewById(R.id.list);
        // Two rows are expected. Their order is not fixed, which is why the nickname check below
        // is needed.
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, "members not listed");
        // Picks Ivy's row whichever way the adapter orders it: 0 if the first item's nickname is
        // Ivy, else 1.
        int row = ((com.hyphenate.easeui.domain.EaseUser) list.getAdapter().getItem(0)).getNickname().equals("Ivy") ? 0 : 1;
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(com.cxyzy.cet.R.id.checkbox)).performClick();
        // The search "Iv" should leave one row, and under the rule being tested it drops the tick
        // made before it.
        app.type(pick, R.id.et_seach, "Iv");
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "search not applied");
        // getView builds the row from the adapter's current state, so the box must show unticked
        // after the search.
        CheckBox box = list.getAdapter().getView(0, null, list).findViewById(com.cxyzy.cet.R.id.checkbox);
        assertFalse(box.isChecked());
        // This tick, made after the search, is the one that must count.
        box.performClick();
        Thread.sleep(1100); // FastClickUtil drops a click within a second of the sign-in's
        // The title's right button asks for confirmation, and the latest dialog's positive button
        // confirms it.
        app.click(pick, R.id.tv_right);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(0);
        // The returned list must be exactly Ivy's id, once.
        assertEquals(ivy, shadowOf(pick).getResultIntent().getStringExtra("deletemembers"));
    }

    /**
     * An explicit intent for one of the app's screens, built on the harness's application context.
     */
    private Intent intent(Class<? extends Activity> type) {
        return new Intent(app.application, type);
    }
}
