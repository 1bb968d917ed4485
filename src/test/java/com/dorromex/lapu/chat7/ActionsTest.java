/*
 * A single Robolectric test takes one sent, received or injected message through each long-press
 * action in Ned's chat with Mae. The Talk helper creates users, logs in, opens chats, long-presses
 * a message and picks a menu label. Each step checks the effect outside the chat view: the
 * clipboard, a second conversation, the stored conversation, a server API reply, or files on
 * external storage. The steps share one ChatActivity and run in order, and later steps use
 * messages sent earlier.
 */
package com.dorromex.lapu.chat7;

import static com.dorromex.lapu.chat7.Talk.conversation;
import static com.dorromex.lapu.chat7.Talk.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.ContactListActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The long-press menu of a chat message: copy, forward, delete, recall, collect a sticker, save a video. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    final Talk t = new Talk();
    final App app = t.app;

    @Test
    public void copyForwardDeleteRecallCollectAndSave() throws Exception {
        String[] mae = t.user("13803000031", "Mae");
        String[] oli = t.user("13803000032", "Oli");
        String[] ned = t.user("13803000033", "Ned");
        t.befriend(mae, ned);
        t.befriend(oli, ned);
        t.login(ned);
        // Oli is Ned's second friend, so the forward target list holds exactly two entries.
        ChatActivity chat = t.chatWith("Mae");
        app.type(chat, R.id.et_sendmessage, "meet at noon");
        app.click(chat, R.id.btn_send);
        EMMessage text = last(chat);
        // The stored body differs from the typed text, so each check below compares against the
        // decoded text.
        assertNotEquals("meet at noon", ((EMTextMessageBody) text.getBody()).getMessage());

        // copy: the clipboard gets the text as written, not as it travels
        t.pick(chat, t.longPress(chat, text), "复制");
        ClipboardManager clip = (ClipboardManager) app.application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at noon", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // forward: to Oli, confirmed; Oli's chat opens and holds the text
        t.pick(chat, t.longPress(chat, text), "转发");
        Activity contacts = t.started(chat);
        assertTrue(contacts instanceof ContactListActivity);
        ListView list = contacts.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, "friends not listed");
        // Friend order is not assumed: Oli is at index 0, otherwise at index 1.
        int at = "Oli".equals(((EaseUser) list.getAdapter().getItem(0)).getNickname()) ? 0 : 1;
        // The click raises a confirm dialog whose positive button performs the forward.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatActivity toOli = (ChatActivity) t.started(contacts);
        assertEquals(oli[4], toOli.getIntent().getStringExtra("userId"));
        assertEquals("meet at noon", EaseChatRowText.getText(last(toOli)));
        // Oli's conversation holds only the forwarded message.
        assertEquals(1, conversation(oli[4]).getAllMessages().size());
        assertTrue(chat.isFinishing()); // the forward closes the chat it came from
        toOli.finish();

        // delete
        t.pick(chat, t.longPress(chat, text), "删除");
        // After the delete, the message can no longer be looked up in Mae's conversation.
        assertNull(conversation(mae[4]).getMessage(text.getMsgId(), false));

        // recall: the message gives way to its notice; an older one than 2 minutes stays
        app.type(chat, R.id.et_sendmessage, "oops");
        app.click(chat, R.id.btn_send);
        EMMessage oops = last(chat);
        t.pick(chat, t.longPress(chat, oops), "撤回");
        // Recall completes later, hence the wait; once the message is gone, the last one is a
        // notice flagged message_recall with its own text.
        app.waitUntil(() -> conversation(mae[4]).getMessage(oops.getMsgId(), false) == null, "not recalled");
        EMMessage notice = last(chat);
        assertTrue(notice.getBooleanAttribute("message_recall", false));
        assertEquals("你撤回了一条消息", ((EMTextMessageBody) notice.getBody()).getMessage());
        EMMessage old = EMMessage.createTxtSendMessage("old", mae[4]);
        // Dated 3 × 60 × 1000 = 180000 ms ago, past the 120000 ms two-minute limit, so recall is
        // refused with a toast and the message stays.
        old.setMsgTime(System.currentTimeMillis() - 3 * 60 * 1000);
        com.hyphenate.chat.EMClient.getInstance().chatManager().sendMessage(old);
        t.pick(chat, t.longPress(chat, old), "撤回");
        app.waitForToast("消息撤回失败：已超过2分钟");
        assertEquals(old, conversation(mae[4]).getMessage(old.getMsgId(), false));

        // a sticker Mae sent is added to Ned's collected stickers on the server
        EMMessage sticker = EMMessage.createTxtSendMessage("[smile]", ned[4]);
        // The two attributes mark the text as a big sticker and carry the URL that the collect
        // action stores.
        sticker.setAttribute("em_is_big_expression", true);
        sticker.setAttribute("em_expression_id", "http://stickers.example/smile.gif");
        Talk.receive(sticker, mae[4]);
        app.idle(0);
        t.pick(chat, t.longPress(chat, sticker), "添加到表情");
        // Polls the server's collected-sticker list with the current token until it holds exactly
        // that one URL; any exception counts as not yet collected.
        app.waitUntil(() -> {
            try {
                JSONArray got = t.api(AccountUtils.getUserToken(), "myCollectedEmjion").getJSONObject("data").getJSONArray("emoticon_url");
                return got.length() == 1 && "http://stickers.example/smile.gif".equals(got.getString(0));
            } catch (Exception e) {
                return false;
            }
        }, "sticker not collected");

        // a video Mae sent is saved into the gallery
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File clip1 = new File(dir, "trip.mp4");
        // A small file serves as the video source so its bytes can be compared with the saved
        // copy.
        Files.write(clip1.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 7});
        EMMessage video = EMMessage.createVideoSendMessage(clip1.getPath(), null, 3000, ned[4]);
        Talk.receive(video, mae[4]);
        app.idle(0);
        t.pick(chat, t.longPress(chat, video), "保存视频");
        app.waitForToast("保存成功");
        // The saved copy is expected as the only file in a lapu folder under DCIM, with identical
        // bytes.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "lapu").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(clip1.toPath()), Files.readAllBytes(saved[0].toPath()));
    }
}
