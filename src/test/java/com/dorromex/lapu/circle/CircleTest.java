/*
 * Runs friend-circle scenarios against the test backend, from posting to likes, comments, notices,
 * covers, badges and deletion. Each test registers users on fresh installs and sets up friendships
 * and posts with direct HTTP calls through api. It then logs one user in and drives the screens,
 * checking results in the views and in backend responses or downloaded uploads. forResult and
 * returnResult keep a stack of for-result starts and must be used in pairs, innermost first. login
 * finishes the MainActivity of the previous login. Feed position 0 is the header, so posts start
 * at position 1.
 */
package com.dorromex.lapu.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.photo.PhotoActivity;
import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailActivity;
import com.dorromex.lapu.ui.main.Mine.photo.video.VideoFragment;
import com.dorromex.lapu.ui.main.find.friendcircle.FriendCircleActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.GSYVideoPlayerActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder.CircleViewHolder;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.PushCircleActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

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

    /**
     * The App driver, holding the application, the backend root and the waiting helpers.
     */
    private final App app = new App();

    @Test
    public void friendSeesPhotoPostLikesAndCommentsPosterGetsNoticesStrangerSeesNothing() throws Exception {
        // The stranger is never befriended, so the poster's post must stay hidden from them.
        String[] poster = user("13811000001", "Ann"), friend = user("13811000002", "Ben"), stranger = user("13811000003", "Cat");
        befriend(friend, poster);
        // Two distinct files in DCIM; media sets their sizes and contents apart by seed.
        byte[] one = media("one.jpg", 1), two = media("two.jpg", 2);

        MainActivity main = login(poster);
        app.click(main, R.id.tab_circle);
        app.click(main, R.id.iv_push);
        // Picks the "从相册选择照片" entry of the dialog opened by the push button.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择照片");
        // The gallery was started for a result; it is started for real and its request recorded
        // for returnResult.
        Activity gallery = forResult(main, PictureSelectorActivity.class);
        ListView files = App.find(gallery.getWindow().getDecorView(), ListView.class);
        // Ticks the first two files without row views.
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        clickText(gallery.getWindow().getDecorView(), "完成");
        // Hands the gallery's selection back to MainActivity, which then opens the post editor.
        returnResult(main, gallery);
        PushCircleActivity push = open(PushCircleActivity.class);
        app.type(push, R.id.edit_content, "Two photos from the lake");
        // Who may see the post is chosen on its own screen, confirmed with tv_ok and handed back.
        app.click(push, R.id.txt_who);
        Activity who = forResult(push, Activity.class);
        app.click(who, R.id.layout_gongkai);
        app.click(who, R.id.tv_ok);
        returnResult(push, who);
        app.click(push, R.id.txt_location);
        Activity place = forResult(push, Activity.class);
        app.type(place, R.id.et_address, "West Lake");
        app.click(place, R.id.tv_right_blue);
        returnResult(push, place);
        app.click(push, R.id.tv_send);
        // The editor finishes only after a successful publish, so finishing stands for published.
        app.waitUntil(push::isFinishing, "the post was not published");

        // A fresh install for the friend; login also finishes the poster's MainActivity.
        main = login(friend);
        app.click(main, R.id.tab_circle);
        // Position 1, since position 0 of the feed is the header.
        CircleViewHolder post = post(main, 1);
        assertEquals("Two photos from the lake", post.contentTv.getText().toString());
        assertEquals("West Lake", post.tvAddress.getText().toString());
        List<String> urls = new ArrayList<>();
        for (ImageInfo i : ((NineGridView) post.itemView.findViewById(R.id.custom_gridview)).getAdapter().getImageInfo())
            urls.add(i.getBigImageUrl());
        assertEquals(2, urls.size());
        // Downloads each big-image URL and compares it with the local file, so order and content
        // are both kept.
        assertArrayEquals(one, get(urls.get(0)));
        assertArrayEquals(two, get(urls.get(1)));
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "赞");
        app.waitForToast("点赞成功");
        // The holder is fetched again after the like, because the row is rebound with new data.
        post = post(main, 1);
        // The like list shows a heart and the liker's nickname.
        assertEquals("♥ Ben", post.praiseListView.getText().toString());
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "评论");
        // The comment box is part of MainActivity, not of the row.
        app.type(main, R.id.editText, "Lovely view");
        app.click(main, R.id.tv_send);
        app.waitForToast("评论成功");

        main = login(poster);
        app.click(main, R.id.tab_circle);
        View head = holder(main, 0).itemView;
        // The header's notice area appears once the poster has unread interactions.
        app.waitUntil(() -> head.findViewById(R.id.layout_newmsg).getVisibility() == View.VISIBLE, "no notice in the header");
        // "2" counts the friend's like and comment.
        assertEquals("2", ((TextView) head.findViewById(R.id.tv_msg)).getText().toString());
        head.findViewById(R.id.layout_newmsg).performClick();
        NewMessActivity notices = open(NewMessActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rv);
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 2, "notices not listed");
        // The list is measured and laid out by hand so view holders exist for the positions asked
        // for.
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        CircleDetailActivity detail = open(CircleDetailActivity.class);
        app.waitUntil(() -> text(detail.findViewById(R.id.commentList)).contains("Lovely view"), "detail shows no comment");
        assertEquals("♥ Ben", ((TextView) detail.findViewById(R.id.praiseListView)).getText().toString());

        main = login(stranger);
        app.click(main, R.id.tab_circle);
        RecyclerView feed = feed(main);
        // Lets pending loads settle, so a post arriving late would still be counted.
        App.settle();
        // One item, only the header: the stranger sees none of the poster's posts.
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    @Test
    public void replyDeleteCommentLikeUnlikeCollectAndDeleteMyPost() throws Exception {
        String[] me = user("13811000011", "Dan"), friend = user("13811000012", "Eve");
        befriend(friend, me);
        // Posts through the backend; id pulls the new post's id from the response's data field.
        String id = id(api(me[2], "post_update1", "community_content", "Morning run", "can_see", "1"));
        api(friend[2], "post_update_pinglun", "community_id", id, "comment_content", "Nice pace");

        MainActivity main = login(me);
        app.click(main, R.id.tab_circle);
        CircleViewHolder post = post(main, 1);
        // Tapping the friend's comment starts a reply to her.
        withText(post.commentList, "Eve: Nice pace").performClick();
        app.type(main, R.id.editText, "Thanks");
        app.click(main, R.id.tv_send);
        app.waitForToast("评论成功");
        post = post(main, 1);
        // A reply reads "Dan 回复 Eve: Thanks".
        assertTrue(text(post.commentList).contains("Dan 回复 Eve: Thanks"));
        // Child 1 is the reply, below the friend's comment at 0.
        post.commentList.getChildAt(1).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        app.waitForToast("删除成功");
        assertFalse(text(post(main, 1).commentList).contains("Thanks"));
        // The friend's view from the backend proves the deletion reached the server and left her
        // comment in place.
        String seen = api(friend[2], "articleDetail", "community_id", id);
        assertTrue(seen.contains("Nice pace") && !seen.contains("Thanks"));

        // The holder fetched before the comment deletion is still used for the like popup.
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "赞");
        app.waitForToast("点赞成功");
        post = post(main, 1);
        post.snsBtn.performClick();
        clickText(post.snsPopupWindow.getContentView(), "取消");
        app.waitForToast("已取消点赞");
        // With no likes left, the like list is hidden.
        assertEquals(View.GONE, post(main, 1).praiseListView.getVisibility());

        post.contentTv.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_collect).performClick();
        app.waitForToast("收藏成功");
        // Reads the collection with the logged-in user's token, the current MainActivity's
        // account.
        String favs = api(AccountUtils.getUserToken(), "collectionList");
        assertTrue(favs, favs.contains("\"content\":\"Morning run\""));

        post(main, 1).deleteBtn.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        app.waitForToast("删除成功");
        // After deletion only the header remains in the feed.
        assertEquals(1, feed(main).getAdapter().getItemCount());
        // The backend answers the friend with its not-found text for the deleted post.
        assertTrue(api(friend[2], "articleDetail", "community_id", id).contains("该动态不存在或已删除"));
    }

    /** The retriever's frame at any time, as the no-argument call asks for (not shadowed on SDK 35). */
    @Implements(MediaMetadataRetriever.class)
    public static class Frames extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    @Test
    @Config(shadows = Frames.class)
    public void videoPostPlaysAndShowsInMyAlbumAndDetail() throws Exception {
        String[] me = user("13811000021", "Fay");
        byte[] clip = media("clip.mp4", 3);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4");
        // The frame is registered at -1 for the clip's absolute path, the key the Frames shadow
        // asks with.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), -1, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));

        MainActivity main = login(me);
        app.click(main, R.id.tab_circle);
        app.click(main, R.id.iv_push);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择视频");
        Activity gallery = forResult(main, PictureSelectorActivity.class);
        App.find(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        clickText(gallery.getWindow().getDecorView(), "完成");
        returnResult(main, gallery);
        PushCircleActivity push = open(PushCircleActivity.class);
        app.type(push, R.id.edit_content, "My clip");
        // Sends without choosing visibility or place.
        app.click(push, R.id.tv_send);
        app.waitUntil(push::isFinishing, "the video was not published");
        // Pausing and resuming the main screen makes the feed show the new post.
        reopen(main);

        CircleViewHolder post = post(main, 1);
        // the thumbnail is sized as the uploaded frame (4 x 3)
        ViewGroup.LayoutParams size = post.itemView.findViewById(R.id.iv_photo).getLayoutParams();
        assertTrue(size.width > 0);
        // The height keeps the frame's 4:3 ratio with integer division; for a width of 400 the
        // height must be 300.
        assertEquals(size.width * 3 / 4, size.height);
        post.itemView.findViewById(R.id.iv_photo).performClick();
        Activity player = open(GSYVideoPlayerActivity.class);
        // The player's intent carries the uploaded video URL, whose download equals the original
        // bytes.
        assertArrayEquals(clip, get(player.getIntent().getStringExtra("video_url")));

        app.click(main, R.id.tab_mine);
        app.click(main, R.id.txt_photo);
        // The album was started for a result, so it is tracked for returnResult.
        PhotoActivity album = forResult(main, PhotoActivity.class);
        app.click(album, R.id.tv_video);
        VideoFragment videos = null;
        // Picks the VideoFragment among the album's fragments; if none is found, the next line
        // throws.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) if (f instanceof VideoFragment) videos = (VideoFragment) f;
        RecyclerView rv = videos.getView().findViewById(R.id.rv);
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 1, "the album has no video");
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        CircleDetailActivity detail = open(CircleDetailActivity.class);
        app.waitUntil(() -> text(detail.findViewById(R.id.contentTv)).contains("My clip"), "detail shows no post");
        // Finishes the detail screen so the album's own controls are used next.
        detail.finish();
        // "我的" leaves the album for the friend-circle tab
        assertEquals("我的", ((TextView) album.findViewById(R.id.tv_my)).getText().toString());
        app.click(album, R.id.tv_my);
        // The album finishes on "我的", and its result makes MainActivity select the circle tab.
        returnResult(main, album);
        app.idle(0);
        assertTrue(main.findViewById(R.id.tab_circle).isSelected());
    }

    @Test
    public void coverPictureAndOneUsersCircle() throws Exception {
        String[] me = user("13811000031", "Gus"), friend = user("13811000032", "Hal");
        befriend(friend, me);
        api(me[2], "post_update1", "community_content", "Only mine", "can_see", "1");
        api(friend[2], "post_update1", "community_content", "Hal's day", "can_see", "1");
        byte[] cover = media("cover.jpg", 4);

        MainActivity main = login(me);
        app.click(main, R.id.tab_circle);
        // Tapping the header's background opens a dialog whose upload entry starts the gallery.
        holder(main, 0).itemView.findViewById(R.id.iv_headbg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_upload).performClick();
        Activity gallery = forResult(main, PictureSelectorActivity.class);
        App.find(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        clickText(gallery.getWindow().getDecorView(), "完成");
        returnResult(main, gallery);
        app.waitForToast("修改成功");
        // Reads the poster's circle as the friend sees it and pulls the background_picture URL
        // from the JSON text.
        Matcher m = Pattern.compile("\"background_picture\":\"([^\"]+)\"").matcher(api(friend[2], "get_community_list_1_1", "user_id", me[3]));
        assertTrue(m.find());
        assertArrayEquals(cover, get(m.group(1)));

        // Row 1 must be the friend's post; its avatar opens his profile.
        post(main, 1).headIv.performClick();
        Activity profile = open(UserInfoActivity.class);
        app.waitUntil(() -> text(profile.getWindow().getDecorView()).contains("Hal"), "no profile");
        app.click(profile, R.id.ll_friend_circle);
        FriendCircleActivity circle = open(FriendCircleActivity.class);
        RecyclerView rv = ((SuperRecyclerView) circle.findViewById(R.id.recyclerView)).getRecyclerView();
        // Two items: the header and the friend's only post.
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 2, "one user's circle not shown");
        layout(rv);
        assertEquals("Hal's day", ((CircleViewHolder) rv.findViewHolderForAdapterPosition(1)).contentTv.getText().toString());
    }

    @Test
    public void newPostsBadgeAndNoticesDeleteOneThenClear() throws Exception {
        String[] me = user("13811000041", "Ivy"), friend = user("13811000042", "Jon");
        befriend(friend, me);
        String id = id(api(me[2], "post_update1", "community_content", "Tea time", "can_see", "1"));

        MainActivity seen = login(friend);
        app.click(seen, R.id.tab_circle);
        TextView red = seen.findViewById(R.id.circle_red);
        // The badge shows "1" for the poster's new post.
        app.waitUntil(() -> red.getVisibility() == View.VISIBLE && "1".equals(red.getText().toString()), "no badge for the new post");
        reopen(seen);
        // Once the feed has been seen and the screen revisited, the badge disappears.
        app.waitUntil(() -> red.getVisibility() == View.GONE, "the badge stays after it was seen");
        long settled = System.currentTimeMillis() + 1000;
        // Waits one second, so the second post is made after the last visit.
        app.waitUntil(() -> System.currentTimeMillis() > settled, "");
        api(me[2], "post_update1", "community_content", "Second cup", "can_see", "1");
        reopen(seen);
        app.waitUntil(() -> red.getVisibility() == View.VISIBLE && "1".equals(red.getText().toString()), "no badge for the second post");
        // The logged-in user is still the friend, so AccountUtils' token likes and comments as
        // him.
        api(AccountUtils.getUserToken(), "post_update_zan", "community_id", id);
        api(AccountUtils.getUserToken(), "post_update_pinglun", "community_id", id, "comment_content", "Cheers");

        MainActivity main = login(me);
        app.click(main, R.id.tab_circle);
        View head = holder(main, 0).itemView;
        app.waitUntil(() -> head.findViewById(R.id.layout_newmsg).getVisibility() == View.VISIBLE, "no notice in the header");
        head.findViewById(R.id.layout_newmsg).performClick();
        NewMessActivity notices = open(NewMessActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rv);
        // Two notices: the like and the comment.
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 2, "notices not listed");
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Confirms deleting the long-pressed notice.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 1, "the notice was not deleted");
        // tv_right clears all notices, after confirmation.
        app.click(notices, R.id.tv_right);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 0, "the notices were not cleared");
        // Keeps what follows "data": up to the final brace. For {"code":1,"data":[]} that leaves
        // "[]", an empty notice list on the server.
        assertEquals("[]", api(AccountUtils.getUserToken(), "interactiveNews").replaceAll(".*\"data\":(.*)}$", "$1"));
    }

    @Test
    public void emptyTextPostIsRefused() {
        user("13811000051", "Kim");
        // login only reads the mobile and password, so a two-entry array is enough.
        MainActivity main = login(new String[]{"13811000051", "pw13811000051"});
        app.click(main, R.id.tab_circle);
        // A long press on the push button opens the text-only editor without the media dialog.
        main.findViewById(R.id.iv_push).performLongClick();
        PushCircleActivity push = open(PushCircleActivity.class);
        app.click(push, R.id.tv_send);
        app.waitForToast("请输入内容");
        // The editor stays open after the refusal.
        assertFalse(push.isFinishing());
    }

    // ---------------------------------------------------------------- drivers

    private static String id(String response) {
        // Needs data as a quoted string of digits; on no match the assertion shows the whole
        // response.
        Matcher m = Pattern.compile("\"data\":\"(\\d+)\"").matcher(response);
        assertTrue(response, m.find());
        return m.group(1);
    }

    /** Registers a user (fresh install); returns mobile, password, token, user id. */
    /** The user leaves the app and comes back to this screen. */
    private void reopen(Activity screen) throws InterruptedException {
        // Lets pending work finish first, then waits 2.1 s so the return counts as a later visit.
        App.settle();
        Thread.sleep(2100); // a later visit
        // Activity's performPause and performResume are called by reflection to run the pause and
        // resume path without recreating the screen.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /**
     * Same as registration in Talk, but the array ends at the user id, with no chat user name.
     */
    private String[] user(String mobile, String nick) {
        App.freshInstall();
        app.register(mobile, "pw" + mobile, nick).finish();
        return new String[]{mobile, "pw" + mobile, AccountUtils.getUserToken(), AccountUtils.getUserId()};
    }

    /** A fresh install where this user logs in. */
    private MainActivity login(String[] user) {
        // Finishes the previous login's MainActivity before the next fresh install.
        if (current != null) current.finish();
        App.freshInstall();
        return current = app.login(user[0], user[1]);
    }

    /**
     * The MainActivity of the latest login, or null before the first one.
     */
    private MainActivity current;

    /** a asks b to be friends and b agrees, each on their own phone. */
    private void befriend(String[] a, String[] b) throws Exception {
        api(a[2], "getUspost_apply_friendrInfo", "user_id", b[3]);
        // Takes the first quoted numeric "id" in b's new-friend list as the request to accept.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(api(b[2], "getNewFriendList"));
        assertTrue(m.find());
        api(b[2], "reviewed_friends", "id", m.group(1), "state", "1");
    }

    /** Calls the backend as another device of a user would. */
    private String api(String token, String name, String... kv) throws Exception {
        // Form-encoded body: the token and keys go in as given, only values are URL-encoded. An
        // odd number of kv strings throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.root() + "api/" + name).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        return new String(read(c), "UTF-8");
    }

    private static byte[] get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /**
     * Reads the whole body; HttpURLConnection.getInputStream throws for error statuses.
     */
    private static byte[] read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A picture or video on the device, with content told apart by seed. */
    private static byte[] media(String name, int seed) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Length is 2000 plus seed, and each byte is its index times seed, truncated; seed 2 gives
        // 0, 2, 4, …, so every seed yields its own content and size.
        byte[] b = new byte[2000 + seed];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * seed);
        File f = new File(dir, name);
        Files.write(f.toPath(), b);
        // Each file's modification time is seed seconds in the past, so the files' times differ.
        f.setLastModified(System.currentTimeMillis() - seed * 1000L);
        return b;
    }

    /** The screen most recently started for a result from this screen. */
    private <T extends Activity> T forResult(Activity from, Class<T> type) {
        ShadowActivity s = shadowOf(from);
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Waits for the screen's next start-for-result.
        app.waitUntil(() -> (r[0] = s.getNextStartedActivityForResult()) != null, "nothing started for a result");
        Intent peek = s.peekNextStartedActivity();
        // Removes the same intent from the screen's plain started list, so a later check there
        // does not see it again.
        if (peek != null && peek.filterEquals(r[0].intent)) s.getNextStartedActivity();
        // Pushed for returnResult, which pops the newest, so nested for-result screens must return
        // innermost first.
        results.add(r[0]);
        // The cast throws if another screen was started; Activity.class accepts any screen.
        return type.cast(app.start(r[0].intent));
    }

    private final List<ShadowActivity.IntentForResult> results = new ArrayList<>();

    private void returnResult(Activity to, Activity from) {
        ShadowActivity f = shadowOf(from);
        assertTrue(from.isFinishing());
        // Pops the newest recorded request; the original intent lets the screen match its request.
        ShadowActivity.IntentForResult r = results.remove(results.size() - 1);
        // Delivers the child's result code and data to the screen that asked.
        shadowOf(to).receiveResult(r.intent, f.getResultCode(), f.getResultIntent());
        app.idle(0);
    }

    /** Follows started screens (from any screen) until one of this type starts. */
    private <T extends Activity> T open(Class<T> type) {
        Intent[] i = new Intent[1];
        app.waitUntil(() -> {
            // Reads the application's start queue, so starts from any screen count; starts of
            // other classes are consumed and dropped.
            Intent n = shadowOf(app.application).getNextStartedActivity();
            if (n != null && n.getComponent().getClassName().equals(type.getName())) i[0] = n;
            return i[0] != null;
        }, "no " + type.getSimpleName());
        return type.cast(app.start(i[0]));
    }

    private RecyclerView feed(MainActivity main) {
        return ((SuperRecyclerView) main.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private RecyclerView.ViewHolder holder(MainActivity main, int position) {
        RecyclerView feed = feed(main);
        // Settles before waiting, so the adapter has had the chance to fill.
        App.settle();
        app.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > position, "feed has no row " + position);
        layout(feed);
        // View holders exist only after layout, which is why the row is laid out first.
        return feed.findViewHolderForAdapterPosition(position);
    }

    private CircleViewHolder post(MainActivity main, int position) {
        return (CircleViewHolder) holder(main, position);
    }

    private void layout(View v) {
        app.idle(0);
        // An exact 1080 x 8000 frame, tall enough for the list to bind its first rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, or null.
     */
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
        // performClick returns true only when the view has a click listener, so a dead label fails
        // here.
        assertTrue(v.performClick());
        app.idle(0);
    }

    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        // Collects every TextView's text depth-first, one per line, for contains checks.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
