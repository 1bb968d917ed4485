/*
 * Checks which row class the chat draws for messages carrying the app's own attributes, and what
 * two of those rows do when tapped. got builds a text message, tags it with key-value attributes
 * and delivers it to Vic as if it came from Uma. Rows are looked up through Talk.row, which
 * refreshes the list and renders the matching position. Row classes are compared by simple name.
 */
package com.dorromex.lapu.chat7;

import static com.dorromex.lapu.chat7.Talk.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's own message rows in a chat: each kind of message gets its row, and taps act. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    /**
     * A new Talk per test instance, so every test starts from its own App driver.
     */
    final Talk t = new Talk();
    final App app = t.app;

    /**
     * Attributes come as key-value pairs: Boolean values are stored as booleans and everything
     * else is cast to String. A value of another type throws ClassCastException, and an odd-length
     * list throws ArrayIndexOutOfBoundsException.
     */
    EMMessage got(String from, String to, String text, Object... attrs) {
        EMMessage m = EMMessage.createTxtSendMessage(text, to);
        for (int i = 0; i < attrs.length; i += 2) {
            if (attrs[i + 1] instanceof Boolean) m.setAttribute((String) attrs[i], (Boolean) attrs[i + 1]);
            else m.setAttribute((String) attrs[i], (String) attrs[i + 1]);
        }
        // Talk.receive sets the sender and hands the message to the chat manager as an incoming
        // message.
        return Talk.receive(m, from);
    }

    @Test
    public void eachKindHasItsRowAndTapsAct() throws Exception {
        String[] uma = t.user("13803000061", "Uma");
        String[] vic = t.user("13803000062", "Vic");
        t.befriend(uma, vic);
        t.login(vic);
        ChatActivity chat = t.chatWith("Uma");
        // Chat user names (index 4), the ids messages are addressed to and sent from.
        String me = vic[4], her = uma[4];
        EMMessage red = got(her, me, "[红包]", "action_contact_red", true, "RedId", "9", "redtitle", "大吉大利", "name", "Uma", "draw", "领取红包");
        EMMessage claimed = got(her, me, "[领取红包]", "action_contact_red_Return", true, "fromUser", "Vic", "toUser", "Uma", "UserId", me, "messageId", her, "RedId", "8");
        EMMessage groupClaim = got(her, me, "[领取红包]", "action_contact_red_Return", true, "isRroupRed", "1", "fromUser", "Uma", "toUser", "Vic", "UserId", her, "messageId", me, "RedId", "7");
        EMMessage transfer = got(her, me, "[转账]", "action_contact_account", true, "price", "5.00", "send_name", "Uma", "Id", "3");
        EMMessage card = got(her, me, "[名片]", "action_contact_mingpian", true, "name", "Vic", "id", me, "headuri", "");
        EMMessage recall = got(her, me, "Uma撤回了一条消息", "message_recall", true);
        EMMessage invite = got(her, me, "来开会", "conferenceId", "c1");
        EMMessage live = got(her, me, "来看直播", "em_conference_op", "invite");
        EMMessage deleted = got(her, me, "", "action_contact_is_delete", true);
        // Lets the received messages reach the chat's list before rows are looked up.
        app.idle(0);

        // Row classes are not referenced directly, so their simple names are compared.
        assertEquals("ChatRowRedAck", row(chat, red).getClass().getSimpleName());
        assertEquals("大吉大利", ((TextView) row(chat, red).findViewById(R.id.tv_money_greeting)).getText().toString());
        assertEquals("ChatRowRedPacketReturnAck", row(chat, claimed).getClass().getSimpleName());
        // With "isRroupRed" set to "1" and UserId being the sender, the row's text is
        // "你领取了Uma的红包".
        assertEquals("你领取了Uma的红包", ((TextView) row(chat, groupClaim).findViewById(R.id.ease_tv_money_msg)).getText().toString());
        assertEquals("ChatRowAccountAck", row(chat, transfer).getClass().getSimpleName());
        assertEquals("Uma转账给你", ((TextView) row(chat, transfer).findViewById(R.id.tv_transfer_tip)).getText().toString());
        assertEquals("ChatRowMingpianAck", row(chat, card).getClass().getSimpleName());
        assertEquals("ChatRowRecall", row(chat, recall).getClass().getSimpleName());
        assertEquals("ChatRowInvite", row(chat, invite).getClass().getSimpleName());
        // A message with "em_conference_op" set to "invite" gets the same row class as one
        // carrying "conferenceId".
        assertEquals("ChatRowInvite", row(chat, live).getClass().getSimpleName());
        assertEquals("ChatRowIsDeleteAck", row(chat, deleted).getClass().getSimpleName());
        assertEquals("对方已将你删除，请先添加对方为好友", ((TextView) row(chat, deleted).findViewById(R.id.ease_tv_money_msg)).getText().toString());

        // money needs a verified user: a tap on the transfer asks for verification and takes nothing
        row(chat, transfer).findViewById(R.id.bubble).performClick();
        app.idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The transfer's "action_contact_red_isopen" attribute stays false, so the tap took
        // nothing.
        assertFalse(transfer.getBooleanAttribute("action_contact_red_isopen", false));
        // a conference can't be joined here
        View bubble = row(chat, invite).findViewById(R.id.bubble);
        // Tapping a conference invite only shows the ease_call_unavailable toast.
        bubble.performClick();
        app.waitForToast(app.application.getString(R.string.ease_call_unavailable));
    }
}
