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

/** Red packets and transfers in chat (issue 10), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends Steps {

    /** In a group of three: past the balance asks for recharge; a 3-share packet of 10.00 is opened by all; the shares add up. */
    @Test
    public void groupPacketOfThreeShares() throws Exception {
        String[] b = other("13809100002", "Bee"), c = other("13809100003", "Cee");
        PayActivity pay = verifiedWallet("13809100001");
        setPayPassword(pay, "123456");
        bindCard(pay, "6222021111222233");
        recharge(pay, "20");
        befriend(b);
        befriend(c);
        ChatActivity chat = newGroup();
        String em = chat.getIntent().getStringExtra("userId");

        RedActivity red = (RedActivity) menu(chat, "红包");
        app.waitUntil(() -> text(red, R.id.tv_yu).contains("20.00"), "no balance");
        app.type(red, R.id.et_price, "30");
        app.type(red, R.id.et_count, "3");
        app.click(red, R.id.pay);
        System.out.println("DLG " + ShadowDialog.getLatestDialog() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + text(red, R.id.et_price)+"|"+text(red, R.id.et_count));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeMoneyDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        app.type(red, R.id.et_price, "10.00");
        app.click(red, R.id.pay);
        keys("123456");
        app.waitUntil(red::isFinishing, "packet not sent");
        assertEquals("10.00", state().get("balance"));
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(em).getAllMessages();
        EMMessage packet = msgs.get(msgs.size() - 1);
        String giftId = packet.getStringAttribute("RedId", "");
        assertTrue(packet.getBooleanAttribute("action_contact_red", false) && !giftId.isEmpty());

        assertEquals(2, api(b[1], "click_gift", "gift_id", giftId).getInt("status")); // Bee and Cee open it on their phones
        assertEquals(2, api(c[1], "click_gift", "gift_id", giftId).getInt("status"));
        app.idle(0);
        bubble(chat, packet);
        Dialog open = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.easyFlipView).performClick();
        app.waitUntil(() -> !"10.00".equals(state().get("balance")), "last share not taken");
        JSONObject info = api(b[1], "gift_childlist", "gift_id", giftId).getJSONObject("data");
        JSONArray child = info.getJSONArray("child");
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < child.length(); i++) sum = sum.add(new BigDecimal(child.getJSONObject(i).getString("gift_money")));
        assertEquals(3, child.length());
        assertEquals(new BigDecimal("10.00"), sum);
        assertEquals(new BigDecimal("10.00").add(new BigDecimal(info.getString("my_money").isEmpty() ? "0" : mine(child))), new BigDecimal((String) state().get("balance")));
    }

    String mine(JSONArray child) throws Exception {
        for (int i = 0; i < child.length(); i++) if (child.getJSONObject(i).getString("get_user_id").equals(com.dorromex.lapu.util.AccountUtils.getUserId())) return child.getJSONObject(i).getString("gift_money");
        return "0";
    }

    // ---------------------------------------------------------------- chat steps

    /** Chat tab, "+", "发起群聊", both friends ticked: the new group's chat. */
    ChatActivity newGroup() {
        app.click(main, R.id.tab_contact); // the contacts tab loads the friends into the local contacts
        Fragment contacts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof com.dorromex.lapu.ui.main.contact.MyContactListFragment) contacts = f;
        ListView cl = ((com.dorromex.lapu.widget.EaseContactList) contacts.getView().findViewById(R.id.contact_list)).getListView();
        app.waitUntil(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 4, "friends not in contacts");
        app.click(main, R.id.tab_message);
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ConversationListFragment) tab = f;
        tab.getView().findViewById(R.id.iv_btn_add).performClick();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(app.application).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_1).performClick();
        Activity pick = app.next(main, 0);
        ListView list = pick.findViewById(R.id.list);
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, "pick list not loaded");
        for (int r = 0; r < 2; r++) list.performItemClick(list.getAdapter().getView(r, null, list), r, r);
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); } // FastClickUtil
        app.click(pick, R.id.tv_right);
        return (ChatActivity) app.next(pick, 0);
    }

    /** Taps an item of the chat's "+" menu and returns the screen it opens. */
    Activity menu(ChatActivity chat, String name) {
        GridView grid = find(chat.getWindow().getDecorView(), EaseChatExtendMenu.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return app.next(chat, 0);
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** Taps the bubble of a message in the chat. */
    void bubble(ChatActivity chat, EMMessage m) {
        EaseChatMessageList ml = chat.findViewById(R.id.message_list);
        ml.refresh();
        app.idle(0);
        ListView lv = ml.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((EMMessage) lv.getAdapter().getItem(i)).getMsgId().equals(m.getMsgId())) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.bubble).performClick();
                app.idle(0);
                return;
            }
        }
        throw new AssertionError("message not in the chat");
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
