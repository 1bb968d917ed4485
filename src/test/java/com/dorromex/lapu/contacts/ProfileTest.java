/*
 * Tests a friend's profile and the settings reached from it: moments and blacklist switches, the
 * blacklist screen, remark and delete, clearing chat history, shared groups, and reporting a
 * stranger with a picture. friendProfile creates two friends, signs in the second and opens the
 * first one's profile, filling the shared fields friend, me and tab that flag and the later waits
 * read, so it must run before them. Results are checked in three places: the views, the backend's
 * JSON answers, and local state in MMKV and EMClient. find and clickText walk a view tree to reach
 * the gallery's list and buttons.
 */
package com.dorromex.lapu.contacts;

import static com.dorromex.lapu.contacts.Drive.names;
import static com.dorromex.lapu.contacts.Drive.row;
import static com.dorromex.lapu.contacts.Drive.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.setting.black.BlackActivity;
import com.dorromex.lapu.ui.main.contact.GreetActivity;
import com.dorromex.lapu.ui.main.message.SearchUserActivity;
import com.dorromex.lapu.ui.main.message.SetUserInfoActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.ui.main.message.complain.ComplaintActivity;
import com.dorromex.lapu.ui.main.message.social.CommentGroupActivity;
import com.dorromex.lapu.ui.main.message.social.SocialInfoActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.luck.picture.lib.PictureSelectorActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A friend's profile and its settings, from the contacts tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    final Drive d = new Drive();
    final App app = d.app;
    /**
     * Each array comes from user: index 2 is passed first to the api and profile calls, and index
     * 3 is the chat user name.
     */
    String[] friend, me;
    /**
     * The signed-in user's contacts tab; tests wait on it after a blacklist or delete removes the
     * friend.
     */
    Fragment tab;

    /** Two friends; I am signed in and open the friend's profile from my contacts tab. */
    UserInfoActivity friendProfile(String mobile1, String mobile2) throws Exception {
        friend = d.user(mobile1, "Ivy");
        me = d.user(mobile2, "Jay");
        d.befriend(friend, me);
        tab = d.contactsTab(d.login(me));
        app.waitUntil(() -> names(tab).equals(List.of("Ivy", "共1位朋友")), "Ivy not listed: " + names(tab));
        // Position 0 is the list header, so position 1 is the only friend.
        Drive.contactList(tab).performItemClick(null, 1, 1);
        UserInfoActivity profile = (UserInfoActivity) app.next(tab.getActivity(), 0);
        // Tests read the profile's views right away, so it is returned only once loaded.
        d.loaded(profile);
        return profile;
    }

    @Test
    public void friendProfileBlacklistAndMomentsSwitches() throws Exception {
        UserInfoActivity profile = friendProfile("13805000101", "13805000102");
        // A friend's profile shows send message, and with no remark the remark field shows the
        // nickname.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_send_msg).getVisibility());
        assertEquals("Ivy", text(profile, R.id.tv_user_remarkname));
        Activity set = app.next2(profile, R.id.btn_set_more);
        assertTrue(set instanceof SetUserInfoActivity);
        // Each switch click toggles one flag in me's profile record for the friend, read through
        // flag; clicking switch_not_he_see a second time brings no_let_see from 1 back to 0.
        app.click(set, R.id.switch_not_he_see);
        app.waitUntil(() -> flag("no_let_see") == 1, "still shares my moments");
        app.click(set, R.id.switch_not_see_him);
        app.waitUntil(() -> flag("no_see") == 1, "still sees the friend's moments");
        app.click(set, R.id.switch_not_he_see);
        app.waitUntil(() -> flag("no_let_see") == 0, "sharing not turned back on");
        app.click(set, R.id.switch_jion_black_list);
        app.waitUntil(() -> flag("is_black") == 1, "not blacklisted");
        // The whole list, header and count row included, must empty once the only friend is
        // blacklisted.
        app.waitUntil(() -> names(tab).isEmpty(), "blacklisted friend still in contacts: " + names(tab));

        profile.finish();
        set.finish();
        // The tab still belongs to the main screen that opened the profile, so the blacklist
        // screen is reached from that screen's Mine tab.
        MainActivity main = (MainActivity) tab.getActivity();
        app.click(main, R.id.tab_mine);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Mine tab, settings, then the blacklist entry, taking the Mine fragment as the last one
        // in the list.
        Activity black = app.next2(d.open(tabs.get(tabs.size() - 1), R.id.tv_setting), R.id.layout_black);
        assertTrue(black instanceof BlackActivity);
        RecyclerView list = black.findViewById(R.id.rv);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "blacklist empty");
        assertEquals("Ivy", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // tv_action on the row removes the friend from the blacklist; the list empties and the
        // toast confirms it.
        row(list, 0).findViewById(R.id.tv_action).performClick();
        app.waitUntil(() -> list.getAdapter().getItemCount() == 0, "still in the blacklist");
        app.waitForToast("已移出黑名单");
        assertEquals(0, flag("is_black"));
        // After removal the friend is back in me's friend list with the nickname Ivy.
        assertEquals("Ivy", d.api(me[2], "getFriendList", "keyword", "").getJSONArray("data").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void remarkThenDeleteFriendRemovesChatContactAndRemark() throws Exception {
        UserInfoActivity profile = friendProfile("13805000111", "13805000112");
        // ll_set_mark opens GreetActivity as the remark editor; saving finishes it.
        Activity greet = app.next2(profile, R.id.ll_set_mark);
        assertTrue(greet instanceof GreetActivity);
        app.type(greet, R.id.et_content, "Sis");
        app.click(greet, R.id.tv_right_blue);
        app.waitUntil(greet::isFinishing, "remark not saved");
        d.back(profile, greet);
        assertEquals("Sis", text(profile, R.id.tv_user_remarkname));
        // Remarks are kept in MMKV under USERREMARKNAMEINFO as text holding a "chat name":"remark"
        // pair, here friend[3] mapped to Sis.
        assertTrue(MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO").contains("\"" + friend[3] + "\":\"Sis\""));
        // The backend must also keep the remark, as the alias of the first friend in me's list.
        assertEquals("Sis", d.api(me[2], "getFriendList", "keyword", "").getJSONArray("data").getJSONObject(0).getString("alias"));
        // Sending one message creates a conversation, so the delete can be shown to remove it.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", friend[3]));

        Activity set = app.next2(profile, R.id.btn_set_more);
        app.click(set, R.id.btn_delete_friend);
        d.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitForToast("删除成功");
        assertEquals(0, d.api(me[2], "getFriendList", "keyword", "").getJSONArray("data").length());
        // Seen from the friend's side, the profile record for me must read friend_delete 1.
        assertEquals(1, d.profile(friend[2], me[3]).getInt("friend_delete"));
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(friend[3]));
        // Deleting the friend removes the chat contact and the conversation with them.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(friend[3]));
        // The remark entry disappears from MMKV; absence is checked by the friend's chat name
        // alone.
        app.waitUntil(() -> !MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO").contains(friend[3]), "remark kept");
        app.waitUntil(() -> names(tab).isEmpty(), "deleted friend still in contacts: " + names(tab));
    }

    @Test
    public void clearChatHistoryWithAFriend() throws Exception {
        UserInfoActivity profile = friendProfile("13805000121", "13805000122");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", friend[3]));
        // One sent message gives the conversation exactly one message before clearing.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(friend[3]).getAllMessages().size());
        app.click(profile, R.id.tv_clear);
        // tv_clear opens a list dialog; item 0 is chosen and then a confirmation dialog follows.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        // Idling lets the confirmation dialog show before its positive button is looked up.
        app.idle(0);
        d.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Clearing the history removes the whole conversation, not only its messages.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(friend[3]));
    }

    @Test
    public void socialInfoListsCommonGroupsAndOpensTheGroupChat() throws Exception {
        friend = d.user("13805000131", "Kit");
        me = d.user("13805000132", "Lou");
        d.befriend(friend, me);
        // me creates a group through the api with the group id g13805000132 and the friend in ids,
        // so the two share exactly one group.
        d.api(me[2], "post_update", "group_emchat_id", "g13805000132", "ids", friend[3]);
        tab = d.contactsTab(d.login(me));
        // Two names means the friend plus the count row.
        app.waitUntil(() -> names(tab).size() == 2, "Kit not listed");
        Drive.contactList(tab).performItemClick(null, 1, 1);
        UserInfoActivity profile = (UserInfoActivity) app.next(tab.getActivity(), 0);
        d.loaded(profile);
        Activity social = app.next2(profile, R.id.tv_more_info);
        assertTrue(social instanceof SocialInfoActivity);
        // The social info screen must count one common group as "1个".
        assertEquals("1个", text(social, R.id.tv_num));
        Activity common = app.next2(social, R.id.layout_comment_group);
        assertTrue(common instanceof CommentGroupActivity);
        RecyclerView list = common.findViewById(R.id.rv);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 1, "no common group");
        row(list, 0).performClick();
        Activity chat = app.next(common, 0);
        assertEquals("com.hyphenate.chatuidemo.ui.ChatActivity", chat.getClass().getName());
        // Opening the common group opens ChatActivity on the group id, with the test expecting
        // chatType 2.
        assertEquals("g13805000132", chat.getIntent().getStringExtra("userId"));
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
    }

    @Test
    public void reportAStrangerWithTextAndAnImage() throws Exception {
        // bad is a stranger, never befriended, so the profile is reached through search rather
        // than the contacts tab.
        String[] bad = d.user("13805000141", "Max");
        me = d.user("13805000142", "Ned");
        // One picture file in the public DCIM folder gives the gallery picker an item to choose.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        Files.write(new File(dir, "proof.jpg").toPath(), new byte[]{1, 2, 3, 4, 5});
        Activity requests = d.open(d.contactsTab(d.login(me)), R.id.item_new_friend);
        SearchUserActivity search = (SearchUserActivity) app.next2(requests, R.id.ll_to_search);
        d.search(search, "13805000141");
        RecyclerView found = search.findViewById(R.id.rv);
        app.waitUntil(() -> ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size() == 1, "Max not found");
        row(found, 0).performClick();
        Activity profile = app.next(search, 0);
        d.loaded(profile);
        // btn_tousu on the stranger's profile opens the report screen, which takes a text and an
        // image.
        ComplaintActivity complaint = (ComplaintActivity) app.next2(profile, R.id.btn_tousu);
        app.type(complaint, R.id.et_content, "spam links");
        app.click(complaint, R.id.image);
        Activity gallery = d.started(complaint);
        assertTrue(gallery instanceof PictureSelectorActivity);
        ((ListView) find(gallery.getWindow().getDecorView())).performItemClick(null, 0, 0);
        // If choosing the item did not close the gallery, its "完成" button is clicked to finish the
        // pick.
        if (!gallery.isFinishing()) clickText(gallery.getWindow().getDecorView(), "完成");
        d.back(complaint, gallery);
        // Every shown dialog must have closed, which marks the end of the picture upload.
        app.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing), "upload did not finish");
        App.settle(); // the upload thread records the key just after closing the dialog
        app.click(complaint, R.id.ll_send);
        app.waitUntil(complaint::isFinishing, "report not sent");
        List<String> reports = app.server.reports();
        String last = reports.get(reports.size() - 1);
        // The server's last report must start with the reporter's and reported user's chat names
        // joined by " -> ", contain the text, and end with a photo path of digits, an underscore,
        // hex and dashes, and .jpg.
        assertTrue(last, last.startsWith(me[3] + " -> " + bad[3]) && last.contains("spam links") && last.matches(".*/photo/\\d+_[0-9a-f-]+\\.jpg$"));
    }

    /**
     * Reads one field of me's profile record for the friend; the checked exception is wrapped in
     * AssertionError so the call can run inside waitUntil lambdas.
     */
    int flag(String name) {
        try {
            return d.profile(me[2], friend[3]).getInt(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search returning the first ListView in the tree, the root included, or null when
     * none is found.
     */
    static View find(View v) {
        if (v instanceof ListView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text, buttons
     * included since they extend TextView; returns performClick's result, true when a click
     * listener handled it, and false if nothing matched.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
