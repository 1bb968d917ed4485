/*
 * Tests red packets and transfers end to end from the signed-in user's side, while the other users
 * act through direct backend calls. Each test starts with the Steps wallet flow: a user is
 * verified, sets pay password 123456, binds a card and recharges 20.00, then befriends the others
 * and opens a chat. Money is checked against the test server's wallet map after each step, and
 * chat messages are read back from the local EMClient conversation. Switching phones is done with
 * App.freshInstall and a new login, after which the chat helpers act on the new user's
 * conversation list.
 */
package com.dorromex.lapu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.contact.red.RedActivity;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.dorromex.lapu.widget.dialog.RechargeMoneyDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

/** Red packets and transfers in chat, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends Steps {

    /** In a group of three: past the balance asks for recharge; a 3-share packet of 10.00 is opened by all; the shares add up. */
    @Test
    public void groupPacketOfThreeShares() throws Exception {
        // Bee and Cee are registered and verified, each on a fresh install, before the main user
        // exists. Each array holds mobile, token and user id.
        String[] b = other("13809100002", "Bee"), c = other("13809100003", "Cee");
        ChatActivity chat = groupOfThree("13809100001", b, c);
        // The group chat carries the group id under userId, and the local conversation uses that
        // same id.
        String em = chat.getIntent().getStringExtra("userId");

        RedActivity red = (RedActivity) menu(chat, "红包");
        // The balance is 20.00 after the recharge in groupOfThree and has to be on screen before
        // paying.
        app.waitUntil(() -> text(red, R.id.tv_yu).contains("20.00"), "no balance");
        // A total of 30 is more than the 20.00 balance, so paying must bring up the recharge
        // dialog instead of the pay keyboard.
        app.type(red, R.id.et_price, "30");
        app.type(red, R.id.et_count, "3");
        app.click(red, R.id.rl_yu); // pay from the balance
        app.click(red, R.id.pay);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeMoneyDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Lowering the total to 10.00 keeps the count of 3, so this time the payment goes through.
        app.type(red, R.id.et_price, "10.00");
        app.click(red, R.id.pay);
        keys("123456");
        app.waitUntil(red::isFinishing, "packet not sent");
        // 20.00 minus 10.00 leaves 10.00 once the packet is paid.
        assertEquals("10.00", state().get("balance"));
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(em).getAllMessages();
        // The newest message in the group is the packet just sent. Its RedId attribute is the gift
        // id that the backend calls take.
        EMMessage packet = msgs.get(msgs.size() - 1);
        String giftId = packet.getStringAttribute("RedId", "");
        assertTrue(packet.getBooleanAttribute("action_contact_red", false) && !giftId.isEmpty());

        // Bee and Cee each open the packet with their own token, and each call must answer with
        // status 2.
        assertEquals(2, api(b[1], "click_gift", "gift_id", giftId).getInt("status")); // Bee and Cee open it on their phones
        assertEquals(2, api(c[1], "click_gift", "gift_id", giftId).getInt("status"));
        app.idle(0);
        // Tapping the bubble shows the opening dialog, and clicking its flip view takes the last
        // share.
        bubble(chat, packet);
        Dialog open = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.easyFlipView).performClick();
        // The balance moving off 10.00 shows that the main user's share arrived.
        app.waitUntil(() -> !"10.00".equals(state().get("balance")), "last share not taken");
        Activity details = app.next(chat, 0); // the packet's details follow the opening
        assertEquals("RedInfoActivity", details.getClass().getSimpleName());
        details.finish();
        // The packet's details are read with Bee's token, and child holds one entry per share.
        JSONObject info = api(b[1], "gift_childlist", "gift_id", giftId).getJSONObject("data");
        JSONArray child = info.getJSONArray("child");
        BigDecimal sum = BigDecimal.ZERO;
        // BigDecimal keeps the sum exact, for example 3.21 + 4.50 + 2.29 = 10.00 with no
        // floating-point rounding.
        for (int i = 0; i < child.length(); i++) sum = sum.add(new BigDecimal(child.getJSONObject(i).getString("gift_money")));
        assertEquals(3, child.length());
        // BigDecimal.equals also compares scale, so the shares must add up to 10.00 written with
        // two decimals, not 10.0.
        assertEquals(new BigDecimal("10.00"), sum);
        // my red-packet history: one received (my share), one sent (10.00)
        PayActivity pay = wallet();
        // The wallet's red-packet history opens with two pages.
        Activity bag = app.next2(pay, R.id.tv_redbag);
        app.idle(300);
        // Each page lists a summary row and the one packet.
        List<Fragment> pages = ((androidx.fragment.app.FragmentActivity) bag).getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            androidx.recyclerview.widget.RecyclerView rv = page.getView().findViewById(R.id.charge_recycle_view);
            // the summary row and the packet
            app.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, page.getClass().getSimpleName() + " lists no packet");
        }
        assertEquals(2, pages.size());
        // The expected balance is the 10.00 left after sending plus the user's own share. The
        // share is 0 when my_money is empty, and otherwise is looked up in child by user id, so a
        // share of 3.40 gives 13.40.
        assertEquals(new BigDecimal("10.00").add(new BigDecimal(info.getString("my_money").isEmpty() ? "0" : mine(child))), new BigDecimal((String) state().get("balance")));
    }

    /** An exclusive packet for one member, picked from the group's members: only that member can open it. */
    @Test
    public void exclusivePacket() throws Exception {
        String[] b = other("13809100007", "Bee"), c = other("13809100008", "Cee");
        ChatActivity chat = groupOfThree("13809100006", b, c);
        // Opens the exclusive-packet screen from the chat's "+" menu.
        Activity special = menu(chat, "专属红包");
        // The recipient row opens a member list, and the chosen member comes back as an activity
        // result.
        app.click(special, R.id.ll_red_who);
        Activity members = app.next(special, 0);
        androidx.recyclerview.widget.RecyclerView rv = members.findViewById(R.id.rv_main);
        // At least the group's three members must be listed.
        app.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3, "members not listed");
        // Measuring and laying out the list by hand gives it the child rows that find searches
        // below.
        layout(rv);
        View bee = null;
        // Keeps the last row that holds a TextView reading exactly Bee. If there is none, bee
        // stays null and the click below fails.
        for (int i = 0; i < rv.getChildCount(); i++) if (find(rv.getChildAt(i), "Bee")) bee = rv.getChildAt(i);
        bee.performClick();
        // Picking a member finishes the list with a result.
        assertTrue(members.isFinishing());
        org.robolectric.shadows.ShadowActivity sm = org.robolectric.Shadows.shadowOf(members);
        // The finished list's result code and data are delivered to the packet screen by hand
        // through its shadow.
        org.robolectric.Shadows.shadowOf(special).receiveResult(new android.content.Intent(special, members.getClass()), sm.getResultCode(), sm.getResultIntent());
        assertEquals("Bee", text(special, R.id.tv_man));
        // The screen keeps its balance in user_balance without showing it, so the test waits for
        // that field.
        app.waitUntil(() -> field(special, "user_balance") != null, "no balance");
        app.type(special, R.id.et_price, "6");
        app.click(special, R.id.btn_send);
        keys("123456");
        app.waitUntil(special::isFinishing, "exclusive packet not sent");
        // 20.00 minus 6 leaves 14.00.
        assertEquals("14.00", state().get("balance"));
        // the backend puts the packet in the group, on the owner's phone as sent by the owner
        String em = chat.getIntent().getStringExtra("userId");
        EMMessage packet = last(em);
        // The owner's copy reads as sent by the owner.
        assertEquals(EMMessage.Direct.SEND, packet.direct());
        // The row names the chosen recipient.
        assertEquals("领取人：Bee", ((TextView) row(chat, packet).findViewById(R.id.tv_draw)).getText().toString());
        // Cee taps it on her phone: it names Bee and opens nothing
        ChatActivity cees = groupChat(c[0]);
        EMMessage hers = last(em);
        assertEquals("领取人：Bee", ((TextView) row(cees, hers).findViewById(R.id.tv_draw)).getText().toString());
        bubble(cees, hers);
        ShadowDialog.getLatestDialog().findViewById(R.id.easyFlipView).performClick();
        // Lets any work started by Cee's tap finish, so her balance can be checked as still 0.00.
        App.settle();
        assertEquals("0.00", app.server.wallet(c[0]).get("balance"));
        // Bee opens it from the group on his phone
        ChatActivity bees = groupChat(b[0]);
        EMMessage his = last(em);
        bubble(bees, his);
        ShadowDialog.getLatestDialog().findViewById(R.id.easyFlipView).performClick();
        // Bee's balance reaching 6.00 shows he received the whole packet.
        app.waitUntil(() -> "6.00".equals(app.server.wallet(b[0]).get("balance")), "exclusive packet not opened");
        assertEquals("RedInfoActivity", app.next(bees, 0).getClass().getSimpleName());
        // Once taken, the row shows the taken state.
        assertEquals("已领取", ((TextView) row(bees, his).findViewById(R.id.tv_draw)).getText().toString());
        // Cee's balance is checked again after Bee takes the packet, and must still be 0.00.
        assertEquals("0.00", app.server.wallet(c[0]).get("balance"));
    }

    /** The last message of a conversation on the signed-in user's phone. */
    EMMessage last(String conversation) {
        // Fails with an index error when the conversation has no messages.
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(conversation).getAllMessages();
        return msgs.get(msgs.size() - 1);
    }

    /** The user signs in on their phone and opens the one chat the message tab lists. */
    ChatActivity groupChat(String mobile) {
        // Resets local state as on a fresh install, so the login below acts as a new phone.
        App.freshInstall();
        // Reassigns main, so later steps act on this user's screens.
        main = app.login(mobile, "secret1");
        app.click(main, R.id.tab_message);
        ListView list = main.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "group not listed");
        // Clicks the view built for row 0, which is the only conversation listed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return (ChatActivity) app.next(main, 0);
    }

    /** Transfer to a friend from the single chat; the friend takes it; both records screens list what happened. */
    @Test
    public void transferToAFriendAndRecords() throws Exception {
        String[] b = other("13809100005", "Bob");
        // verifiedWallet sets mobile and main for the steps that follow.
        PayActivity pay = verifiedWallet("13809100004");
        setPayPassword(pay, "123456");
        bindCard(pay, "6222023333444455");
        // The balance becomes 20.00.
        recharge(pay, "20");
        befriend(b);
        app.click(main, R.id.tab_contact);
        Fragment contacts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof com.dorromex.lapu.ui.main.contact.MyContactListFragment) contacts = f;
        ListView cl = ((com.dorromex.lapu.widget.EaseContactList) contacts.getView().findViewById(R.id.contact_list)).getListView();
        // Three rows are expected, and the friend is taken to be the row at index 1.
        app.waitUntil(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 3, "friend not in contacts");
        cl.performItemClick(cl.getAdapter().getView(1, null, cl), 1, 1);
        Activity profile = app.next(main, 0);
        // The profile keeps the loaded friend in mfriendInfobean without showing it, so the test
        // waits for that field.
        app.waitUntil(() -> field(profile, "mfriendInfobean") != null, "profile not loaded");
        app.click(profile, R.id.ll_send_msg);
        ChatActivity chat = (ChatActivity) app.next(profile, 0);
        Activity transfer = menu(chat, "转账");
        app.waitUntil(() -> text(transfer, R.id.tv_nickname).equals("Bob"), "no payee");
        app.waitUntil(() -> !"0".equals(field(transfer, "user_balance")), "no balance"); // the button checks it
        app.type(transfer, R.id.et1, "5");
        // Sends the transfer, which then asks for the pay password.
        app.click(transfer, R.id.btn_1);
        keys("123456");
        app.waitUntil(transfer::isFinishing, "not transferred");
        // 20.00 minus 5 leaves 15.00.
        assertEquals("15.00", state().get("balance"));
        // the chat shows the transfer, carrying its id
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(chat.getIntent().getStringExtra("userId")).getAllMessages();
        EMMessage sent = msgs.get(msgs.size() - 1);
        // A transfer is drawn with its own row class, not as a plain text row.
        assertEquals("ChatRowAccountAck", row(chat, sent).getClass().getSimpleName());
        // The amount is shown as typed, with no decimals added.
        assertEquals("￥5", ((TextView) row(chat, sent).findViewById(R.id.tv_transfer_money)).getText().toString());
        assertEquals("转账给Bob", ((TextView) row(chat, sent).findViewById(R.id.tv_transfer_tip)).getText().toString());
        // Finishing the chat returns to the profile, which also opens the transfer records.
        chat.finish();
        Activity records = app.next2(profile, R.id.tv_transfer);
        androidx.recyclerview.widget.RecyclerView rv = records.findViewById(R.id.rv);
        // The records must hold exactly the one transfer.
        app.waitUntil(() -> rv.getAdapter() != null && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1, "transfer not in the records");

        // Bob gets the message on his phone and takes the transfer from the chat
        EMMessage got = EMMessage.createTxtSendMessage("[转账]", sent.getTo());
        got.ext().putAll(sent.ext());
        got.setFrom(sent.getFrom());
        App.freshInstall();
        main = app.login(b[0], "secret1");
        // Handing the copy over after Bob logs in puts it in his conversation list.
        EMClient.getInstance().chatManager().receiveMessage(got);
        app.click(main, R.id.tab_message);
        ListView list = main.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter().getCount() == 1, "transfer not listed");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChatActivity bobs = (ChatActivity) app.next(main, 0);
        bubble(bobs, got);
        // The message's isopen attribute turns true once Bob's tap takes the transfer.
        app.waitUntil(() -> got.getBooleanAttribute("action_contact_red_isopen", false), "transfer not received");
        assertEquals("5.00", app.server.wallet(b[0]).get("balance"));
        assertEquals(View.VISIBLE, row(bobs, got).findViewById(R.id.tv_bg).getVisibility());
        // The tip names the sender by nickname: verifiedWallet built W0004 from mobile
        // 13809100004.
        assertEquals("W0004转账给你", ((TextView) row(bobs, got).findViewById(R.id.tv_transfer_tip)).getText().toString());
        // Taking the transfer a second time through the backend with Bob's token must answer with
        // the same already-taken text the row shows.
        assertEquals("已领取", api(com.dorromex.lapu.util.AccountUtils.getUserToken(), "receiveTransfer", "account_id", got.getStringAttribute("Id", ""), "message_id", "m1").getString("info"));
    }

    /**
     * Finds the current user's share in child by matching get_user_id. Returns "0" when the user
     * has no entry.
     */
    String mine(JSONArray child) throws Exception {
        for (int i = 0; i < child.length(); i++) if (child.getJSONObject(i).getString("get_user_id").equals(com.dorromex.lapu.util.AccountUtils.getUserId())) return child.getJSONObject(i).getString("gift_money");
        return "0";
    }

    // ---------------------------------------------------------------- chat steps

    /** A verified user with 20.00, a pay password and the two friends; the group they make from the chat tab. */
    ChatActivity groupOfThree(String mobile, String[] b, String[] c) throws Exception {
        PayActivity pay = verifiedWallet(mobile);
        setPayPassword(pay, "123456");
        // The card number ends in the mobile's last four digits, so 13809100001 gives
        // 622202111122220001 and each test gets a different card.
        bindCard(pay, "62220211112222" + mobile.substring(7));
        recharge(pay, "20");
        befriend(b);
        befriend(c);
        return newGroup();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text exactly,
     * and stops at the first match.
     */
    static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Chat tab, "+", "发起群聊", both friends ticked: the new group's chat. */
    ChatActivity newGroup() {
        app.click(main, R.id.tab_contact); // the contacts tab loads the friends into the local contacts
        Fragment contacts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof com.dorromex.lapu.ui.main.contact.MyContactListFragment) contacts = f;
        ListView cl = ((com.dorromex.lapu.widget.EaseContactList) contacts.getView().findViewById(R.id.contact_list)).getListView();
        // Waits until the contact list shows four rows once both friends are loaded.
        app.waitUntil(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 4, "friends not in contacts");
        app.click(main, R.id.tab_message);
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ConversationListFragment) tab = f;
        // The add button opens a popup, and its first entry starts the group picker.
        tab.getView().findViewById(R.id.iv_btn_add).performClick();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(app.application).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_1).performClick();
        Activity pick = app.next(main, 0);
        ListView list = pick.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, "pick list not loaded");
        // Ticks the first two rows of the picker.
        for (int r = 0; r < 2; r++) list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); } // FastClickUtil
        app.click(pick, R.id.tv_right);
        return (ChatActivity) app.next(pick, 0);
    }

    /** Taps an item of the chat's "+" menu and returns the screen it opens. */
    Activity menu(ChatActivity chat, String name) {
        // Finds the extend menu's grid in the chat window by its type. Each item view is a
        // TextView labelled with the item's name.
        GridView grid = App.find(chat.getWindow().getDecorView(), EaseChatExtendMenu.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return app.next(chat, 0);
            }
        }
        // Fails the test when no item has that label.
        throw new AssertionError("no menu item " + name);
    }

    /** Taps the bubble of a message in the chat. */
    void bubble(ChatActivity chat, EMMessage m) {
        row(chat, m).findViewById(R.id.bubble).performClick();
        // Lets any work started by the tap run before the caller checks its effects.
        app.idle(0);
    }

    /** The row of a message in the chat, as drawn now. */
    View row(ChatActivity chat, EMMessage m) {
        EaseChatMessageList ml = chat.findViewById(R.id.message_list);
        // Refreshes and idles first, so a message added or changed since the last draw is in the
        // list.
        ml.refresh();
        app.idle(0);
        ListView lv = ml.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Matches by message id, so a separate copy of a message still finds its row. getView
            // draws the row from the current state.
            if (((EMMessage) lv.getAdapter().getItem(i)).getMsgId().equals(m.getMsgId())) return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("message not in the chat");
    }
}
