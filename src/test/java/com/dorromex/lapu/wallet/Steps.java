/*
 * Holds one App harness, the signed-in user's main screen and mobile, and walks a user through the
 * wallet from the Mine tab. verifiedWallet has to come first, because it sets the mobile and main
 * that state, setPayPassword, bindCard and recharge read. bindCard needs the pay password to be
 * set already, and recharge needs a bound card to pick. Checks read the test server's wallet map
 * for the current mobile. The other users are made with other and befriend, which act for them
 * through direct POSTs to the server's api paths rather than through screens.
 */
package com.dorromex.lapu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.pay.AddAccountActivity;
import com.dorromex.lapu.ui.main.Mine.pay.AddAccountTowActivity;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountActivity;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.Mine.pay.SafeSynActivity;
import com.dorromex.lapu.ui.main.Mine.pay.WithdrawalActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.RechargeActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.WithdrawalSecceedActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.Mine.readbag.BillActivity;
import com.dorromex.lapu.ui.main.Mine.readbag.BillDetailActivity;
import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;
import com.dorromex.lapu.util.AccountUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Wallet steps a user takes from the Mine tab, shared by the wallet and red-packet tests. */
class Steps {

    /**
     * Subclasses reassign main and read this harness when they switch to another user's phone.
     */
    final App app = new App();
    MainActivity main;
    String mobile;

    /**
     * The server's wallet map for the current mobile. The keys read here are balance, verified,
     * pay_pwd and cards.
     */
    Map<String, Object> state() { return app.server.wallet(mobile); }

    /** Opens the wallet from the Mine tab. */
    PayActivity wallet() {
        main.findViewById(R.id.layout_pay).performClick();
        PayActivity pay = (PayActivity) app.next(main, 0);
        app.waitUntil(() -> text(pay, R.id.tv_money_count).startsWith("¥ "), "no balance"); // refreshData writes "¥ " + balance
        // The server's verified flag must agree with the screen's is_verify, where "2" means
        // verified and any other value means not verified.
        boolean verified = (boolean) state().get("verified");
        app.waitUntil(() -> verified == "2".equals(field(pay, "is_verify")), "no real-name state"); // it gates the wallet's entries
        return pay;
    }

    /** A field of a screen, to wait for an answer the screen keeps without showing it. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField only finds fields declared on the object's own class, not inherited
            // ones. Reflection failures become test failures.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user, verified by real name from the Mine tab, in the wallet. */
    PayActivity verifiedWallet(String mobile) {
        this.mobile = mobile;
        // The nickname is W plus the mobile's last four digits, so 13809100004 gives W0004.
        main = app.register(mobile, "secret1", "W" + mobile.substring(7));
        app.click(main, R.id.tab_mine);
        Activity real = app.next2(main, R.id.ll_1);
        assertTrue(real instanceof RealMeActivity);
        app.waitUntil(() -> field(real, "truename") != null, "no saved real name"); // its answer refills the form
        app.type(real, R.id.et1, "张三");
        // The ID number is 16 fixed digits, then the mobile's last digit, then X: 18 characters in
        // all, so 13809100004 gives 11010119900101124X.
        app.type(real, R.id.et2, "1101011990010112" + mobile.charAt(10) + "X");
        app.click(real, R.id.btn_1);
        app.waitForToast("认证成功");
        assertTrue(real.isFinishing());
        app.idle(500);
        // The wallet opens only after the real-name screen has closed and the app has idled.
        return wallet();
    }

    void setPayPassword(PayActivity pay, String pwd) {
        PayPwdActivity screen = (PayPwdActivity) app.next2(pay, R.id.tv_pwd);
        // Saves the current code so that the wait below accepts only a newly sent code, not one
        // left from an earlier step.
        String old = app.server.lastCode(mobile);
        app.click(screen, R.id.btn_code);
        app.waitUntil(() -> app.server.lastCode(mobile) != null && !app.server.lastCode(mobile).equals(old), "no code");
        app.type(screen, R.id.code, app.server.lastCode(mobile));
        app.type(screen, R.id.password, pwd);
        app.click(screen, R.id.btn_ok);
        app.waitUntil(screen::isFinishing, "pay password not set");
    }

    /** Card list -> add (pay password) -> card number -> phone and SMS -> code. */
    void bindCard(PayActivity pay, String cardNo) {
        ExtractAccountActivity cards = (ExtractAccountActivity) app.next2(pay, R.id.txt_bankcard);
        app.click(cards, R.id.tv_right);
        // The pay password is read back from the server's state rather than passed in.
        keys(String.valueOf(state().get("pay_pwd")));
        AddAccountOneActivity one = app.nextOf(cards, AddAccountOneActivity.class);
        // The ID from verifiedWallet must be shown masked. For a mobile ending in 4, the expected
        // text is 1101********124X.
        app.waitUntil(() -> ("1101********12" + mobile.charAt(10) + "X").equals(text(one, R.id.ed_account_num)), "ID not masked");
        app.type(one, R.id.edt_code, cardNo);
        app.click(one, R.id.submit_tv);
        AddAccountActivity add = app.nextOf(one, AddAccountActivity.class);
        app.type(add, R.id.et_mobile_num, mobile);
        String old = app.server.lastCode(mobile);
        app.click(add, R.id.submit_tv); // the agreement isn't ticked yet: no code is sent
        app.waitForToast("请阅读电子支付协议");
        // Lets pending work finish, so the unchanged code really means no code was sent.
        App.settle();
        assertEquals(old, app.server.lastCode(mobile));
        // Ticks the agreement, so the next submit sends the code.
        app.click(add, R.id.cb);
        app.click(add, R.id.submit_tv);
        AddAccountTowActivity two = app.nextOf(add, AddAccountTowActivity.class);
        assertTrue(!app.server.lastCode(mobile).equals(old));
        app.type(two, R.id.edt_code, app.server.lastCode(mobile));
        app.click(two, R.id.submit_tv);
        app.waitForToast("绑卡成功");
        // The cached user must record one account before the screens are closed.
        app.waitUntil(() -> AccountUtils.getUser().getUser_account() == 1, "card not in the cached user");
        // The server must hold exactly this one card.
        assertEquals(Arrays.asList(cardNo), state().get("cards"));
        // Closes the screens the flow opened.
        cards.finish();
        one.finish();
        add.finish();
    }

