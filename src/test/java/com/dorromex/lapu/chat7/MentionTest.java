/*
 * Checks @-mentions in a group that Tom creates with Rex and Sue. The mention flows are a typed
 * "@", which opens a member picker, a long press on a member's avatar, and a group notice edited
 * in the group details. Each mention is checked in the input text and in the sent message's
 * em_at_list attribute. newGroup reaches the group chat through the message tab's "+" popup. Talk
 * supplies users, friendships, result hand-back and row lookup.
 */
package com.dorromex.lapu.chat7;

import static com.dorromex.lapu.chat7.Talk.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.contact.GroupDetailActivity;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.ui.main.message.PickUserActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** @-mentions in a group chat: typed "@", a long-pressed avatar, and "@all" with a new group notice. */
@RunWith(RobolectricTestRunner.class)
public class MentionTest {

    /**
     * A new Talk per test instance, so every test starts from its own App driver.
     */
    final Talk t = new Talk();
    /**
     * The App shared with Talk, so waits and clicks use one driver.
     */
    final App app = t.app;

    @Test
    public void mentionsNameTheMemberAndTheNoticeGoesToAll() throws Exception {
        String[] rex = t.user("13803000051", "Rex");
        String[] sue = t.user("13803000052", "Sue");
        String[] tom = t.user("13803000053", "Tom");
        // Tom befriends both others before logging in, so both can be ticked when the group is
        // made.
        t.befriend(rex, tom);
        t.befriend(sue, tom);
        t.login(tom);
        ChatActivity chat = newGroup();
        EditText input = chat.findViewById(R.id.et_sendmessage);

        // "@" opens the member picker; the pick is written after it and named on the message
        input.getText().append("hi ");
        input.getText().append("@");
        // Lets the reaction to "@" run, which starts the picker screen.
        app.idle(0);
        Activity pick = t.started(chat);
        assertTrue(pick instanceof PickUserActivity);
        ListView members = pick.findViewById(R.id.list_view);
        // Two members are offered: Rex and Sue, without Tom himself.
        assertEquals(2, members.getAdapter().getCount());
        // The list order is not fixed, so Sue's index is found from the item at 0, which is her
        // nickname.
        int at = "Sue".equals(members.getAdapter().getItem(0)) ? 0 : 1;
        // No row view is needed; the position and id pick the member.
        members.performItemClick(null, at, at);
        t.back(chat, pick);
        // The picked name and a trailing space follow the typed "@", giving "hi @Sue ".
        assertEquals("hi @Sue ", input.getText().toString());
        app.click(chat, R.id.btn_send);
        EMMessage sent = last(chat);
        // The mention list is a JSON array holding Sue's chat user name, sue[4].
        assertEquals(new JSONArray().put(sue[4]).toString(), sent.getStringAttribute("em_at_list", ""));
        // The row shows the text as typed.
        assertEquals("hi @Sue ", EaseChatRowText.getText(sent));

        // a long press on Rex's avatar offers "@"
        EMMessage fromRex = EMMessage.createTxtSendMessage("hello", sent.getTo());
        // Without the GroupChat type the message would not be treated as a group message.
        fromRex.setChatType(EMMessage.ChatType.GroupChat);
        // Talk.receive sets the sender to Rex's chat user name and feeds the message to the chat
        // manager.
        Talk.receive(fromRex, rex[4]);
        app.idle(0);
        Talk.row(chat, fromRex).findViewById(R.id.iv_userhead).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_at).performClick();
        app.idle(0);
        // The input was emptied by the send, so only the avatar mention, "@Rex ", is present.
        assertEquals("@Rex ", input.getText().toString());
        // Cleared so the notice check that follows starts from an empty input.
        input.setText("");

        // a new notice from the group details goes to everyone
        Activity detail = app.next2(chat, R.id.ease_title_right);
        assertTrue(detail instanceof GroupDetailActivity);
        app.waitUntil(() -> !"群名称".equals(Talk.text(detail, R.id.tv_group_name)), "details not loaded"); // the loaded name replaces the placeholder
        // The notice row opens the notice editor.
        Activity edit = app.next2(detail, R.id.rl_notice);
        app.type(edit, R.id.mEditText, "party at 8");
        // Saving the notice finishes the editor, whose result is handed back to the details screen
        // next.
        app.click(edit, R.id.tv_right_blue);
        t.back(detail, edit);
        // The notice reaches the chat asynchronously, so the test waits for a message ending in
        // the notice text.
        app.waitUntil(() -> EaseChatRowText.getText(last(chat)).endsWith("party at 8"), "no notice in the chat");
        EMMessage notice = last(chat);
        // The notice is prefixed with "@所有人" and a line break.
        assertEquals("@所有人\nparty at 8", EaseChatRowText.getText(notice));
        // For everyone, em_at_list is the plain string "ALL", not a JSON array as for single
        // members.
        assertEquals("ALL", notice.getStringAttribute("em_at_list", ""));
    }

    /** Chat tab, "+", "发起群聊", both friends ticked: the new group's chat. */
    ChatActivity newGroup() {
        // the friends are known on this install once the contacts tab has listed them
        ListView contacts = ((com.dorromex.lapu.widget.EaseContactList) t.contactsTab().getView().findViewById(R.id.contact_list)).getListView();
        // Waits until the contact list holds 4 rows, at which point both friends are known on this
        // install.
        app.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4, "friends not listed");
        app.click(t.main, R.id.tab_message);
        Fragment tab = null;
        // Finds the conversation list among MainActivity's fragments; if none exists, tab stays
        // null and the next line throws.
        for (Fragment f : t.main.getSupportFragmentManager().getFragments()) if (f instanceof ConversationListFragment) tab = f;
        tab.getView().findViewById(R.id.iv_btn_add).performClick();
        // The "+" button opens a PopupWindow, which is read back from the application shadow.
        PopupWindow pop = shadowOf(app.application).getLatestPopupWindow();
        // tv_1 is the "发起群聊" entry.
        pop.getContentView().findViewById(R.id.tv_1).performClick();
        Activity pick = app.next(t.main, 0);
        ListView list = pick.findViewById(R.id.list);
        // Waits for at least two rows before ticking rows 0 and 1, both friends.
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, "pick list not loaded");
        for (int r = 0; r < 2; r++) list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
        try {
            Thread.sleep(1100); // FastClickUtil drops quicker repeats
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Confirms the selection; the group is created and its chat screen started.
        app.click(pick, R.id.tv_right);
        return (ChatActivity) app.next(pick, 0);
    }
}
