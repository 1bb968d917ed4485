/*
 * A Robolectric test of the chat-record screen reached from a friend's profile. It sends three
 * texts and delivers an image and a video from the friend. It then searches the text page and
 * inspects the photo and video pages. The page helper switches the record screen's pager and
 * returns the shown fragment of the wanted type, whose RecyclerView adapter data the assertions
 * read.
 */
package com.dorromex.lapu.chat7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.new_1.ChatRecordActivity;
import com.dorromex.lapu.ui.main.new_1.chat.MessageTextRecordFragment;
import com.dorromex.lapu.ui.main.new_1.chat.PhotoFragment;
import com.dorromex.lapu.ui.main.new_1.chat.VideoFragment;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Searching the chat history with a friend: texts (decrypted), photos and videos, from the friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    final Talk t = new Talk();
    final App app = t.app;

    @Test
    public void aWordFindsTheTwoTextsThatHoldItAndTheMediaTabsListTheirKinds() throws Exception {
        String[] pam = t.user("13803000041", "Pam");
        String[] quin = t.user("13803000042", "Quin");
        t.befriend(pam, quin);
        t.login(quin);
        ChatActivity chat = t.chatWith("Pam");
        // Two of the three texts contain "friday", so the search must return exactly those two, in
        // the order they were sent.
        for (String s : new String[]{"lunch on friday", "no time", "friday it is"}) {
            app.type(chat, R.id.et_sendmessage, s);
            app.click(chat, R.id.btn_send);
        }
        File pic = new File(PathUtil.getInstance().getImagePath(), "cat.jpg");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A 20 × 20 JPEG is written under the image path so the image message points at a real
            // file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Talk.receive(EMMessage.createImageSendMessage(pic.getPath(), false, quin[4]), pam[4]);
        // The video message reuses the picture's path with .mp4 appended; only its listing on the
        // video page is checked.
        Talk.receive(EMMessage.createVideoSendMessage(pic.getPath() + ".mp4", null, 2000, quin[4]), pam[4]);
        app.idle(0);
        chat.finish();

        // The tv_chat view on Pam's profile leads to the record screen.
        Activity record = app.next2(t.profile("Pam"), R.id.tv_chat);
        assertTrue(record instanceof ChatRecordActivity);
        MessageTextRecordFragment texts = page(record, MessageTextRecordFragment.class);
        EditText field = texts.getView().findViewById(R.id.add_list_friends);
        field.setText("friday");
        // The search runs on Enter, so both the key-down and the key-up events are dispatched.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.idle(0);
        RecyclerView found = texts.getView().findViewById(R.id.rv);
        assertEquals(2, found.getAdapter().getItemCount());
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> a = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) found.getAdapter();
        assertEquals("lunch on friday", EaseChatRowText.getText((EMMessage) a.getData().get(0)));
        assertEquals("friday it is", EaseChatRowText.getText((EMMessage) a.getData().get(1)));

        RecyclerView photos = page(record, PhotoFragment.class).getView().findViewById(R.id.rv);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) photos.getAdapter()).getData().size());
        // The photo page's data entry is the image's local path.
        assertEquals(pic.getPath(), ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) photos.getAdapter()).getData().get(0));
        RecyclerView videos = page(record, VideoFragment.class).getView().findViewById(R.id.rv);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) videos.getAdapter()).getData().size());
    }

    /** The page of the record screen's pager with this fragment, once shown. */
    <T extends Fragment> T page(Activity record, Class<T> type) {
        androidx.viewpager.widget.ViewPager pager = record.findViewById(R.id.viewpager);
        // The text page is index 0 and photos index 1; any other type maps to 2, the video page.
        int i = type == MessageTextRecordFragment.class ? 0 : type == PhotoFragment.class ? 1 : 2;
        // The page is switched without smooth scrolling, and the idle that follows lets its
        // fragment create its view.
        pager.setCurrentItem(i, false);
        app.idle(0);
        // Only a fragment whose view has been created counts; if none matches, the AssertionError
        // below names the type.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) record).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
