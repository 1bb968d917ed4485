package com.dorromex.lapu.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.widget.EaseContactList;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Drivers the contacts tests share. */
class Drive {

    final App app = new App();

    /** Registers a user on a fresh install; returns mobile, password, token, user id (= chat user name). */
    String[] user(String mobile, String nick) {
        App.freshInstall();
        app.register(mobile, "pw" + mobile, nick).finish();
        return new String[]{mobile, "pw" + mobile, AccountUtils.getUserToken(), AccountUtils.getUserId()};
    }

    /** A fresh install where this user logs in. */
    MainActivity login(String[] user) {
        App.freshInstall();
        MainActivity main = app.login(user[0], user[1]);
        user[2] = AccountUtils.getUserToken(); // a new sign-in has a new token
        return main;
    }

    /** Makes two users friends as their other devices would: a asks, b accepts. */
    void befriend(String[] a, String[] b) throws Exception {
        api(a[2], "getUspost_apply_friendrInfo", "user_id", b[3], "msg", "hi", "type", "1");
        String id = api(b[2], "getNewFriendList").getJSONArray("data").getJSONObject(0).getString("id");
        api(b[2], "reviewed_friends", "id", id, "state", "1");
        app.idle(0); // the chat service's contact event reaches the signed-in client
    }

    /** Calls the backend as another client would (another device, or to read state back). */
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

    /** The profile of a user as the server gives it to the signed-in token's owner. */
    JSONObject profile(String token, String userId) throws Exception {
        return api(token, "userInfo1", "user_id", userId).getJSONObject("data");
    }

    Fragment contactsTab(MainActivity main) {
        app.click(main, R.id.tab_contact);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyContactListFragment) return f;
        throw new AssertionError("no contacts tab");
    }

    static ListView contactList(Fragment tab) {
        return ((EaseContactList) tab.getView().findViewById(R.id.contact_list)).getListView();
    }

    /** The names the contacts list shows, in order (the header row left out). */
    static List<String> names(Fragment tab) {
        ListAdapter adapter = contactList(tab).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 1; i < adapter.getCount(); i++) {
            EaseUser u = (EaseUser) adapter.getItem(i);
            out.add(u.getNickname() == null ? u.getUsername() : u.getNickname());
        }
        return out;
    }

    /** Clicks a control of a tab and returns the screen it opens. */
    Activity open(Fragment tab, int id) {
        if (!tab.getView().findViewById(id).performClick()) throw new AssertionError("no click handler");
        return app.next(tab.getActivity(), 0);
    }

    /** Clicks a button of the latest dialog (platform or androidx). */
    void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        app.idle(0);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.idle(0);
    }

    /** Waits until a profile screen shows the user the server sent. */
    void loaded(Activity profile) {
        app.waitUntil(() -> !text(profile, R.id.tv_user_remarkname).equals("用户备注名"), "profile not loaded"); // the layout's text until the server answers
    }

    /** Waits until a view shows. */
    void shown(Activity a, int id) {
        app.waitUntil(() -> a.findViewById(id).getVisibility() == View.VISIBLE, a.getResources().getResourceEntryName(id) + " not shown");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays a list out and returns its row at position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the screen most recently started from this one (for a result or not). */
    Activity started(Activity from) {
        Intent[] i = new Intent[1];
        app.waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null, "nothing started");
        return app.start(i[0]);
    }

    /** Types a search and presses the keyboard's search key. */
    void search(Activity search, String key) {
        android.widget.EditText field = search.findViewById(R.id.et_search_info);
        field.setText(key);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.idle(0);
    }

    /** The texts a view shows, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
