package com.dorromex.lapu.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.widget.EaseContactList;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.RSAUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Drivers the chat tests share: users, friends, the message tab and the chat screen. */
class ChatDrive {

    final App app = new App();

    /** A user registered through the app: mobile, password, token, user id, chat name, nickname. */
    String[] user(String mobile, String nick) {
        settle();
        App.freshInstall();
        app.register(mobile, "pw" + mobile, nick).finish();
        return new String[]{mobile, "pw" + mobile, AccountUtils.getUserToken(), AccountUtils.getUserId(),
                AccountUtils.getUser().getUser_emchat_name(), nick};
    }

    /** A fresh install where this user logs in and looks at the contacts tab once (which caches the friends' names). */
    MainActivity login(String[] user) {
        settle();
        App.freshInstall();
        MainActivity main = app.login(user[0], user[1]);
        ListView contacts = contactList(contactsTab(main));
        app.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 1, "no contacts listed");
        return main;
    }

    Fragment contactsTab(MainActivity main) {
        app.click(main, R.id.tab_contact);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyContactListFragment) return f;
        throw new AssertionError("no contacts tab");
    }

    static ListView contactList(Fragment tab) {
        return ((EaseContactList) tab.getView().findViewById(R.id.contact_list)).getListView();
    }

    /** Lets the app's requests in flight finish (so none answers into the next install or test). */
    void settle() {
        okhttp3.Dispatcher net = OkGo.getInstance().getOkHttpClient().dispatcher();
        app.waitUntil(() -> net.runningCallsCount() == 0 && net.queuedCallsCount() == 0, "requests still running");
        app.idle(0);
    }

    /** a asks b to be friends from another device, b accepts. */
    void befriend(String[] a, String[] b) throws Exception {
        api(a[2], "getUspost_apply_friendrInfo", "user_id", b[3], "msg", "hi", "type", "1");
        String id = api(b[2], "getNewFriendList").getJSONArray("data").getJSONObject(0).getString("id");
        api(b[2], "reviewed_friends", "id", id, "state", "1");
    }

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

    /** A text from another user reaches the logged-in one, as the app's chat screen sends it (encrypted, with name and avatar). */
    EMMessage receive(String[] from, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(RSAUtils.encrypt(RSAUtils.PUBLIC_KEY, text), EMClient.getInstance().getCurrentUser());
        m.setFrom(from[4]);
        m.setAttribute("nickname", from[5]);
        m.setAttribute("avatar", "");
        EMClient.getInstance().chatManager().receiveMessage(m);
        app.idle(0);
        return m;
    }

    static String plain(EMMessage m) {
        return RSAUtils.decrypt(RSAUtils.PRIVATE_KEY, ((EMTextMessageBody) m.getBody()).getMessage());
    }

    ConversationListFragment messageTab(MainActivity main) {
        app.click(main, R.id.tab_message);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ConversationListFragment) return (ConversationListFragment) f;
        throw new AssertionError("no message tab");
    }

    static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.list);
    }

    /** The row of the list at position, laid out as shown. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The user comes back to a screen that stayed under another one. */
    void backTo(Activity screen) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        app.idle(0);
    }

    /** The texts the chat screen's message list shows, oldest first. */
    static java.util.List<String> bubbles(Activity chat) {
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup bubble = row(list, i).findViewById(R.id.bubble);
            out.add(((TextView) bubble.getChildAt(0)).getText().toString());
        }
        return out;
    }

    /** Long-presses a row of the list and picks the context-menu entry with this title; returns the entries' titles. */
    java.util.List<String> contextMenu(ListView list, int position, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        java.util.List<String> titles = new java.util.ArrayList<>();
        int pick = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            android.view.MenuItem item = (android.view.MenuItem) entries.getAdapter().getItem(i);
            titles.add(item.getTitle().toString());
            if (item.getTitle().toString().equals(title)) pick = i;
        }
        entries.performItemClick(null, pick, pick);
        app.idle(0);
        return titles;
    }

    /** The unread badge on the message tab ("" when hidden). */
    static String badge(MainActivity main) {
        TextView badge = ((View) main.findViewById(R.id.tab_message).getParent()).findViewById(R.id.unread_msg_number);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Types into the chat's input (the cursor after the text) and presses send. */
    void send(Activity chat, String text) {
        type(chat, text);
        chat.findViewById(R.id.btn_send).performClick();
        app.idle(0);
    }

    void type(Activity chat, String text) {
        android.widget.EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText(text);
        input.setSelection(text.length());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
