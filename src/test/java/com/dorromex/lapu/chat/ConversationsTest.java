package com.dorromex.lapu.chat;

import static com.dorromex.lapu.chat.ChatDrive.list;
import static com.dorromex.lapu.chat.ChatDrive.row;
import static com.dorromex.lapu.chat.ChatDrive.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message tab: conversations with their last message, time and unread count, the tab badge, opening one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    final ChatDrive d = new ChatDrive();
    final App app = d.app;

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
        assertEquals("2", text(main, R.id.unread_msg_number));

        list.performItemClick(row, 0, 0);
        Activity chat = app.next(main, 0);
        assertTrue(chat instanceof ChatActivity);
        assertEquals(bob[4], chat.getIntent().getStringExtra("userId"));
        chat.finish();
        app.idle(0);
        d.backTo(main);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
    }
}
