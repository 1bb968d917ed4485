package com.dorromex.lapu.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder.CircleViewHolder;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.PushCircleActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Friend-circle jobs from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private final App app = new App();

    @Test
    public void friendSeesPhotoPostLikesAndCommentsPosterGetsNoticesStrangerSeesNothing() throws Exception {
        String[] poster = user("13809000001", "Ann"), friend = user("13809000002", "Ben"), stranger = user("13809000003", "Cat");
        befriend(friend, poster);
        byte[] one = media("one.jpg", 1), two = media("two.jpg", 2);

        MainActivity main = login(poster);
        app.click(main, R.id.tab_circle);
        app.click(main, R.id.iv_push);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择照片");
        Activity gallery = forResult(main, PictureSelectorActivity.class);
        ListView files = find(gallery.getWindow().getDecorView(), ListView.class);
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        clickText(gallery.getWindow().getDecorView(), "完成");
        returnResult(main, gallery);
        PushCircleActivity push = open(PushCircleActivity.class);
        app.type(push, R.id.edit_content, "Two photos from the lake");
        app.click(push, R.id.txt_who);
        Activity who = forResult(push, null);
        app.click(who, R.id.layout_gongkai);
        app.click(who, R.id.tv_ok);
        returnResult(push, who);
        app.click(push, R.id.txt_location);
        Activity place = forResult(push, null);
        app.type(place, R.id.et_address, "West Lake");
        app.click(place, R.id.tv_right_blue);
        returnResult(push, place);
        app.click(push, R.id.tv_send);
        app.waitUntil(push::isFinishing, "the post was not published");

        main = login(friend);
        app.click(main, R.id.tab_circle);
        CircleViewHolder post = post(main, 1);
        assertEquals("Two photos from the lake", post.contentTv.getText().toString());
        assertEquals("West Lake", post.tvAddress.getText().toString());
        List<String> urls = new ArrayList<>();
        for (ImageInfo i : ((NineGridView) post.itemView.findViewById(R.id.custom_gridview)).getAdapter().getImageInfo())
            urls.add(i.getBigImageUrl());
        assertEquals(2, urls.size());
        assertArrayEquals(one, get(urls.get(0)));
        assertArrayEquals(two, get(urls.get(1)));
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "赞");
        app.waitForToast("点赞成功");
        post = post(main, 1);
        assertEquals("♥ Ben", post.praiseListView.getText().toString());
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "评论");
        app.type(main, R.id.editText, "Lovely view");
        app.click(main, R.id.tv_send);
        app.waitForToast("评论成功");

        main = login(poster);
        app.click(main, R.id.tab_circle);
        View head = holder(main, 0).itemView;
        app.waitUntil(() -> head.findViewById(R.id.layout_newmsg).getVisibility() == View.VISIBLE, "no notice in the header");
        assertEquals("2", ((TextView) head.findViewById(R.id.tv_msg)).getText().toString());
        head.findViewById(R.id.layout_newmsg).performClick();
        NewMessActivity notices = open(NewMessActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rv);
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 2, "notices not listed");
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        CircleDetailActivity detail = open(CircleDetailActivity.class);
        app.waitUntil(() -> detail.findViewById(R.id.commentList).getVisibility() == View.VISIBLE, "detail shows no comment");
        assertEquals("♥ Ben", ((TextView) detail.findViewById(R.id.praiseListView)).getText().toString());
        assertTrue(text(detail.findViewById(R.id.commentList)).contains("Lovely view"));

        main = login(stranger);
        app.click(main, R.id.tab_circle);
        RecyclerView feed = feed(main);
        app.idle(500);
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- drivers

    /** Registers a user (fresh install); returns mobile, password, token, user id. */
    private String[] user(String mobile, String nick) {
        MMKV.defaultMMKV().clearAll();
        app.register(mobile, "pw" + mobile, nick).finish();
        return new String[]{mobile, "pw" + mobile, AccountUtils.getUserToken(), AccountUtils.getUserId()};
    }

    /** A fresh install where this user logs in. */
    private MainActivity login(String[] user) {
        MMKV.defaultMMKV().clearAll();
        return app.login(user[0], user[1]);
    }

    /** a asks b to be friends and b agrees, each on their own phone. */
    private void befriend(String[] a, String[] b) throws Exception {
        api(a[2], "getUspost_apply_friendrInfo", "user_id", b[3]);
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(api(b[2], "getNewFriendList"));
        assertTrue(m.find());
        api(b[2], "reviewed_friends", "id", m.group(1), "state", "1");
    }

    /** Calls the backend as another device of a user would. */
    private String api(String token, String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.root() + "api/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        return new String(read(c), "UTF-8");
    }

    private static byte[] get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A picture or video on the device, with content told apart by seed. */
    private static byte[] media(String name, int seed) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        byte[] b = new byte[2000 + seed];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * seed);
        File f = new File(dir, name);
        Files.write(f.toPath(), b);
        f.setLastModified(System.currentTimeMillis() - seed * 1000L);
        return b;
    }

    /** The screen most recently started for a result from this screen. */
    private Activity forResult(Activity from, Class<? extends Activity> type) {
        ShadowActivity s = shadowOf(from);
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        app.waitUntil(() -> (r[0] = s.getNextStartedActivityForResult()) != null, "nothing started for a result");
        Intent peek = s.peekNextStartedActivity();
        if (peek != null && peek.filterEquals(r[0].intent)) s.getNextStartedActivity();
        results.add(r[0]);
        Activity a = app.start(r[0].intent);
        if (type != null) assertTrue(type.isInstance(a));
        return a;
    }

    private final List<ShadowActivity.IntentForResult> results = new ArrayList<>();

    private void returnResult(Activity to, Activity from) {
        ShadowActivity f = shadowOf(from);
        assertTrue(from.isFinishing());
        ShadowActivity.IntentForResult r = results.remove(results.size() - 1);
        shadowOf(to).receiveResult(r.intent, f.getResultCode(), f.getResultIntent());
        app.idle(0);
    }

    /** Follows started screens (from any screen) until one of this type starts. */
    private <T extends Activity> T open(Class<T> type) {
        Intent[] i = new Intent[1];
        app.waitUntil(() -> {
            Intent n = shadowOf(app.application).getNextStartedActivity();
            if (n != null && n.getComponent().getClassName().equals(type.getName())) i[0] = n;
            return i[0] != null;
        }, "no " + type.getSimpleName());
        return type.cast(app.start(i[0]));
    }

    private RecyclerView feed(MainActivity main) {
        return main.findViewById(R.id.recyclerView) instanceof RecyclerView ? main.findViewById(R.id.recyclerView)
                : ((com.malinskiy.superrecyclerview.SuperRecyclerView) main.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private RecyclerView.ViewHolder holder(MainActivity main, int position) {
        RecyclerView feed = feed(main);
        app.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > position, "feed has no row " + position);
        layout(feed);
        return feed.findViewHolderForAdapterPosition(position);
    }

    private CircleViewHolder post(MainActivity main, int position) {
        return (CircleViewHolder) holder(main, position);
    }

    private void layout(View v) {
        app.idle(0);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" to click");
        assertTrue(v.performClick());
        app.idle(0);
    }

    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
