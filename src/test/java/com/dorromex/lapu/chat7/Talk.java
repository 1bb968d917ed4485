package com.dorromex.lapu.chat7;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.widget.EaseContactList;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Drivers of the chat tests: users, friends, the chat screen reached from a friend's profile, its menus and rows. */
class Talk {

    final App app = new App();
    MainActivity main;

    /** Registers a user on a fresh install; returns mobile, password, token, user id, chat user name. */
    String[] user(String mobile, String nick) {
        App.freshInstall();
        app.register(mobile, "pw" + mobile, nick).finish();
        return new String[]{mobile, "pw" + mobile, AccountUtils.getUserToken(), AccountUtils.getUserId(),
                AccountUtils.getUser().getUser_emchat_name()};
    }

    /** A fresh install where this user logs in. */
    MainActivity login(String[] user) {
        App.freshInstall();
        return main = app.login(user[0], user[1]);
    }

    /** a asks b to be friends from another device, b accepts there. */
    void befriend(String[] a, String[] b) throws Exception {
        api(a[2], "getUspost_apply_friendrInfo", "user_id", b[3], "msg", "hi", "type", "1");
        String id = api(b[2], "getNewFriendList").getJSONArray("data").getJSONObject(0).getString("id");
        api(b[2], "reviewed_friends", "id", id, "state", "1");
    }

    /** Calls the backend as another client would. */
    JSONObject api(String token, String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.root() + "api/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        return new JSONObject(b.toString("UTF-8"));
    }

    Fragment contactsTab() {
        app.click(main, R.id.tab_contact);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyContactListFragment) return f;
        throw new AssertionError("no contacts tab");
    }

    /** Contacts tab, the friend's row: the friend's profile, loaded. */
    UserInfoActivity profile(String nick) {
        Fragment tab = contactsTab();
        ListView list = ((EaseContactList) tab.getView().findViewById(R.id.contact_list)).getListView();
        int[] at = {-1};
        app.waitUntil(() -> {
            for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object u = list.getAdapter().getItem(i);
                if (u instanceof EaseUser && nick.equals(((EaseUser) u).getNickname())) at[0] = i;
            }
            return at[0] > 0;
        }, nick + " not in contacts");
        list.performItemClick(null, at[0], at[0]);
        UserInfoActivity profile = (UserInfoActivity) app.next(main, 0);
        app.waitUntil(() -> nick.equals(text(profile, R.id.tv_user_remarkname)), "profile not loaded");
        return profile;
    }

    /** Contacts tab, the friend's profile, "send message": the chat with the friend. */
    ChatActivity chatWith(String nick) {
        return (ChatActivity) app.next2(profile(nick), R.id.ll_send_msg);
    }

    /** Taps an item of the chat's "+" menu. */
    void menu(Activity chat, String name) {
        GridView grid = App.find(chat.getWindow().getDecorView(), EaseChatExtendMenu.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item).getText().toString())) {
                item.performClick();
                app.idle(0);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** The screen a screen (or its fragment) started last. */
    Activity started(Activity from) {
        Intent[] i = new Intent[1];
        app.waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null, "nothing started");
        return app.start(i[0]);
    }

    /** The intent a screen (or its fragment) started last, for another app. */
    Intent startedIntent(Activity from) {
        Intent[] i = new Intent[1];
        app.waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null, "nothing started");
        return i[0];
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        result(from, child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Answers the latest start for a result of a screen, as the started app would; the answer goes
     * through the screen's result registry, where its fragments' requests are kept.
     */
    void result(Activity from, Intent started, int code, Intent data) {
        ShadowActivity.IntentForResult r = null;
        for (ShadowActivity.IntentForResult x; (x = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (x.intent.filterEquals(started)) r = x;
        }
        if (r == null || !((androidx.activity.ComponentActivity) from).getActivityResultRegistry().dispatchResult(r.requestCode, code, data)) {
            shadowOf(from).receiveResult(r == null ? started : r.intent, code, data);
        }
        app.idle(0);
    }

    /** Picks an item of the latest list dialog. */
    void dialogItem(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = ((androidx.appcompat.app.AlertDialog) d).getListView();
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
        app.idle(0);
    }

    /** The messages the chat shows, oldest first. */
    static List<EMMessage> shown(ChatActivity chat) {
        EaseChatMessageList ml = chat.findViewById(R.id.message_list);
        ml.refresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<EMMessage> out = new java.util.ArrayList<>();
        ListView lv = ml.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add((EMMessage) lv.getAdapter().getItem(i));
        return out;
    }

    static EMMessage last(ChatActivity chat) {
        List<EMMessage> all = shown(chat);
        return all.get(all.size() - 1);
    }

    /** The row the chat draws for a message. */
    static View row(ChatActivity chat, EMMessage m) {
        EaseChatMessageList ml = chat.findViewById(R.id.message_list);
        ListView lv = ml.getListView();
        List<EMMessage> all = shown(chat);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getMsgId().equals(m.getMsgId())) return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("message not in the chat");
    }

    /** Long-presses a message's bubble: the context menu it opens. */
    Activity longPress(ChatActivity chat, EMMessage m) {
        row(chat, m).findViewById(R.id.bubble).performLongClick();
        app.idle(0);
        return started(chat);
    }

    /** Picks an entry of the context menu and hands its answer to the chat. */
    void pick(ChatActivity chat, Activity menu, String entry) {
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (entry.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                back(chat, menu);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** A message arriving from a friend, as the chat service delivers it. */
    static EMMessage receive(EMMessage m, String from) {
        m.setFrom(from);
        EMClient.getInstance().chatManager().receiveMessage(m);
        return m;
    }

    static EMConversation conversation(String id) {
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
