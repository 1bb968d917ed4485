/*
 * Robolectric tests of the conversation list on the message tab, driven through ChatDrive.
 * Messages are injected with d.receive, or by handing EMMessage objects to the chat manager's
 * receiveMessage. The tests then poll the list adapter until rows appear and read each row's name,
 * message, unread and time views along with the tab badge. Context-menu actions go through
 * d.contextMenu, whose result is compared with the list of menu labels. The private helpers find a
 * row by conversation id, list the shown names in order and decode a conversation's messages.
 */
package com.dorromex.lapu.chat;

import static com.dorromex.lapu.chat.ChatDrive.list;
import static com.dorromex.lapu.chat.ChatDrive.row;
import static com.dorromex.lapu.chat.ChatDrive.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.ui.main.Mine.system.SystemInformsActivity;
import com.dorromex.lapu.ui.main.contact.GroupNotifyActivity;
import com.dorromex.lapu.ui.main.message.QBZSListActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The message tab: conversations with their last message, time and unread count, the tab badge, opening one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    final ChatDrive d = new ChatDrive();
    final App app = d.app;

    @After
    public void settle() {
        d.settle();
    }

    /**
     * Two texts from Bob collapse into one row showing the later text, an unread count of "2" and
     * the same "2" on the tab badge. Opening the chat and coming back hides the count and empties
     * the badge.
     */
    @Test
    public void incomingTextsAreListedUnreadAndReadingClearsTheCount() throws Exception {
        String[] bob = d.user("13804000001", "Bob"), amy = d.user("13804000002", "Amy");
        d.befriend(bob, amy);
        MainActivity main = d.login(amy);
        ConversationListFragment tab = d.messageTab(main);
        d.receive(bob, "hello Amy");
        d.receive(bob, "are you there? \uD83D\uDE00");
        ListView list = list(tab);
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "no conversation listed");
        View row = row(list, 0);
        assertEquals("Bob", text(row, R.id.name));
        assertEquals("are you there? \uD83D\uDE00", text(row, R.id.message));
        assertEquals("2", text(row, R.id.unread_msg_number));
        assertTrue(text(row, R.id.time).length() > 0);
        assertEquals("2", ChatDrive.badge(main));

        list.performItemClick(row, 0, 0);
        Activity chat = app.next(main, 0);
        assertTrue(chat instanceof ChatActivity);
        // The chat is opened for Bob's id, passed as the userId extra.
        assertEquals(bob[4], chat.getIntent().getStringExtra("userId"));
        chat.finish();
        app.idle(0);
        d.backTo(main);
        // The unread view is read from a freshly obtained row after returning to the main screen.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals("", ChatDrive.badge(main));
    }

    @Test
    public void pinnedConversationsComeFirstUntilUnpinned() throws Exception {
        String[] gus = d.user("13804000031", "Gus"), hal = d.user("13804000032", "Hal"), ida = d.user("13804000033", "Ida");
        d.befriend(gus, ida);
        d.befriend(hal, ida);
        MainActivity main = d.login(ida);
        ListView list = list(d.messageTab(main));
        d.receive(gus, "first");
        // Sleeping 5 ms gives Hal's message a later time than Gus's, so the newest-first order
        // Hal, Gus is deterministic.
        Thread.sleep(5);
        d.receive(hal, "second");
        app.waitUntil(() -> names(list).equals(List.of("Hal", "Gus")), "not newest first: " + names(list));
        // Pinning row 1 (Gus) moves it above the newer Hal, and once pinned its menu shows the
        // unpin label in place of the pin label. Unpinning row 0 then restores time order.
        assertEquals(List.of("置顶聊天", "删除聊天和记录", "删除聊天"), d.contextMenu(list, 1, "置顶聊天"));
        assertEquals(List.of("Gus", "Hal"), names(list));
        assertEquals(List.of("取消置顶", "删除聊天和记录", "删除聊天"), d.contextMenu(list, 0, "取消置顶"));
        assertEquals(List.of("Hal", "Gus"), names(list));
    }

    @Test
    public void deletingKeepsRedPacketsAndClearsTheOtherSide() throws Exception {
        String[] jon = d.user("13804000041", "Jon"), kim = d.user("13804000042", "Kim");
        d.befriend(jon, kim);
        MainActivity main = d.login(kim);
        ListView list = list(d.messageTab(main));
        d.receive(jon, "hi");
        // The attribute is set on the message that receive returns, after delivery; the final
        // history check shows it marks this message as the one that is kept.
        EMMessage red = d.receive(jon, "[红包]");
        red.setAttribute("action_contact_red", true);
        d.receive(jon, "bye");
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "not listed");
        // Three unread texts give a badge of "3".
        assertEquals("3", ChatDrive.badge(main));
        // The command list is fetched once; the later size check on this same reference shows that
        // it reflects commands sent afterwards.
        List<EMMessage> sent = EMClient.getInstance().chatManager().sentCommands;
        // Deleting only the chat removes the row and the badge but sends no command.
        d.contextMenu(list, 0, "删除聊天");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", ChatDrive.badge(main));
        assertTrue("deleting the chat alone clears the other side", sent.isEmpty());
        d.receive(jon, "again");
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "not listed again");
        // Deleting the chat together with its records sends exactly one command, addressed to Jon,
        // whose action is the clear-history string.
        d.contextMenu(list, 0, "删除聊天和记录");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, sent.size());
        assertEquals(jon[4], sent.get(0).getTo());
        assertEquals("清空消息记录", ((EMCmdMessageBody) sent.get(0).getBody()).action());
        // The conversation is fetched again, created if missing. Of the four messages hi, [红包],
        // bye and again, only the one flagged action_contact_red remains.
        EMConversation again = EMClient.getInstance().chatManager().getConversation(jon[4], EMConversation.EMConversationType.Chat, true);
        assertEquals(List.of("[红包]"), texts(again));

        // the other side gets the command the app sends and its copy of the chat is emptied
        d.settle();
        // The second half logs in as Jon, so the clear-history command is received by the other
        // account.
        main = d.login(jon);
        ListView jons = list(d.messageTab(main));
        d.receive(kim, "hello");
        app.waitUntil(() -> jons.getAdapter().getCount() == 1, "not listed");
        // The command is built by hand with Kim as sender and the same action string, and
        // receiving it must empty Jon's list.
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.addBody(new EMCmdMessageBody("清空消息记录"));
        cmd.setFrom(kim[4]);
        EMClient.getInstance().chatManager().receiveMessage(cmd);
        app.waitUntil(() -> jons.getAdapter().getCount() == 0, "other side not cleared");
    }

    /**
     * Conversations whose id is one of three notice ids open their own screens, with that id as
     * the userId extra. A conversation under the logged-in user's own id shows a toast and starts
     * nothing.
     */
    @Test
    public void noticeRowsOpenTheirScreensAndAChatWithYourselfIsRefused() throws Exception {
        String[] lea = d.user("13804000051", "Lea");
        // This test logs in through App after a fresh install and befriends no one.
        App.freshInstall();
        MainActivity main = app.login(lea[0], lea[1]);
        ListView list = list(d.messageTab(main));
        Map<String, Class<?>> screens = Map.of("钱包助手", QBZSListActivity.class, "啦扑", SystemInformsActivity.class, "群通知", GroupNotifyActivity.class);
        // Map.of has no fixed iteration order, so each notice row is located by id rather than by
        // a fixed index.
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            EMMessage m = EMMessage.createTxtSendMessage("notice", lea[4]);
            m.setFrom(e.getKey());
            EMClient.getInstance().chatManager().receiveMessage(m);
            app.idle(0);
            app.waitUntil(() -> position(list, e.getKey()) >= 0, e.getKey() + " not listed");
            int at = position(list, e.getKey());
            list.performItemClick(row(list, at), at, at);
            Activity opened = app.next(main, 0);
            assertEquals(e.getValue(), opened.getClass());
            assertEquals(e.getKey(), opened.getIntent().getStringExtra("userId"));
            // Each opened screen is finished before the next notice is delivered.
            opened.finish();
        }
        EMMessage self = EMMessage.createTxtSendMessage("note to self", lea[4]);
        self.setFrom(lea[4]);
        EMClient.getInstance().chatManager().receiveMessage(self);
        app.idle(0);
        // The self-addressed message is listed under Lea's own id.
        int at = position(list, lea[4]);
        list.performItemClick(row(list, at), at, at);
        assertEquals(main.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
        // No activity is started for the refused chat.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Scans the adapter linearly, comparing each item's conversationId, and returns -1 when none
     * matches; the waits above treat -1 as not yet listed.
     */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((EMConversation) list.getAdapter().getItem(i)).conversationId().equals(id)) return i;
        return -1;
    }

    /**
     * Reads the name view of each row in adapter order, so comparisons test the ordering, e.g.
     * [Hal, Gus] before pinning.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(row(list, i), R.id.name));
        return out;
    }

    /**
     * Decodes each stored message with plain(), so the assertions compare typed text rather than
     * stored bodies.
     */
    private static List<String> texts(EMConversation c) {
        List<String> out = new ArrayList<>();
        for (EMMessage m : c.getAllMessages()) out.add(ChatDrive.plain(m));
        return out;
    }
}
