/*
 * Sends a photo, a video, a file and a place from Gus to Fay through the chat's "+" menu, with the
 * test playing the camera, gallery, document picker and address input. Each step taps a menu item
 * through Talk and catches the intent or screen the chat started. The test supplies that app's
 * answer and reads the newest shown message through Talk.last. Every message must land in the
 * conversation keyed by Fay's chat user name, so the closing count is one per kind.
 */
package com.dorromex.lapu.chat7;

import static com.dorromex.lapu.chat7.Talk.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.dorromex.lapu.App;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.ImageGridActivity;
import com.hyphenate.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/** Photos, videos, files and places sent in a chat with a friend, opened from the friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * A new Talk per test instance, so each test gets its own App driver and starts with no
     * MainActivity.
     */
    final Talk t = new Talk();
    /**
     * The same App that Talk drives, so clicks, waits and idling here and in Talk go through one
     * instance.
     */
    final App app = t.app;

    /** The device's video store (the gallery's content provider): one clip of 8 s. */
    public static class VideoStore extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; it must be set before the picker
         * queries, or the row carries null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row is filled by position: the first requested column gets the path and the
            // second gets 8000. MatrixCursor.addRow throws if the projection does not have exactly
            // two columns.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path, 8000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not stored: insert answers null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void photoVideoFileAndPlaceAreSentToTheFriend() throws Exception {
        // Each user registers on a fresh install; the array holds mobile, password, token, user id
        // and chat user name, so index 4 is the chat address.
        String[] fay = t.user("13803000001", "Fay");
        String[] gus = t.user("13803000002", "Gus");
        // Friendship is made through backend calls with both tokens, before either user logs in
        // here.
        t.befriend(fay, gus);
        t.login(gus);
        // Reaches the chat the way a user does: contacts tab, Fay's profile, then "send message".
        ChatActivity chat = t.chatWith("Fay");

        // photo: "拍摄", "拍摄照片"; the camera app writes the picture where it was asked to
        t.menu(chat, "拍摄");
        // The first entry of the list dialog that "拍摄" opens, the photo capture.
        t.dialogItem(0);
        // The capture intent is meant for another app, so it is only caught, not started.
        Intent camera = t.startedIntent(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real 40 x 30 JPEG, so the later byte comparison checks the actual content.
        java.io.ByteArrayOutputStream shot = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        byte[] jpeg = shot.toByteArray();
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture into PathUtil's image directory, named by the last segment of the
        // output URI, as the camera would for EXTRA_OUTPUT.
        Files.write(new File(PathUtil.getInstance().getImagePath(), target.getLastPathSegment()).toPath(), jpeg);
        // The data intent is null, as with a camera given an output URI; the chat must find the
        // file on its own.
        t.result(chat, camera, Activity.RESULT_OK, null);
        EMMessage photo = last(chat);
        assertEquals(EMMessage.Type.IMAGE, photo.getType());
        // The recipient is Fay's chat user name, not her mobile or user id.
        assertEquals(fay[4], photo.getTo());
        // The attached file's bytes must equal what the camera wrote, so the picture is sent
        // unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(((EMFileMessageBody) photo.getBody()).getLocalUrl()).toPath()));

        // video: "拍摄", "选择视频", the clip in the picker; it goes with its length and a thumbnail
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The DCIM directory may not exist in the test sandbox, so it is created before files are
        // written there.
        dcim.mkdirs();
        File clip = new File(dcim, "clip.mp4");
        // A few bytes so the file exists and is not empty; the contents are never parsed because
        // the retriever is shadowed.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        VideoStore.path = clip.getPath();
        // From here on, queries to the media authority return VideoStore's single row pointing at
        // this clip.
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        // Size and length that the shadowed retriever reports for this path; 8000 ms agrees with
        // the duration in VideoStore's row.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // One 64 x 48 frame registered at 4,000,000 µs, which is 4 s into the 8000 ms clip; the
        // test only checks that a non-empty thumbnail file results.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 4000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        t.menu(chat, "拍摄");
        // The second entry of the same dialog, "选择视频", which opens the in-app picker rather than
        // another app.
        t.dialogItem(1);
        // Unlike startedIntent, this actually starts the caught screen, so its views can be
        // clicked.
        Activity picker = t.started(chat);
        assertTrue(picker instanceof ImageGridActivity);
        // The picker's grid is taken as the first child of its content view.
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Position 0 is the only clip VideoStore offers.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Asserts that the picker finished, then hands its result code and data back to the chat.
        t.back(chat, picker);
        EMMessage video = last(chat);
        assertEquals(EMMessage.Type.VIDEO, video.getType());
        EMVideoMessageBody body = (EMVideoMessageBody) video.getBody();
        assertEquals(clip.getPath(), body.getLocalUrl());
        // 8000 comes from the store row and the shadowed metadata.
        assertEquals(8000, body.getDuration());
        assertTrue(new File(body.getLocalThumb()).length() > 0);

        // file: "文件", the document picker answers with a file
        File doc = new File(dcim, "plan.txt");
        Files.write(doc.toPath(), "the plan".getBytes());
        t.menu(chat, "文件");
        Intent get = t.startedIntent(chat);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        t.result(chat, get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        EMMessage file = last(chat);
        assertEquals(EMMessage.Type.FILE, file.getType());
        // The message keeps the file's path, so the chat turns the file URI into a local path.
        assertEquals(doc.getPath(), ((EMFileMessageBody) file.getBody()).getLocalUrl());

        // place: "位置", the address typed in
        t.menu(chat, "位置");
        // The place item asks in an AppCompat AlertDialog with a text field, not in another
        // screen.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        App.find(ask.getWindow().getDecorView(), EditText.class).setText("人民广场1号");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the send queued by the positive button run before the last message is read.
        app.idle(0);
        EMMessage place = last(chat);
        assertEquals(EMMessage.Type.LOCATION, place.getType());
        assertEquals("人民广场1号", ((EMLocationMessageBody) place.getBody()).getAddress());
        // Photo, video, file and place, all in Fay's conversation: four messages.
        assertEquals(4, Talk.conversation(fay[4]).getAllMessages().size());
    }
}
