package com.dorromex.lapu.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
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

    final App app = new App();
    final List<String> ids = new ArrayList<>();

    @Test
    public void createGroupFromFriendsRefusesAnEmptyPick() {
        MainActivity main = ownerWithFriends("13806000001", "13806000002", "13806000003");
        Activity pick = newGroup(main);
        app.click(pick, R.id.tv_right);
        app.waitForToast("建群至少需要邀请1人.");
        pickRows(pick, 0, 1);
        slowClick(pick, R.id.tv_right);
        ChatActivity chat = (ChatActivity) app.next(pick, 0);
        String em = chat.getIntent().getStringExtra("userId");
        assertEquals("3", chat.getIntent().getStringExtra("count"));
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 3));
        assertEquals("群聊", app.server.groupState(em).get("name"));
        EMMessage invite = EMClient.getInstance().chatManager().getConversation(em).getLastMessage();
        assertEquals(8700001, invite.getIntAttribute("action", 0));
        assertTrue(invite.getStringAttribute("content", "").contains(ids.get(2)));
    }

    @Test
    public void renameNoticeNicknameAndMuteAllShowOnDetails() {
        MainActivity main = ownerWithFriends("13806000011", "13806000012");
        ChatActivity chat = createGroup(main, 0);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        edit(detail, R.id.ll_name, "周末爬山");
        app.waitUntil(() -> "周末爬山".equals(sdk(em).getGroupName()) && "周末爬山".equals(app.server.groupState(em).get("name")), "not renamed");
        edit(detail, R.id.rl_notice, "周六八点集合");
        app.waitUntil(() -> "周六八点集合".equals(sdk(em).getAnnouncement()) && "周六八点集合".equals(app.server.groupState(em).get("about")), "no notice");
        edit(detail, R.id.ll_nick, "领队");
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("nicks")).contains("领队"), "no nickname");
        app.click(detail, R.id.rl_jinyan);
        app.waitUntil(() -> "2".equals(app.server.groupState(em).get("stopper")), "not all muted");
        detail.finish();
        Activity again = details(chat, "周末爬山");
        assertEquals("周六八点集合", text(again, R.id.tv_announcement));
        assertEquals("领队", text(again, R.id.tv_nick));
        assertEquals("周末爬山(2)", text(again, R.id.tv_title));
    }

    @Test
    public void inviteAndRemoveMembersFromDetails() {
        MainActivity main = ownerWithFriends("13806000021", "13806000022", "13806000023", "13806000024");
        ChatActivity chat = createGroup(main, 0, 1);
        String em = chat.getIntent().getStringExtra("userId");
        Activity detail = details(chat, "群聊");
        GridView grid = detail.findViewById(R.id.mGridView);
        grid.performItemClick(null, 3, 3); // the "+" cell after the three members
        Activity pick = app.next(detail, 0);
        pickRows(pick, 2);
        slowClick(pick, R.id.tv_right);
        result(detail, pick);
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("members")).size() == 4, "not invited");
        assertSynced(em, ids.get(0), List.of(), ids.subList(1, 4));
        app.waitUntil(() -> grid.getAdapter().getCount() == 6, "details not reloaded");
        grid.performItemClick(null, 5, 5); // the "-" cell
        Activity remove = app.next(detail, 0);
        ListView list = remove.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, "members not listed");
        int row = -1;
        for (int i = 0; i < 3; i++) if (((EaseUser) list.getAdapter().getItem(i)).getUsername().equals(ids.get(1))) row = i;
        list.performItemClick(null, row, row);
        slowClick(remove, R.id.tv_right);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        result(detail, remove);
        app.waitUntil(() -> ((List<?>) app.server.groupState(em).get("members")).size() == 3, "not removed");
        assertSynced(em, ids.get(0), List.of(), List.of(ids.get(2), ids.get(3)));
        app.waitUntil(() -> grid.getAdapter().getCount() == 5, "details not reloaded");
    }

    // ---------------------------------------------------------------- drivers

    /** Registers the owner and the friends; each friend asks the owner, who accepts them all. The owner's main screen, contacts loaded. */
    MainActivity ownerWithFriends(String owner, String... friends) {
        MainActivity main = app.register(owner, "pw", "Own" + owner.substring(9));
        ids.add(AccountUtils.getUser().getUser_emchat_name());
        for (String f : friends) {
            main = switchTo(main, f, "Fr" + f.substring(9), true);
            ids.add(AccountUtils.getUser().getUser_emchat_name());
            Activity add = open(contactsTab(main), R.id.iv_to_search);
            app.type(add, R.id.edit_note, owner);
            app.click(add, R.id.search);
            app.waitUntil(() -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE, "owner not found");
            Activity apply = app.next2(add, R.id.indicator);
            app.click(apply, R.id.tv_right_blue);
            app.waitForToast("好友申请已发送");
            add.finish();
        }
        main = switchTo(main, owner, null, false);
        Fragment tab = contactsTab(main);
        Activity requests = open(tab, R.id.item_new_friend);
        RecyclerView list = requests.findViewById(R.id.newfriend_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == friends.length, "requests not listed");
        for (int i = 0; i < friends.length; i++) {
            int n = i;
            row(list, i).findViewById(R.id.btn_agree_add).performClick();
            app.waitUntil(() -> "已添加".equals(((TextView) row(list, n).findViewById(R.id.btn_agree_add)).getText().toString()), "not accepted");
        }
        requests.finish();
        ListView contacts = ((com.dorromex.lapu.widget.EaseContactList) tab.getView().findViewById(R.id.contact_list)).getListView();
        app.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == friends.length + 2, "friends not in contacts");
        return main;
    }

    /** Logs out through Mine, settings, quit, then registers or logs in another user. */
    MainActivity switchTo(MainActivity main, String mobile, String nick, boolean register) {
        app.click(main, R.id.tab_mine);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        Activity settings = open(tabs.get(tabs.size() - 1), R.id.tv_setting);
        app.click(settings, R.id.layout_quit);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.next(settings, 0) instanceof LoginActivity2);
        main.finish();
        settings.finish();
        return register ? app.register(mobile, "pw", nick) : app.login(mobile, "pw");
    }

    Fragment contactsTab(MainActivity main) {
        app.click(main, R.id.tab_contact);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyContactListFragment) return f;
        throw new AssertionError("no contacts tab");
    }

    /** Creates a group with the friends in these rows of the pick list; the group chat it opens. */
    ChatActivity createGroup(MainActivity main, int... rows) {
        Activity pick = newGroup(main);
        pickRows(pick, rows);
        slowClick(pick, R.id.tv_right);
        return (ChatActivity) app.next(pick, 0);
    }

    /** The group details from the chat's title bar, once loaded with this name. */
    Activity details(ChatActivity chat, String name) {
        Activity detail = app.next2(chat, R.id.ease_title_right);
        assertTrue(detail instanceof GroupDetailActivity);
        app.waitUntil(() -> name.equals(text(detail, R.id.tv_group_name)), "details not loaded");
        return detail;
    }

    /** Opens an edit screen from the details, types the text, saves and hands the result back. */
    void edit(Activity detail, int id, String value) {
        Activity edit = app.next2(detail, id);
        app.type(edit, R.id.mEditText, value);
        app.click(edit, R.id.tv_right_blue);
        result(detail, edit);
    }

    /** Gives a finished screen's result to the screen that started it for a result. */
    void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.idle(0);
    }

    static EMGroup sdk(String em) {
        try {
            return EMClient.getInstance().groupManager().getGroupFromServer(em);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Chat tab, "+", "发起群聊". */
    Activity newGroup(MainActivity main) {
        app.click(main, R.id.tab_message);
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ConversationListFragment) tab = f;
        tab.getView().findViewById(R.id.iv_btn_add).performClick();
        PopupWindow pop = shadowOf(app.application).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_1).performClick();
        Activity pick = app.next(main, 0);
        assertTrue(pick instanceof GroupPickContactsActivity);
        return pick;
    }

    /** Ticks rows of a pick list once it has loaded. */
    void pickRows(Activity pick, int... rows) {
        ListView list = pick.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows[rows.length - 1], "pick list not loaded");
        for (int r : rows) list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
    }

    /** The backend's group and the chat SDK stand-in's group have this owner, these admins and other members. */
    void assertSynced(String em, String owner, List<String> admins, List<String> members) {
        Map<String, Object> s = app.server.groupState(em);
        List<String> all = new ArrayList<>(List.of(owner));
        all.addAll(admins);
        all.addAll(members);
        assertEquals(owner, s.get("owner"));
        assertEquals(admins, s.get("admins"));
        assertEquals(new java.util.HashSet<>(all), new java.util.HashSet<>((List<?>) s.get("members")));
        EMGroup g = sdk(em);
        assertEquals(owner, g.getOwner());
        assertEquals(admins, g.getAdminList());
        assertEquals(new java.util.HashSet<>(members), new java.util.HashSet<>(g.getMembers()));
    }

    /** A click a second after the last one (FastClickUtil drops quicker repeats, by the wall clock). */
    void slowClick(Activity screen, int id) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        app.click(screen, id);
    }

    Activity open(Fragment tab, int id) {
        if (!tab.getView().findViewById(id).performClick()) throw new AssertionError("no click handler");
        return app.next(tab.getActivity(), 0);
    }

    void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        app.idle(0);
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