    /** Recharge screen: amount -> pick the card -> SMS code. */
    void recharge(PayActivity pay, String amount) {
        RechargeActivity recharge = (RechargeActivity) app.next2(pay, R.id.ll_recharge);
        app.type(recharge, R.id.et_price, amount);
        app.click(recharge, R.id.btn_recharge);
        // Pressing recharge shows the card picker dialog.
        Dialog banks = ShadowDialog.getLatestDialog();
        RecyclerView rv = banks.findViewById(R.id.rv_1);
        app.waitUntil(() -> rv.getAdapter().getItemCount() > 0, "no card to pick");
        // Lays out the picker's list so that its first row exists and can be tapped.
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.iv_1).performClick();
        banks.findViewById(R.id.btn_recharge).performClick();
        // Choosing the card brings up the SMS code dialog.
        Dialog sms = ShadowDialog.getLatestDialog();
        String old = app.server.lastCode(mobile);
        sms.findViewById(R.id.btn_go).performClick();
        app.waitUntil(() -> !"".equals(field(recharge, "ncountOrderId")), "no order"); // the order's answer, after its SMS
        ((EditText) sms.findViewById(R.id.et_code)).setText(app.server.lastCode(mobile));
        app.waitForToast("充值成功");
        app.waitUntil(recharge::isFinishing, "recharge screen stays"); // it closes 1 s after the toast
        // Closes the wallet, so later steps open it again through wallet().
        pay.finish();
    }

    /** Types a pay password on the keyboard dialog on screen. */
    void keys(String digits) {
        // Waits until the showing dialog is the pay keyboard, not some other dialog.
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_keyboard) != null, "no pay keyboard");
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup board = d.findViewById(R.id.pay_keyboard);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < board.getChildCount(); i++) {
                View k = board.getChildAt(i);
                // Keys are matched by tag, a one-digit string. For each digit, every key carrying
                // that tag is clicked.
                if (String.valueOf(c).equals(k.getTag())) k.performClick();
            }
        }
        // Lets the work started by the last key run before the caller waits on its result.
        app.idle(0);
    }

    static void layout(View v) {
        // Measures and lays out at exactly 1080 by 1920, so a RecyclerView creates child views the
        // tests can click.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * String.valueOf turns null text into the string "null" instead of throwing.
     */
    static String text(Activity a, int id) { return String.valueOf(((TextView) a.findViewById(id)).getText()); }

    /** Registers another user on a fresh install, verified by real name on their phone; returns mobile, token, user id. */
    String[] other(String mobile, String nick) throws Exception {
        // Starts and ends on a fresh install, so the main user's later registration starts from
        // clean local state.
        App.freshInstall();
        app.register(mobile, "secret1", nick).finish();
        String[] u = {mobile, AccountUtils.getUserToken(), AccountUtils.getUserId()};
        // Verifies through the backend. The ID ends in the mobile's last digit, so 13809100002
        // gives 110101199001011232.
        api(u[1], "submitVerifyInfo", "truename", nick, "idcard", "11010119900101123" + mobile.charAt(10));
        App.freshInstall();
        return u;
    }

    /** The signed-in user asks u to be friends; u accepts on their phone. */
    void befriend(String[] u) throws Exception {
        // Sends a friend request from the signed-in user to u, with type 1.
        api(AccountUtils.getUserToken(), "getUspost_apply_friendrInfo", "user_id", u[2], "msg", "hi", "type", "1");
        org.json.JSONArray reqs = api(u[1], "getNewFriendList").getJSONArray("data");
        // u's newest request, the last in the list, is taken to be this one and accepted with
        // state 1.
        api(u[1], "reviewed_friends", "id", reqs.getJSONObject(reqs.length() - 1).getString("id"), "state", "1");
    }

    /** Calls the backend as another client (another user's phone) would. */
    org.json.JSONObject api(String token, String name, String... kv) throws Exception {
        // The form body puts the token first, then reads kv as name, value pairs. Values are
        // URL-encoded, names are not. An odd kv length throws at kv[i + 1].
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app.server.root() + "api/" + name).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // A response status of 400 or above makes getInputStream throw, which fails the calling
        // test. Otherwise the body is parsed as one JSON object.
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
