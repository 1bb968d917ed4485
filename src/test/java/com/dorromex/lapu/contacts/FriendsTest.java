/*
 * Robolectric tests that drive the app's contact screens end to end: a friend request between two
 * accounts, pinyin sorting with the letter sidebar, rejecting a request, user search, and the
 * contacts tab's header links. Each test creates its accounts, signs in through the app, clicks
 * through the real screens, then checks both the views and the backend or EMClient answers.
 * switchTo signs the current user out through the Mine tab so another account can sign in within
 * the same test, which is how the first test sends a request as Bob, accepts it as Amy and checks
 * it again as Bob. Conditions that depend on server answers go through app.waitUntil with a
 * failure message rather than plain asserts.
 */
package com.dorromex.lapu.contacts;

import static com.dorromex.lapu.contacts.Drive.names;
import static com.dorromex.lapu.contacts.Drive.row;
import static com.dorromex.lapu.contacts.Drive.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.MyGroupsActivity;
import com.dorromex.lapu.ui.main.contact.NewFriendActivity;
import com.dorromex.lapu.ui.main.contact.SignatureActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.ui.main.message.ApplyAddFriendActivity;
import com.dorromex.lapu.ui.main.message.SearchUserActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.easeui.widget.EaseSidebar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Friend requests, the contacts tab and search, from the launcher, with several users on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    final Drive d = new Drive();
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own pair of
     * these fields and starts with no friends.
     */
    final App app = d.app;

    @Test
    public void requestIsListedForTheOtherAndAcceptingMakesBothFriends() throws Exception {
        // The chat user names are read from AccountUtils right after each sign-in, because the
        // signed-in user changes with every switchTo.
        MainActivity main = app.register("13805000001", "pw1", "Amy");
        String amy = AccountUtils.getUser().getUser_emchat_name();
        // register is true here, so Bob is created with the nickname; on later switches nick is
        // null and unused, since only the registration path passes it on.
        main = switchTo(main, "13805000002", "pw2", "Bob", true);
        String bob = AccountUtils.getUser().getUser_emchat_name();
        Activity add = d.open(d.contactsTab(main), R.id.iv_to_search);
        assertTrue(add instanceof AddContactActivity);
        // The search goes by Amy's phone number, and the result panel must show her nickname.
        app.type(add, R.id.edit_note, "13805000001");
        app.click(add, R.id.search);
        d.shown(add, R.id.ll_user);
        assertEquals("Amy", text(add, R.id.name));
        Activity apply = app.next2(add, R.id.indicator);
        assertTrue(apply instanceof ApplyAddFriendActivity);
        // The request message is prefilled from the sender's nickname, so Bob's reads "我是Bob".
        assertEquals("我是Bob", text(apply, R.id.et_msg));
        app.click(apply, R.id.tv_right_blue);
        app.waitForToast("好友申请已发送");
        assertTrue(apply.isFinishing());

        // As Amy, the request must be waiting in the new-friends list, with Bob's nickname and his
        // message.
        main = switchTo(main, "13805000001", "pw1", null, false);
        Fragment tab = d.contactsTab(main);
        Activity requests = d.open(tab, R.id.item_new_friend);
        RecyclerView list = requests.findViewById(R.id.newfriend_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "no request listed");
        assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("我是Bob", ((TextView) row(list, 0).findViewById(R.id.tv_msg)).getText().toString());
        row(list, 0).findViewById(R.id.btn_agree_add).performClick();
        // Accepting does not remove the row; the agree button's text changes to "已添加" once the
        // answer arrives.
        app.waitUntil(() -> "已添加".equals(((TextView) row(list, 0).findViewById(R.id.btn_agree_add)).getText().toString()), "not accepted");
        // names(tab) includes a trailing count row, so one friend reads as the friend's name
        // followed by "共1位朋友".
        app.waitUntil(() -> names(tab).equals(List.of("Bob", "共1位朋友")), "Bob not in Amy's contacts: " + names(tab));
        // EMClient answers for the signed-in account, so Amy's server contacts must hold exactly
        // Bob's chat name.
        assertEquals(List.of(bob), EMClient.getInstance().contactManager().getAllContactsFromServer());

        // Signing Bob back in checks that the friendship shows from both sides, in his contacts
        // tab and in his chat contacts.
        main = switchTo(main, "13805000002", "pw2", null, false);
        Fragment bobTab = d.contactsTab(main);
        app.waitUntil(() -> names(bobTab).equals(List.of("Amy", "共1位朋友")), "Amy not in Bob's contacts: " + names(bobTab));
        assertEquals(List.of(amy), EMClient.getInstance().contactManager().getAllContactsFromServer());
    }

    @Test
    public void contactsAreSortedByPinyinAndTheLetterBarJumps() throws Exception {
        String[] zoe = d.user("13805000011", "Zoe"), li = d.user("13805000012", "李雷"), bea = d.user("13805000013", "Bea"),
                me = d.user("13805000014", "Max");
        // Each of the three accounts becomes a friend of me, who is signed in only afterwards, so
        // the tab loads all three at once.
        for (String[] f : new String[][]{zoe, li, bea}) d.befriend(f, me);
        Fragment tab = d.contactsTab(d.login(me));
        // 李雷 sorts under L, between Bea and Zoe, which is the pinyin order the test name refers
        // to.
        app.waitUntil(() -> names(tab).equals(List.of("Bea", "李雷", "Zoe", "共3位朋友")), "not sorted: " + names(tab));
        ListView list = Drive.contactList(tab);
        // The sidebar is found as a sibling of the list inside the list's parent; the loop keeps
        // the last EaseSidebar among the children.
        ViewGroup bar = (ViewGroup) list.getParent();
        EaseSidebar sidebar = null;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof EaseSidebar) sidebar = (EaseSidebar) bar.getChildAt(i);
        sidebar.scrollTo("L");
        assertEquals(2, list.getSelectedItemPosition()); // the header, then Bea, then 李雷
        sidebar.scrollTo("Z");
        // Positions run 0 header, 1 Bea, 2 李雷, 3 Zoe, 4 the count row, so the letter Z selects 3.
        assertEquals(3, list.getSelectedItemPosition());
        list.performItemClick(null, 0, 0); // the header and the friend count are no friends: nothing opens
        // Position 4 is the "共3位朋友" count row.
        list.performItemClick(null, 4, 4);
        // Neither the header click nor the count row click may have started a screen.
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
        list.performItemClick(null, 2, 2);
        Activity profile = app.next(tab.getActivity(), 0);
        // Index 3 of the array from user is the chat user name, which the profile intent must
        // carry as user_emchat_name.
        assertEquals(li[3], profile.getIntent().getStringExtra("user_emchat_name"));
    }

    @Test
    public void deletingARequestRejectsIt() throws Exception {
        String[] asker = d.user("13805000021", "Cal"), me = d.user("13805000022", "Dee");
        // The request is made directly through the api with the asker's index 2 value and targets
        // me's chat name, so the test starts with one pending request and no UI steps for the
        // asker.
        d.api(asker[2], "getUspost_apply_friendrInfo", "user_id", me[3], "msg", "hello", "type", "1");
        Activity requests = d.open(d.contactsTab(d.login(me)), R.id.item_new_friend);
        RecyclerView list = requests.findViewById(R.id.newfriend_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "no request listed");
        // A long click on the request row asks to delete it; confirming rejects the request, and
        // the row stays with "已拒绝" on its button.
        row(list, 0).performLongClick();
        d.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(() -> "已拒绝".equals(((TextView) row(list, 0).findViewById(R.id.btn_agree_add)).getText().toString()), "not rejected");
        // A rejected request must leave me's friend list empty.
        assertEquals(0, d.api(me[2], "getFriendList", "keyword", "").getJSONArray("data").length());
        // Seen from the asker's side, the profile record for me must read friend_state 2 after the
        // rejection.
        assertEquals(2, d.profile(asker[2], me[3]).getInt("friend_state"));
    }

    @Test
    public void searchFindsByPhoneAndAccountAndSaysSoForAnUnknownOne() throws Exception {
        String[] eve = d.user("13805000031", "Eve"), me = d.user("13805000032", "Fay");
        // Giving Eve the account name eve2026 lets the same loop test the search by phone and by
        // account name.
        d.api(eve[2], "editUserInfo", "user_name", "eve2026");
        Activity requests = d.open(d.contactsTab(d.login(me)), R.id.item_new_friend);
        SearchUserActivity search = (SearchUserActivity) app.next2(requests, R.id.ll_to_search);
        RecyclerView rv = search.findViewById(R.id.rv);
        // each search waits for its own answer (found, then nothing, then found), so answers can't cross
        for (String key : new String[]{"13805000031", "nobody-here", "eve2026"}) {
            d.search(search, key);
            // Only the key starting with "nobody" expects no result; the other two must each
            // return Eve.
            boolean known = !key.startsWith("nobody");
            app.waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == (known ? 1 : 0), "wrong result for " + key);
            // With no data, row 0 is the adapter's empty view, and its texts must read "暂无数据";
            // with a hit, the row's tv_1 shows the nickname.
            assertEquals(known ? "Eve" : "暂无数据", Drive.texts(known ? row(rv, 0).findViewById(R.id.tv_1) : row(rv, 0)));
        }
        // The loop ends with the eve2026 search, so row 0 is Eve when it is clicked.
        row(rv, 0).performClick();
        Activity profile = app.next(search, 0);
        assertTrue(profile instanceof UserInfoActivity);
        d.loaded(profile);
        // For someone who is not a friend the profile shows only add-to-contacts; send message and
        // more settings stay hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_add_to_contract).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_send_msg).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_set_more).getVisibility());
        Activity apply = app.next2(profile, R.id.btn_add_to_contract);
        app.click(apply, R.id.tv_right_blue);
        app.waitForToast("好友申请已发送");
        // Eve's first new-friend entry must carry Fay's prefilled message "我是Fay".
        assertEquals("我是Fay", d.api(eve[2], "getNewFriendList").getJSONArray("data").getJSONObject(0).getString("msg"));
    }

    @Test
    public void headerLinksOpenTheirScreens() {
        // A fresh account with no friends is enough, since the header links do not depend on the
        // list.
        MainActivity main = app.register("13805000041", "pw41", "Gus");
        Fragment tab = d.contactsTab(main);
        assertTrue(d.open(tab, R.id.item_group_chat) instanceof MyGroupsActivity);
        Activity signature = d.open(tab, R.id.item_signature);
        assertTrue(signature instanceof SignatureActivity);
        app.click(signature, R.id.btn_create_new);
        // The signature screen's create button only shows the on_update toast.
        app.waitForToast(signature.getString(R.string.on_update));
        // The new-friends item must still open its screen after the other two screens were opened
        // from the same tab.
        assertTrue(d.open(tab, R.id.item_new_friend) instanceof NewFriendActivity);
    }

    // ---------------------------------------------------------------- drivers

    /** Logs out through the app (Mine, settings, quit) and registers or logs in another user from the launcher. */
    MainActivity switchTo(MainActivity main, String mobile, String pwd, String nick, boolean register) {
        // The first settle comes before the tab click and the second after it, so the Mine tab's
        // requests are answered before its fragment is looked up.
        App.settle();
        app.click(main, R.id.tab_mine);
        App.settle();
        // The Mine tab's fragment is taken to be the last one in the fragment manager's list once
        // the tab has been clicked.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        Activity settings = d.open(tabs.get(tabs.size() - 1), R.id.tv_setting);
        app.click(settings, R.id.layout_quit);
        // Quitting asks for confirmation; the positive button signs out and must open
        // LoginActivity2.
        d.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.next(settings, 0) instanceof LoginActivity2);
        // The old main screen and settings are finished so they do not stay open under the next
        // account's screens.
        main.finish();
        settings.finish();
        return register ? app.register(mobile, pwd, nick) : app.login(mobile, pwd);
    }
}
