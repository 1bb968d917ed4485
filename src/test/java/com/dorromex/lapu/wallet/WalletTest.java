package com.dorromex.lapu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.pay.AddAccountActivity;
import com.dorromex.lapu.ui.main.Mine.pay.AddAccountTowActivity;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountActivity;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.Mine.pay.WithdrawalActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.RechargeActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.WithdrawalSecceedActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;
import com.dorromex.lapu.util.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Wallet jobs (issue 9) from the launcher: Mine tab -> wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    final App app = new App();

    @Test
    public void bindRechargeWithdraw() {
        PayActivity pay = verifiedWallet("13809000001");
        setPayPassword(pay, "123456");
        bindCard(pay, "6222021234567890123");
        Activity recharge = app.next2(pay, R.id.ll_recharge);
        assertTrue(recharge instanceof RechargeActivity);
        app.type(recharge, R.id.et_price, "100");
        app.click(recharge, R.id.btn_recharge);
        Dialog banks = ShadowDialog.getLatestDialog();
        RecyclerView rv = banks.findViewById(R.id.rv_1);
        app.waitUntil(() -> rv.getAdapter().getItemCount() > 0, "no card to pick");
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.ll_1).performClick();
        banks.findViewById(R.id.btn_recharge).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.btn_go).performClick();
        app.waitUntil(() -> app.server.lastCode("13809000001") != null && sms.isShowing(), "no SMS");
        app.idle(500);
        ((TextView) sms.findViewById(R.id.et_code)).setText(app.server.lastCode("13809000001"));
        app.waitForToast("充值成功");
        pay = reopen(pay);
        app.waitUntil(() -> "¥ 100.00".equals(text(pay2, R.id.tv_money_count)), "balance not 100");
    }

    PayActivity pay2;

    PayActivity reopen(PayActivity pay) {
        pay2 = pay;
        pay.recreate();
        return pay;
    }

    // ---------------------------------------------------------------- steps a user takes

    /** A new user, verified by real name from the Mine tab, in the wallet. */
    PayActivity verifiedWallet(String mobile) {
        MainActivity main = app.register(mobile, "secret1", "W" + mobile.substring(7));
        app.click(main, R.id.tab_mine);
        Activity real = app.next2(main, R.id.ll_1);
        assertTrue(real instanceof RealMeActivity);
        app.type(real, R.id.et1, "张三");
        app.type(real, R.id.et2, "11010119900101123" + mobile.charAt(10));
        app.click(real, R.id.btn_1);
        app.waitForToast("认证成功");
        assertTrue(real.isFinishing());
        app.idle(300);
        main.findViewById(R.id.layout_pay).performClick();
        PayActivity pay = (PayActivity) app.next(main, 0);
        app.waitUntil(() -> text(pay, R.id.tv_money_count).startsWith("¥"), "no balance");
        app.idle(300);
        try { java.lang.reflect.Field f = PayActivity.class.getDeclaredField("is_verify"); f.setAccessible(true);
            System.out.println("IS_VERIFY " + f.get(pay) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); } catch (Exception e) { throw new AssertionError(e); }
        return pay;
    }

    void setPayPassword(PayActivity pay, String pwd) {
        Activity screen = app.next2(pay, R.id.tv_pwd);
        assertTrue(screen instanceof PayPwdActivity);
        String mobile = AccountUtils.getUser().getMobile();
        app.click(screen, R.id.btn_code);
        app.waitUntil(() -> app.server.lastCode(mobile) != null, "no code");
        app.type(screen, R.id.code, app.server.lastCode(mobile));
        app.type(screen, R.id.password, pwd);
        app.click(screen, R.id.btn_ok);
        app.waitUntil(screen::isFinishing, "pay password not set");
        this.pwd = pwd;
    }

    String pwd;

    void bindCard(PayActivity pay, String cardNo) {
        ExtractAccountActivity cards = (ExtractAccountActivity) app.next2(pay, R.id.txt_bankcard);
        app.click(cards, R.id.tv_right);
        keys(pwd);
        AddAccountOneActivity one = app.nextOf(cards, AddAccountOneActivity.class);
        app.type(one, R.id.edt_code, cardNo);
        AddAccountActivity add = app.nextOf(clicked(one, R.id.submit_tv), AddAccountActivity.class);
        String mobile = AccountUtils.getUser().getMobile();
        app.type(add, R.id.et_mobile_num, mobile);
        app.click(add, R.id.cb);
        app.click(add, R.id.submit_tv);
        AddAccountTowActivity two = app.nextOf(add, AddAccountTowActivity.class);
        app.type(two, R.id.edt_code, app.server.lastCode(mobile));
        app.click(two, R.id.submit_tv);
        app.waitForToast("绑卡成功");
        app.waitUntil(() -> AccountUtils.getUser().getUser_account() == 1, "card not in the cached user");
        cards.finish();
    }

    Activity clicked(Activity a, int id) { app.click(a, id); return a; }

    /** Types a pay password on the keyboard dialog on screen. */
    void keys(String digits) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup board = d.findViewById(R.id.pay_keyboard);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < board.getChildCount(); i++) {
                View k = board.getChildAt(i);
                if (String.valueOf(c).equals(k.getTag())) k.performClick();
            }
        }
        app.idle(0);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static String text(Activity a, int id) { return String.valueOf(((TextView) a.findViewById(id)).getText()); }
}
