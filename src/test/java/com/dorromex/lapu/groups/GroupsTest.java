/*
 * Tests group features through the app's own screens: creating a group from friends, editing its
 * details, inviting and removing members, admins and ownership, copying and dissolving, joining by
 * QR code with and without approval, and the My Groups list. ownerWithFriends registers an owner
 * and friends and makes them friends through the request flow, filling ids with their chat user
 * names in creation order: ids[0] is the owner, then each friend in argument order. assertSynced
 * then compares the backend's group state with EMClient's group from the server for owner, admins
 * and members. switchTo changes the signed-in account, and the @After settle waits for running
 * OkGo calls so no answer arrives after a sign-out.
 */
package com.dorromex.lapu.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import com.dorromex.lapu.ui.main.contact.GroupNotifyActivity;
import com.dorromex.lapu.ui.main.contact.GroupQrCodeActivity;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.lapu.App;
import com.lzy.okgo.OkGo;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.GroupDetailActivity;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupPickContactsActivity;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Group jobs from the launcher: friends made through the app, groups on the backend replacement and the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * JUnit creates a fresh test instance per method, so app and ids never carry over between
     * tests.
     */
    final App app = new App();
    /**
     * Chat user names in creation order; filled only by ownerWithFriends.
     */
    final List<String> ids = new ArrayList<>();

    @Test
    public void createGroupFromFriendsRefusesAnEmptyPick() {
        MainActivity main = ownerWithFriends("13806000001", "13806000002", "13806000003");
        Activity pick = newGroup(main);
        // Confirming with nobody ticked must be refused with a toast and stay on the pick screen.
        app.click(pick, R.id.tv_right);
        app.waitForToast("建群至少需要邀请1人.");
        pickRows(pick, 0, 1);
        // The confirm button was clicked moments before, so a plain click here could be dropped.
        slowClick(pick, R.id.tv_right);
        ChatActivity chat = (ChatActivity) app.next(pick, 0);
        String em = chat.getIntent().getStringExtra("userId");
        // Rows 0 and 1 plus the owner give a count of "3".
        assertEquals("3", chat.getIntent().getStringExtra("count"));
        // Owner ids[0], no admins, members ids[1] and ids[2]; subList(1, 3) covers indices 1 and
        // 2.
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 3));
        // A group created without a name is named "群聊" on the backend.
        assertEquals("群聊", app.server.groupState(em).get("name"));
        EMMessage invite = EMClient.getInstance().chatManager().getConversation(em).getLastMessage();
        // The group's last message must be the invitation, with action attribute 8700001 and
        // content naming ids[2].
        assertEquals(8700001, invite.getIntAttribute("action", 0));
        assertTrue(invite.getStringAttribute("content", "").contains(ids.get(2)));
    }

    @Test
    public void renameNoticeNicknameAndMuteAllShowOnDetails() {
        MainActivity main = ownerWithFriends("13806000011", "13806000012");
        // A group of the owner and one friend, from pick row 0.
        ChatActivity chat = createGroup(main, 0);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        edit(detail, R.id.ll_name, "周末爬山");
        // Renaming must reach both EMClient's group and the backend state before the next edit
        // starts.
        app.waitUntil(() -> "周末爬山".equals(sdk(em).getGroupName()) && "周末爬山".equals(app.server.groupState(em).get("name")), "not renamed");
        edit(detail, R.id.rl_notice, "周六八点集合");
        app.waitUntil(() -> "周六八点集合".equals(sdk(em).getAnnouncement()) && "周六八点集合".equals(app.server.groupState(em).get("about")), "no notice");
        edit(detail, R.id.ll_nick, "领队");
        // The group nickname shows up in the backend's nicks list.
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("nicks")).contains("领队"), "no nickname");
        app.click(detail, R.id.rl_jinyan);
        // Clicking rl_jinyan must set the backend's stopper field to "2".
        app.waitUntil(() -> "2".equals(app.server.groupState(em).get("stopper")), "not all muted");
        detail.finish();
        // Reopening the details checks that the edits survive a reload, waiting until the new name
        // shows.
        Activity again = details(chat, "周末爬山");
        assertEquals("周六八点集合", text(again, R.id.tv_announcement));
        assertEquals("领队", text(again, R.id.tv_nick));
        // The title is the name plus the member count: the owner and one friend make (2).
        assertEquals("周末爬山(2)", text(again, R.id.tv_title));
    }

    @Test
    public void inviteAndRemoveMembersFromDetails() {
        MainActivity main = ownerWithFriends("13806000021", "13806000022", "13806000023", "13806000024");
        // Owner plus ids[1] and ids[2]; ids[3], the fourth account, stays outside to be invited.
        ChatActivity chat = createGroup(main, 0, 1);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        GridView grid = detail.findViewById(R.id.mGridView);
        grid.performItemClick(null, 3, 3); // the "+" cell after the three members
        Activity pick = app.next(detail, 0);
        // Row 2 is ids[3], the only friend not in the group, as the added list below confirms.
        pickRows(pick, 0, 2); // row 0 is a member already: it can't be picked
        ListView friends = pick.findViewById(R.id.list);
        // The friend nicknames are "Fr" plus the last two digits of the phone, so "Fr22" matches
        // only ids[1].
        app.type(pick, R.id.et_seach, "Fr22"); // a search that hides the pick
        app.waitUntil(() -> friends.getAdapter().getCount() == 1, "search not applied");
        slowClick(pick, R.id.tv_right);
        // The pick screen's result still holds the hidden pick: one user, ids[3].
        List<EaseUser> added = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("addmembers");
        assertEquals(1, added.size());
        assertEquals(ids.get(3), added.get(0).getUsername());
        // The pick screen was started for a result, so its result is handed to the details screen,
        // which invites the user.
        result(detail, pick);
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("members")).size() == 4, "not invited");
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 4));
        // The grid shows one cell per member plus "+" and "-": four members give 6, where three
        // gave "+" at index 3.
        app.waitUntil(() -> grid.getAdapter().getCount() == 6, "details not reloaded");
        grid.performItemClick(null, 5, 5); // the "-" cell
        Activity remove = app.next(detail, 0);
        ListView list = remove.findViewById(R.id.list);
        // The remove list holds the three members other than the owner, ids[1] to ids[3].
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, "members not listed");
        int row = -1;
        // List order is not assumed; the loop looks for the row holding ids[1].
        for (int i = 0; i < 3; i++) if (((EaseUser) list.getAdapter().getItem(i)).getUsername().equals(ids.get(1))) row = i;
        list.performItemClick(null, row, row);
        // Typing another row's nickname filters the list down to one row and hides the ticked one.
        app.type(remove, R.id.et_seach, ((EaseUser) list.getAdapter().getItem(row == 0 ? 1 : 0)).getNickname()); // hides the pick
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "search not applied");
        slowClick(remove, R.id.tv_right);
        // Removing asks for confirmation before the result is handed back.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        result(detail, remove);
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("members")).size() == 3, "not removed");
        // After removing ids[1] the members are ids[2] and ids[3].
        assertSynced(em, ids.get(0), List.of(), List.of(ids.get(2), ids.get(3)));
        // Three members plus "+" and "-" give 5 cells.
        app.waitUntil(() -> grid.getAdapter().getCount() == 5, "details not reloaded");
    }

    @Test
    public void addAndRemoveAdminTransferOwnershipThenQuit() {
        MainActivity main = ownerWithFriends("13806000031", "13806000032", "13806000033");
        ChatActivity chat = createGroup(main, 0, 1);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        Activity manage = app.next2(detail, R.id.tv_manage);
        Activity admins = app.next2(manage, R.id.tv_admin);
        // The admins screen shows a dialog while it loads; the add button is used only after it
        // closes.
        app.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), "admins not loaded");
        Activity add = app.next2(admins, R.id.ll_1);
        pickUser(add, ids.get(1));
        app.click(add, R.id.btn_save);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(add::isFinishing, "admin not added");
        // Making ids[1] admin moves it from members to admins on both sides; the owner stays
        // ids[0].
        assertSynced(em, ids.get(0), List.of(ids.get(1)), List.of(ids.get(2)));
        ListView adminList = admins.findViewById(R.id.mListView);
        app.waitUntil(() -> adminList.getAdapter().getCount() == 1, "admin not listed");
        // tv_right_blue is clicked before the row's tv_action, which removes the admin after
        // confirmation.
        app.click(admins, R.id.tv_right_blue);
        // getView builds the row directly, so no layout pass is needed to reach tv_action.
        adminList.getAdapter().getView(0, null, adminList).findViewById(R.id.tv_action).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both the screen's list and EMClient's admin list must empty before checking sync.
        app.waitUntil(() -> adminList.getAdapter().getCount() == 0 && sdk(em).getAdminList().isEmpty(), "admin not removed");
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 3));
        admins.finish();
        Activity transfer = app.next2(manage, R.id.tv_owner);
        pickUser(transfer, ids.get(2));
        app.click(transfer, R.id.btn_save);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(transfer::isFinishing, "not transferred");
        // After the transfer ids[2] owns the group, and ids[0] and ids[1] are members.
        assertSynced(em, ids.get(2), List.of(), ids.subList(0, 2));
        manage.finish();
        detail.finish();
        Activity again = details(chat, "群聊");
        // The former owner is now an ordinary member, so the details' bottom button reads "删除并退出".
        assertEquals("删除并退出", text(again, R.id.btn_create));
        app.click(again, R.id.btn_create);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(again::isFinishing, "not quit");
        // After ids[0] quits, only ids[1] is left as a member under the owner ids[2].
        assertSynced(em, ids.get(2), List.of(), List.of(ids.get(1)));
        // Quitting also removes the group from EMClient's local groups.
        assertEquals(null, EMClient.getInstance().groupManager().getGroup(em));
    }

    @Test
    public void copyTheGroupThenDissolveIt() {
        MainActivity main = ownerWithFriends("13806000041", "13806000042", "13806000043");
        ChatActivity chat = createGroup(main, 0, 1);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        edit(detail, R.id.ll_name, "读书会");
        app.waitUntil(() -> "读书会".equals(app.server.groupState(em).get("name")), "not renamed");
        detail.finish();
        // The details are reopened so the manage screen works from the renamed group.
        detail = details(chat, "读书会");
        // The copy is expected to be added at the end of EMClient's group list, so the count
        // before it gives its index.
        int before = EMClient.getInstance().groupManager().getAllGroups().size();
        Activity manage = app.next2(detail, R.id.tv_manage);
        app.click(manage, R.id.tv_copy);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil(() -> EMClient.getInstance().groupManager().getAllGroups().size() == before + 1, "no copy in the chat service");
        String copy = EMClient.getInstance().groupManager().getAllGroups().get(before).getGroupId();
        // The copy's id comes from EMClient; the backend registers it afterwards, hence the wait.
        app.waitUntil(() -> app.server.groupState(copy) != null, "copy not registered");
        assertEquals("读书会", app.server.groupState(copy).get("name"));
        // The copy keeps the name, the owner and the members.
        assertSynced(copy, ids.get(0), List.of(), ids.subList(1, 3));
        // The manage screen's progress dialog must close once copying ends.
        app.waitUntil(() -> !((BaseActivity) manage).progressDialog.isShowing(), "copy spinner stays");
        app.click(manage, R.id.ll_back);
        assertTrue(manage.isFinishing());
        // The owner's bottom button reads "解散该群".
        assertEquals("解散该群", text(detail, R.id.btn_create));
        app.click(detail, R.id.btn_create);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // detail is reassigned above and so cannot be captured by a lambda; this final copy is
        // used instead.
        Activity gone = detail;
        app.waitUntil(() -> gone.isFinishing() && chat.isFinishing(), "not dissolved");
        // Dissolving removes the group from the backend and from EMClient's local groups.
        assertEquals(null, app.server.groupState(em));
        assertEquals(null, EMClient.getInstance().groupManager().getGroup(em));
        // The copy is untouched by the dissolve.
        assertSynced(copy, ids.get(0), List.of(), ids.subList(1, 3));
    }

    @Test
    public void qrCardJoinRequestIsApprovedInGroupNotices() throws Exception {
        MainActivity main = ownerWithFriends("13806000051", "13806000052", "13806000053");
        ChatActivity chat = createGroup(main, 0);
        String em = chat.getIntent().getStringExtra("userId");
        Activity card = app.next2(details(chat, "群聊"), R.id.tv_qrcode);
        assertTrue(card instanceof GroupQrCodeActivity);
        // The QR card screen is checked before switching away, with the group's name shown.
        app.waitUntil(() -> "群聊".equals(text(card, R.id.tv_name)), "card not shown");
        // 13806000053 is ids[2], a friend left out of the group, which was created with pick row 0
        // only.
        main = switchTo(main, "13806000053", null, false);
        joinByCode(main, em);
        // With approval on, the request changes nothing: the members are still only ids[1].
        assertSynced(em, ids.get(0), List.of(), List.of(ids.get(1)));

        main = switchTo(main, "13806000051", null, false);
        // The notice message is put into the chat manager directly so that a "群通知" conversation
        // appears in the chat tab.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT); // the service's notice of the request
        notice.setFrom("群通知");
        notice.addBody(new EMTextMessageBody("Fr0053申请加入群聊"));
        EMClient.getInstance().chatManager().receiveMessage(notice);
        ListView list = messageTab(main).getView().findViewById(R.id.list);
        app.waitUntil(() -> position(list, "群通知") >= 0, "no group notices listed");
        // The conversation's position is looked up again at click time rather than reusing the one
        // found in the wait.
        list.performItemClick(null, position(list, "群通知"), 0);
        Activity notices = app.next(main, 0);
        assertTrue(notices instanceof GroupNotifyActivity);
        RecyclerView rv = notices.findViewById(R.id.group_recycle);
        // The notices screen must list two items before row 0 is used.
        app.waitUntil(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2, "request not listed");
        // guan_fang_identify on the first notice approves the request, which brings the member
        // count to 3.
        row(rv, 0).findViewById(R.id.guan_fang_identify).performClick();
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("members")).size() == 3, "not approved");
        // Approval adds ids[2] next to ids[1].
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 3));
    }

    @Test
    public void myGroupsOpensTheChatMembersListMuteAndClearHistory() {
        MainActivity main = ownerWithFriends("13806000061", "13806000062", "13806000063");
        String em = createGroup(main, 0, 1).getIntent().getStringExtra("userId");
        Activity mine = open(contactsTab(main), R.id.item_group_chat);
        RecyclerView groups = mine.findViewById(R.id.group_recycle);
        // The owner's group list must hold exactly the newly created group.
        app.waitUntil(() -> groups.getAdapter() != null && ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().size() == 1, "group not listed");
        row(groups, 0).performClick();
        ChatActivity chat = (ChatActivity) app.next(mine, 0);
        assertEquals(em, chat.getIntent().getStringExtra("userId"));
        Activity detail = details(chat, "群聊");
        Activity members = app.next2(detail, R.id.tv_look);
        RecyclerView list = members.findViewById(R.id.rv_main);
        // At least three entries: the owner and the two friends.
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, "members not listed");
        members.finish();
        app.click(detail, R.id.mswitch);
        // The switch is tested through its shown state, read from EaseSwitchButton.
        app.waitUntil(() -> ((com.hyphenate.easeui.widget.EaseSwitchButton) detail.findViewById(R.id.mswitch)).isSwitchOpen(), "not muted");
        // The group's conversation already has messages, so clearing it can be checked.
        assertTrue(EMClient.getInstance().chatManager().getConversation(em).getAllMessages().size() > 0);
        app.click(detail, R.id.tv_clear);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Clearing the history removes the group's conversation from EMClient.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(em));
    }

    @Test
    public void withJoinApprovalOffAQrJoinIsImmediate() throws Exception {
        MainActivity main = ownerWithFriends("13806000071", "13806000072", "13806000073");
        ChatActivity chat = createGroup(main, 0);
        String em = chat.getIntent().getStringExtra("userId");
        Activity manage = app.next2(details(chat, "群聊"), R.id.tv_manage);
        app.click(manage, R.id.rl_group_msg);
        // rl_group_msg on the manage screen must set the backend's auther field to "1".
        app.waitUntil(() -> "1".equals(app.server.groupState(em).get("auther")), "approval not turned off");
        main = switchTo(main, "13806000073", null, false);
        joinByCode(main, em);
        // With approval off, ids[2] is in the group once EMClient knows it, with no owner action.
        app.waitUntil(() -> EMClient.getInstance().groupManager().getGroup(em) != null, "not joined");
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 3));
    }

    // ---------------------------------------------------------------- drivers

    /** Lets the screens' last requests answer while their user is still signed in. */
    @After
    public void settle() {
        // Waits until OkGo's OkHttp dispatcher has no running call, then runs the queued main
        // thread work that the answers posted; switchTo also calls this before a sign-out.
        app.waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0, "requests still running");
        app.idle(0);
    }

    /** Scans the group's QR code (its picture from the server) from the contacts tab and asks to join. */
    void joinByCode(MainActivity main, String em) throws Exception {
        // The group's QR picture is downloaded from the server root into a temporary file that
        // will play the picked image.
        File code = File.createTempFile("group", ".png");
        try (InputStream in = new URL(app.server.root() + "qr/group/" + em + ".png").openStream()) {
            Files.copy(in, code.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The contacts tab's "+" opens a popup whose tv_3 entry starts the scan screen from main.
        contactsTab(main).getView().findViewById(R.id.iv_btn_add).performClick();
        shadowOf(app.application).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        Activity capture = app.next(main, 0);
        // tv_xc starts a picker from the scan screen; its result is replaced by the downloaded
        // file's Uri.
        app.click(capture, R.id.tv_xc);
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        // The scan screen's result is passed back to main the same way, and main then opens the
        // group it decoded.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Activity group = app.next(main, 0);
        assertTrue(group instanceof GroupSimpleDetailActivity);
        // The join button shows once the group has loaded.
        app.waitUntil(() -> group.findViewById(R.id.btn_add_to_group).getVisibility() == View.VISIBLE, "group not shown");
        app.click(group, R.id.btn_add_to_group);
        app.waitForToast("已发送入群申请");
    }

    /**
     * Returns the list index of the conversation with this id, or -1 when none matches; the loop
     * condition checks the adapter each round, so a missing adapter also gives -1.
     */
    static int position(ListView list, String conversation) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((EMConversation) list.getAdapter().getItem(i)).conversationId().equals(conversation)) return i;
        }
        return -1;
    }

    /** Ticks the member with this chat user name in a member pick list once it has loaded. */
    void pickUser(Activity screen, String user) {
        // Members are matched by chat user name, so list order does not matter.
        ListView list = screen.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, "members not listed");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((EaseUser) list.getAdapter().getItem(i)).getUsername().equals(user)) {
                // getView builds the row before the item click, which hands it to the click
                // listener.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(user + " not listed");
    }

    /** Registers the owner and the friends; each friend asks the owner, who accepts them all. The owner's main screen, contacts loaded. */
    MainActivity ownerWithFriends(String owner, String... friends) {
        // Nicknames use the last two digits of the phone: 13806000021 gives Own21, and friends are
        // named the same way with "Fr".
        MainActivity main = app.register(owner, "pw", "Own" + owner.substring(9));
        ids.add(AccountUtils.getUser().getUser_emchat_name());
        for (String f : friends) {
            // Each friend registers, which signs out the previous account, then sends the owner a
            // request found by the owner's phone.
            main = switchTo(main, f, "Fr" + f.substring(9), true);
            ids.add(AccountUtils.getUser().getUser_emchat_name());
            Activity add = open(contactsTab(main), R.id.iv_to_search);
            app.type(add, R.id.edit_note, owner);
            app.click(add, R.id.search);
            app.waitUntil(() -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE, "owner not found");
            Activity apply = app.next2(add, R.id.indicator);
            app.click(apply, R.id.tv_right_blue);
            app.waitForToast("好友申请已发送");
            // The add screen is finished before the next switch, so main is the screen left
            // behind.
            add.finish();
        }
        // The owner signs in last and sees one request per friend.
        main = switchTo(main, owner, null, false);
        Fragment tab = contactsTab(main);
        Activity requests = open(tab, R.id.item_new_friend);
        RecyclerView list = requests.findViewById(R.id.newfriend_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == friends.length, "requests not listed");
        for (int i = 0; i < friends.length; i++) {
            // The loop index is copied into n because the lambda needs a final value.
            int n = i;
            row(list, i).findViewById(R.id.btn_agree_add).performClick();
            app.waitUntil(() -> "已添加".equals(((TextView) row(list, n).findViewById(R.id.btn_agree_add)).getText().toString()), "not accepted");
        }
        requests.finish();
        ListView contacts = ((com.dorromex.lapu.widget.EaseContactList) tab.getView().findViewById(R.id.contact_list)).getListView();
        // The contacts list has a header row and a count row besides the friends: three friends
        // give 5.
        app.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == friends.length + 2, "friends not in contacts");
        return main;
    }

    /** Logs out through Mine, settings, quit, then registers or logs in another user. */
    MainActivity switchTo(MainActivity main, String mobile, String nick, boolean register) {
        app.click(main, R.id.tab_mine);
        settle(); // the Mine tab's profile request answers before the user leaves (an answer after logout finds no user)
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        Activity settings = open(tabs.get(tabs.size() - 1), R.id.tv_setting);
        app.click(settings, R.id.layout_quit);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.next(settings, 0) instanceof LoginActivity2);
        main.finish();
        settings.finish();
        // Every account here shares the password "pw"; nick is used only when registering.
        return register ? app.register(mobile, "pw", nick) : app.login(mobile, "pw");
    }

    Fragment contactsTab(MainActivity main) {
        app.click(main, R.id.tab_contact);
        // The first MyContactListFragment in the manager is taken after the tab click.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyContactListFragment) return f;
        throw new AssertionError("no contacts tab");
    }

    /** Creates a group with the friends in these rows of the pick list; the group chat it opens. */
    ChatActivity createGroup(MainActivity main, int... rows) {
        Activity pick = newGroup(main);
        // pickRows must get at least one row, and its last argument must be the largest, since
        // only that one is checked against the loaded count.
        pickRows(pick, rows);
        // The slow click follows straight after the ticks, which is why a delay is needed.
        slowClick(pick, R.id.tv_right);
        return (ChatActivity) app.next(pick, 0);
    }

    /** The group details from the chat's title bar, once loaded with this name. */
    Activity details(ChatActivity chat, String name) {
        Activity detail = app.next2(chat, R.id.ease_title_right);
        assertTrue(detail instanceof GroupDetailActivity);
        // Waiting for the name also waits out a reload after a rename, since an older name would
        // not match.
        app.waitUntil(() -> name.equals(text(detail, R.id.tv_group_name)), "details not loaded");
        return detail;
    }

    /** Opens an edit screen from the details, types the text, saves and hands the result back. */
    void edit(Activity detail, int id, String value) {
        Activity edit = app.next2(detail, id);
        // Every edit screen here shares the mEditText field and the tv_right_blue save button.
        app.type(edit, R.id.mEditText, value);
        app.click(edit, R.id.tv_right_blue);
        result(detail, edit);
    }

    /** Gives a finished screen's result to the screen that started it for a result. */
    void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult finds the parent's request by the intent the child was started with;
        // idling runs what the parent does with the result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.idle(0);
    }

    static EMGroup sdk(String em) {
        try {
            // Asks EMClient for the group from the server; exceptions become AssertionError so the
            // call works inside lambdas.
            return EMClient.getInstance().groupManager().getGroupFromServer(em);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Fragment messageTab(MainActivity main) {
        app.click(main, R.id.tab_message);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ConversationListFragment) return f;
        throw new AssertionError("no chat tab");
    }

    /** Chat tab, "+", "发起群聊". */
    Activity newGroup(MainActivity main) {
        // The chat tab's "+" popup; its tv_1 entry starts the group contact pick.
        messageTab(main).getView().findViewById(R.id.iv_btn_add).performClick();
        PopupWindow pop = shadowOf(app.application).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_1).performClick();
        Activity pick = app.next(main, 0);
        assertTrue(pick instanceof GroupPickContactsActivity);
        return pick;
    }

    /** Ticks rows of a pick list once it has loaded. */
    void pickRows(Activity pick, int... rows) {
        ListView list = pick.findViewById(R.id.list);
        // The list must have loaded past the last requested row before any row is ticked.
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows[rows.length - 1], "pick list not loaded");
        for (int r : rows) list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
    }

    /** The backend's group and the chat SDK stand-in's group have this owner, these admins and other members. */
    void assertSynced(String em, String owner, List<String> admins, List<String> members) {
        Map<String, Object> s = app.server.groupState(em);
        // The backend lists the owner and admins among its members, so the expected member set is
        // all three groups combined.
        List<String> all = new ArrayList<>(List.of(owner));
        all.addAll(admins);
        all.addAll(members);
        assertEquals(owner, s.get("owner"));
        // Admins are compared as lists, so their order matters, and an empty list must match
        // exactly.
        assertEquals(admins, s.get("admins"));
        assertEquals(new java.util.HashSet<>(all), new java.util.HashSet<>((List<?>) s.get("members")));
        EMGroup g = sdk(em);
        assertEquals(owner, g.getOwner());
        assertEquals(admins, g.getAdminList());
        // EMClient's getMembers is compared without the owner and admins: owner ids[0] and members
        // ids[1], ids[2] expect only ids[1] and ids[2].
        assertEquals(new java.util.HashSet<>(members), new java.util.HashSet<>(g.getMembers()));
    }

    /** A click a second after the last one (FastClickUtil drops quicker repeats, by the wall clock). */
    void slowClick(Activity screen, int id) {
        try {
            // 1100 ms keeps the click more than a second after any earlier one.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        app.click(screen, id);
    }

    Activity open(Fragment tab, int id) {
        // performClick returns false when the view has no click listener, which fails the test
        // here instead of waiting on a screen that never opens.
        if (!tab.getView().findViewById(id).performClick()) throw new AssertionError("no click handler");
        return app.next(tab.getActivity(), 0);
    }

    void dialogButton(int which) {
        Dialog d = null; // the question on screen; a request's progress dialog may have opened after it
        // The last shown dialog that is still showing and is not a ProgressDialog is taken; none
        // leaves d null.
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing() && !(x instanceof android.app.ProgressDialog)) d = x;
        // Both the androidx and the platform AlertDialog appear in the app, and each type gives
        // its button through its own method.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        app.idle(0);
    }

    static View row(RecyclerView rv, int position) {
        // A 1080 by 1920 measure and layout makes the adapter bind rows, so the view holder
        // exists; a position not laid out gives no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
