/*
 * Robolectric tests of the call and contact-card entries in a chat's extra menu, driven through
 * Talk. The call test starts a voice call and then a video call, waits for each call screen to
 * close unanswered and checks the record each leaves in the chat. The card test sends a friend's
 * card from the contact picker. It then delivers a card for another user and checks that tapping
 * it opens that user's profile.
 */
package com.dorromex.lapu.chat7;

import static com.dorromex.lapu.chat7.Talk.last;
import static com.dorromex.lapu.chat7.Talk.row;
import static com.dorromex.lapu.chat7.Talk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.ContactListActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.VideoCallActivity;
import com.hyphenate.chatuidemo.ui.VoiceCallActivity;
import com.hyphenate.chatuidemo.widget.EaseChatVoiceCallPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls and contact cards in a chat with a friend. */
@RunWith(RobolectricTestRunner.class)
public class CallCardTest {

    final Talk t = new Talk();
    final App app = t.app;

    @Test
    public void callsEndUnansweredAndAreRecordedInTheChat() throws Exception {
        String[] ida = t.user("13803000011", "Ida");
        String[] jon = t.user("13803000012", "Jon");
        t.befriend(ida, jon);
        t.login(jon);
        ChatActivity chat = t.chatWith("Ida");
        // The row count is taken before any call, so the end of the test can check that exactly
        // two record rows were added.
        int before = Talk.shown(chat).size();

        t.menu(chat, "视频通话");
        // Item 0 of the call-type dialog starts the voice call and item 1 the video call.
        t.dialogItem(0);
        Activity voice = t.started(chat);
        assertTrue(voice instanceof VoiceCallActivity);
        assertEquals("Ida", text(voice, R.id.tv_nick));
        // No one answers, so the call screen is expected to close by itself.
        app.waitUntil(voice::isFinishing, "the call screen stayed open");
        EMMessage record = last(chat);
        assertTrue(record.getBooleanAttribute("is_voice_call", false));
        assertEquals(ida[4], record.getTo());
        // A prefix match on the class name also accepts classes nested inside the presenter.
        assertTrue(row(chat, record).getClass().getName().startsWith(EaseChatVoiceCallPresenter.class.getName()));
        // The TextView that App.find returns from the bubble carries the unanswered-call text.
        assertEquals("对方暂时无法接通", ((TextView) App.find(row(chat, record).findViewById(R.id.bubble), TextView.class)).getText().toString());

        t.menu(chat, "视频通话");
        t.dialogItem(1);
        Activity video = t.started(chat);
        assertTrue(video instanceof VideoCallActivity);
        app.waitUntil(video::isFinishing, "the call screen stayed open");
        assertTrue(last(chat).getBooleanAttribute("is_video_call", false));
        assertEquals(before + 2, Talk.shown(chat).size());
    }

    @Test
    public void aCardIsSentFromTheContactsAndAReceivedCardOpensThatProfile() throws Exception {
        String[] hal = t.user("13803000021", "Hal");
        String[] kim = t.user("13803000022", "Kim");
        String[] lea = t.user("13803000023", "Lea");
        // Hal is not Lea's friend, so the card picker lists only Kim.
        t.befriend(kim, lea);
        t.login(lea);
        ChatActivity chat = t.chatWith("Kim");

        t.menu(chat, "名片");
        Activity contacts = t.started(chat);
        assertTrue(contacts instanceof ContactListActivity);
        ListView list = contacts.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, "friends not listed");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // After going back to the chat, the last message is the card, with Kim's name and id as
        // attributes and the name shown in its row.
        t.back(chat, contacts);
        EMMessage card = last(chat);
        assertTrue(card.getBooleanAttribute("action_contact_mingpian", false));
        assertEquals("Kim", card.getStringAttribute("name", ""));
        assertEquals(kim[4], card.getStringAttribute("id", ""));
        assertEquals("Kim", ((TextView) row(chat, card).findViewById(R.id.tv_name)).getText().toString());

        // Kim sends Hal's card; a tap on it opens Hal's profile
        EMMessage got = EMMessage.createTxtSendMessage("[名片]", lea[4]);
        got.setAttribute("action_contact_mingpian", true);
        got.setAttribute("name", "Hal");
        got.setAttribute("id", hal[4]);
        got.setAttribute("headuri", "");
        Talk.receive(got, kim[4]);
        app.idle(0);
        // Hal is not Lea's friend, yet tapping the bubble of his card opens his profile.
        row(chat, got).findViewById(R.id.bubble).performClick();
        UserInfoActivity profile = (UserInfoActivity) t.started(chat);
        app.waitUntil(() -> "Hal".equals(text(profile, R.id.tv_user_remarkname)), "Hal's profile not shown");
    }
}
