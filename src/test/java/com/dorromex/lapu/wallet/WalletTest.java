/*
 * Robolectric tests that drive the wallet screens as a user would, starting from the main activity
 * kept by Steps. Each test opens the wallet, types into fields, clicks views and enters pay
 * passwords through keys, then waits on toasts or adapter counts before it asserts. Results are
 * checked on screen and in the map that state() returns. For the pay password and the safety lock
 * they are also checked in what AccountUtils holds locally. The first and third tests start from a
 * verified wallet, while the other two register a fresh mobile and go through the real-name form
 * or the lock dialog themselves.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Wallet jobs from the launcher: Mine tab -> real name -> wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends Steps {

    /** Binds a card, recharges 100, is refused 5, 200 and a wrong password, withdraws 30 (fee 1.18); two bill lines. */
    @Test
    public void bindRechargeWithdrawAndBill() {
        // The recharge of 100 below becomes the balance that every later withdrawal check works
        // from.
        PayActivity pay = verifiedWallet("13809000001");
        setPayPassword(pay, "123456");
        bindCard(pay, "6222021234567890123");
        recharge(pay, "100");
        pay = wallet();
        // The wallet is opened again so the balance is read after the recharge. This text has a
        // space after the yen sign, unlike the assistant card's amount further down.
        assertEquals("¥ 100.00", text(pay, R.id.tv_money_count));
        pay.finish();
        // the wallet assistant (Mine tab) lists the recharge: dated today, with its heading and the amount
        Activity helper = app.next2(main, R.id.tv_wallet);
        RecyclerView cards = helper.findViewById(R.id.item_list);
        app.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1, "recharge not noticed"); // the pay password's notice is not shown
        layout(cards);
        View card = null;
        // card stays null when no child carries the recharge heading, and the next assert then
        // fails with that message.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (((TextView) cards.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("充值到账通知")) card = cards.getChildAt(i);
        assertTrue("no recharge card", card != null);
        // The notice time must begin with today's date in the default time zone, formatted
        // yyyy-MM-dd.
        assertTrue(((TextView) card.findViewById(R.id.time)).getText().toString().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertEquals("充值金额", ((TextView) card.findViewById(R.id.title2)).getText().toString());
        assertEquals("¥100.00", ((TextView) card.findViewById(R.id.value2)).getText().toString());
        helper.finish();
        pay = wallet();

        WithdrawalActivity out = (WithdrawalActivity) app.next2(pay, R.id.ll_get_money);
        // The preselected card shows the last four digits of the bound number 6222021234567890123,
        // hence "(0123)".
        app.waitUntil(() -> text(out, R.id.tv_bank_name).endsWith("(0123)"), "card not preselected");
        App.settle(); // the withdrawal settings (fee, minimum) have loaded
        app.type(out, R.id.et_price, "5");
        app.click(out, R.id.submit);
        // 5 is under the minimum of 10 named in the toast, so no password is asked for before the
        // refusal.
        app.waitForToast("最低提现金额为10元");
        app.type(out, R.id.et_price, "200");
        app.click(out, R.id.submit);
        // 200 exceeds the balance of 100, so this is refused as well.
        app.waitForToast("大于可提现金额");
        app.type(out, R.id.et_price, "30");
        app.click(out, R.id.submit);
        keys("654321");
        app.waitForToast("支付密码错误");
        // A wrong password leaves the balance untouched. The next submit reuses the 30 still in
        // the field.
        assertEquals("100.00", state().get("balance"));
        app.click(out, R.id.submit);
        keys("123456");
        WithdrawalSecceedActivity done = app.nextOf(out, WithdrawalSecceedActivity.class);
        assertTrue(out.isFinishing());
        done.finish();
        // Worked: 100.00 minus 30 minus the fee of 1.18 gives 68.82.
        assertEquals("68.82", state().get("balance"));

        pay = wallet();
        assertEquals("¥ 68.82", text(pay, R.id.tv_money_count));
        BillActivity bill = (BillActivity) app.next2(pay, R.id.txt_zhangdan);
        RecyclerView rv = bill.findViewById(R.id.record_balance);
        app.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, "not two bill lines");
        layout(rv);
        // The newest line comes first. The withdrawal line shows the amount plus the fee, 30 +
        // 1.18 = 31.18, and the recharge follows it.
        assertEquals("-31.18", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("+100.00", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());
        rv.getChildAt(0).performClick();
        BillDetailActivity detail = (BillDetailActivity) app.next(bill, 0);
        assertEquals("-31.18", text(detail, R.id.rest));
        assertTrue(text(detail, R.id.tv_operate_state_tips).startsWith("提现到中国工商银行"));
    }

    /** Unverified: the wallet asks for real name; the pay password is set, then changed with a new SMS code. */
    @Test
    public void realNameAndPayPassword() {
        main = app.register(mobile = "13809000002", "secret1", "Wang");
        app.click(main, R.id.tab_mine);
        app.idle(300);
        PayActivity pay = wallet();
        app.click(pay, R.id.tv_pwd);
        // Without a real name, tv_pwd opens a dialog instead of a screen. btn_1 in that dialog
        // leads to RealMeActivity.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_1).performClick();
        RealMeActivity real = (RealMeActivity) app.next(pay, 0);
        app.waitUntil(() -> field(real, "truename") != null, "no saved real name"); // its answer refills the form
        app.type(real, R.id.et1, "王五");
        app.type(real, R.id.et2, "123");
        app.click(real, R.id.btn_1);
        // "123" is refused as an ID number, and the verified flag in state stays false.
        app.waitForToast("请输入正确的身份证号");
        assertEquals(false, state().get("verified"));
        app.type(real, R.id.et2, "110101199001011232");
        app.click(real, R.id.btn_1);
        app.waitForToast("认证成功");
        real.finish();
        pay.finish();

        pay = wallet();
        setPayPassword(pay, "111111");
        // state holds the password digits, while the local user's pay_pwd reads only "1".
        assertEquals("111111", state().get("pay_pwd"));
        assertEquals("1", AccountUtils.getUser().getPay_pwd());
        // Setting the password a second time replaces the first. The card list below then refuses
        // 111111 and accepts 222222.
        setPayPassword(pay, "222222");
        assertEquals("222222", state().get("pay_pwd"));
        ExtractAccountActivity cards = (ExtractAccountActivity) app.next2(pay, R.id.txt_bankcard);
        app.click(cards, R.id.tv_right);
        keys("111111");
        app.waitForToast("支付密码错误");
        app.click(cards, R.id.tv_right);
        keys("222222");
        app.nextOf(cards, AddAccountOneActivity.class);
    }

    /** A card is deleted only with the right pay password. */
    @Test
    public void deleteCard() {
        PayActivity pay = verifiedWallet("13809000003");
        setPayPassword(pay, "123456");
        bindCard(pay, "6228481234567890");
        ExtractAccountActivity cards = (ExtractAccountActivity) app.next2(pay, R.id.txt_bankcard);
        RecyclerView rv = cards.findViewById(R.id.account_recycle);
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 2, "card not listed"); // the card and the add footer
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.delete_account).performClick();
        keys("000000");
        app.waitForToast("支付密码错误");
        // After the wrong password the one stored card is still there.
        assertEquals(1, ((List<?>) state().get("cards")).size());
        rv.getChildAt(0).findViewById(R.id.delete_account).performClick();
        keys("123456");
        // A count of 1 means only the add footer is left.
        app.waitUntil(() -> rv.getAdapter().getItemCount() == 1, "card still listed");
        assertEquals(0, ((List<?>) state().get("cards")).size());
    }

    /** The safety lock turns on and off, each time with an SMS code. */
    @Test
    public void safetyLock() {
        // mobile is set here because the loop below looks up SMS codes by it.
        main = app.register(mobile = "13809000004", "secret1", "Li");
        app.click(main, R.id.tab_mine);
        app.idle(300);
        PayActivity pay = wallet();
        SafeSynActivity lock = (SafeSynActivity) app.next2(pay, R.id.tv_safe_syn);
        // The first pass turns the lock on and the second turns it off, each with a fresh code.
        for (boolean on : new boolean[]{true, false}) {
            app.click(lock, R.id.rl_money_protect);
            Dialog d = ShadowDialog.getLatestDialog();
            // The code from before sending is kept, so the wait below passes only once a new code
            // is issued, not on an older one for the same mobile.
            String old = app.server.lastCode(mobile);
            d.findViewById(R.id.btn_send).performClick();
            app.waitUntil(() -> app.server.lastCode(mobile) != null && !app.server.lastCode(mobile).equals(old), "no code");
            ((EditText) d.findViewById(R.id.et_code)).setText(app.server.lastCode(mobile));
            app.waitForToast(on ? "资金安全锁已开启" : "资金安全锁已关闭");
            assertEquals(on, state().get("safety_lock"));
            // The local account copy keeps the lock as "1" or "0", while state holds a boolean.
            assertEquals(on ? "1" : "0", AccountUtils.getUserSafeLockState());
        }
    }
}
