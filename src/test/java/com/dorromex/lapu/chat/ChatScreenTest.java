/*
 * Robolectric tests of the one-to-one chat screen, driven through ChatDrive helpers. Each test
 * creates users with d.user, makes them friends and logs one in. It then reaches the chat either
 * from the contact list and the friend's profile or from the message tab. The tests compare what
 * the screen shows with what the chat client stores: a text's stored body differs from what was
 * typed, and plain() turns it back into the typed text. ChatDrive also supplies the App helper
 * used for navigation and waiting, and its settle runs after every test.
 */
package com.dorromex.lapu.chat;

import static com.dorromex.lapu.chat.ChatDrive.bubbles;
import static com.dorromex.lapu.chat.ChatDrive.list;
import static com.dorromex.lapu.chat.ChatDrive.plain;
import static com.dorromex.lapu.chat.ChatDrive.row;
import static com.dorromex.lapu.chat.ChatDrive.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The chat screen: opened from a friend's profile, sending text and emoji, receiving while it is open. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver and App
     * reference.
     */
    final ChatDrive d = new ChatDrive();
    final App app = d.app;

    @After
    public void settle() {
        d.settle();
    }

    @Test
    public void friendProfileOpensTheChatWhereTextAndEmojiAreSentEncrypted() throws Exception {
        // Index 4 of each user array is the id that names the conversation, as the
        // getConversation(cat[4]) lookup below relies on.
        String[] cat = d.user("13804000011", "Cat"), dan = d.user("13804000012", "Dan");
        d.befriend(cat, dan);
        MainActivity main = d.login(dan);
        ListView contacts = ChatDrive.contactList(d.contactsTab(main));
        // Position 1 is expected to hold Cat, the only friend; the remark-name check on the
        // profile fails otherwise.
        contacts.performItemClick(null, 1, 1);
        Activity profile = app.next(main, 0);
        assertTrue(profile instanceof UserInfoActivity);
        // The send-message view is only used once it is visible and the remark name has loaded as
        // Cat.
        app.waitUntil(() -> profile.findViewById(R.id.ll_send_msg).getVisibility() == View.VISIBLE
                && text(profile, R.id.tv_user_remarkname).equals("Cat"), "profile not loaded");
        Activity chat = app.next2(profile, R.id.ll_send_msg);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("Cat", text(chat, R.id.ease_title));

        d.send(chat, "hi Cat");
        // A message of only spaces must not add a bubble: the list checked below holds two
        // entries, not three.
        d.send(chat, "   ");
        app.click(chat, R.id.iv_face);
        d.type(chat, "see you ");
        GridView emoji = (GridView) ((android.view.ViewGroup) ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getEmojiconMenu()).getChildAt(0);
        // Grid item 1 appends one emoji to the typed "see you ", so the send below produces "see
        // you " followed by that emoji.
        emoji.getAdapter().getView(1, null, emoji).performClick();
        chat.findViewById(R.id.btn_send).performClick();
        app.idle(0);
        assertEquals(List.of("hi Cat", "see you \uD83D\uDE01"), bubbles(chat));

        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(cat[4]).getAllMessages();
        // Two messages are stored, matching the two bubbles; the blank one was never sent.
        assertEquals(2, sent.size());
        // The stored body is not the typed text, but plain() recovers it, and the sender's
        // nickname travels as the "nickname" attribute.
        String wire = ((EMTextMessageBody) sent.get(1).getBody()).getMessage();
        assertNotEquals("see you \uD83D\uDE01", wire);
        assertEquals("see you \uD83D\uDE01", plain(sent.get(1)));
        assertEquals("Dan", sent.get(1).getStringAttribute("nickname"));

        chat.finish();
        d.backTo(main);
        ListView list = list(d.messageTab(main));
        // After leaving the chat, the message tab lists one conversation with the friend's name
        // and the decoded last message.
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "chat not listed");
        assertEquals("Cat", text(row(list, 0), R.id.name));
        assertEquals("see you \uD83D\uDE01", text(row(list, 0), R.id.message));
    }

    /**
     * A message arriving while the chat is open must appear after the sent one and leave no unread
     * count, so the open screen marks it read.
     */
    @Test
    public void aTextArrivingInTheOpenChatShowsAndIsRead() throws Exception {
        String[] eve = d.user("13804000021", "Eve"), fay = d.user("13804000022", "Fay");
        d.befriend(eve, fay);
        MainActivity main = d.login(fay);
        ListView contacts = ChatDrive.contactList(d.contactsTab(main));
        contacts.performItemClick(null, 1, 1);
        Activity profile = app.next(main, 0);
        app.waitUntil(() -> text(profile, R.id.tv_user_remarkname).equals("Eve"), "profile not loaded");
        Activity chat = app.next2(profile, R.id.ll_send_msg);
        d.send(chat, "ping");
        // Eve's reply is delivered to Fay's open chat, and the wait polls the bubbles until both
        // texts are shown in order.
        d.receive(eve, "pong \uD83D\uDC4D");
        app.waitUntil(() -> bubbles(chat).equals(List.of("ping", "pong \uD83D\uDC4D")), "reply not shown: " + bubbles(chat));
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void aLinkInATextOpensInTheBrowserAndTheTitleButtonOpensTheFriendsProfile() throws Exception {
        String[] gil = d.user("13804000061", "Gil"), hoa = d.user("13804000062", "Hoa");
        d.befriend(gil, hoa);
        MainActivity main = d.login(hoa);
        ListView list = list(d.messageTab(main));
        d.receive(gil, "look at www.example.com/page");
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "not listed");
        // Here the chat is opened from the message-tab row rather than from a profile.
        list.performItemClick(row(list, 0), 0, 0);
        Activity chat = app.next(main, 0);
        ListView messages = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        row(messages, 0).findViewById(R.id.bubble).performClick();
        // Tapping the bubble shows a confirmation dialog, and only its positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);
        Intent browser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/page", browser.getDataString());

        // The title's right-hand button leads to the friend's profile, checked by the remark name
        // loading as Gil.
        Activity profile = app.next2(chat, R.id.ease_title_right);
        assertTrue(profile instanceof UserInfoActivity);
        app.waitUntil(() -> text(profile, R.id.tv_user_remarkname).equals("Gil"), "profile not loaded");
    }
}
