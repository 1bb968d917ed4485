/*
 * Shows the user's wallet balance and is the entry point to top-up and withdrawal. The presenter
 * is built in processLogic and asked for data on every onResume, and it answers through
 * refreshData, which stores the amount and description and shows the amount with a ¥ prefix.
 * Top-up and withdrawal both check the cached user first. A verify id of "0" opens a real-name
 * dialog, a user_account of 0 opens a bank-card dialog, and only otherwise does the next screen
 * open. Withdrawal also forwards the last stored money and describe as extras.
 */
package com.dorromex.lapu.ui.main.Mine.pay.money;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.ServiceUtils;
import com.dorromex.lapu.ui.main.Mine.pay.BurseContract;
import com.dorromex.lapu.ui.main.Mine.pay.BursePresenter;
import com.dorromex.lapu.ui.main.Mine.pay.WithdrawalActivity;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.RechargeActivity;
import com.dorromex.lapu.ui.main.dialog.DialogUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;

/**
 * 零钱
 */

public class MoneyActivity extends BaseActivity implements BurseContract.View{
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_balance)
    TextView tv_balance;
    private Intent intent;
    /**
     * Created in processLogic; onResume calls it without a null check, so it must exist before the
     * first resume.
     */
    private BurseContract.Presenter presenter;
    /**
     * Last values delivered by refreshData. Both stay null until the presenter first answers, and
     * those nulls would then be forwarded to the withdrawal screen.
     */
    private String money;
    private String describe;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_money);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("零钱");
        ServiceUtils.updateUserInfo();
        presenter = new BursePresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, not only once, so coming back from top-up or withdrawal shows
        // freshly loaded data.
        presenter.getMineData();
    }

    @OnClick({R.id.img_back, R.id.tv_chongzhi, R.id.tv_tixian})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_chongzhi: //充值
                LoginBean login = AccountUtils.getUser();
                // Real-name verification is checked before the bank card, so an unverified user
                // only ever sees the verification prompt.
                if (login.getVerify_id().equals("0")) {
                    Dialog realNameDialog = DialogUtils.showVerifyDialog(MoneyActivity.this, login.getVerify_id(),
                            "充值功能需要进行实名认证才能使用");
                    realNameDialog.show();
                } else if (login.getUser_account() == 0) {
                    Dialog realNameDialog = DialogUtils.showVerifyBankCardDialog(MoneyActivity.this, "充值功能需要绑定银行卡才能使用");
                    realNameDialog.show();
                } else {
                    intent = new Intent(MoneyActivity.this, RechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_tixian://提现
                LoginBean loginFalse = AccountUtils.getUser();
                // Same two gates as top-up, in the same order, with a withdrawal-specific message.
                if (loginFalse.getVerify_id().equals("0")) {
                    Dialog realNameDialog = DialogUtils.showVerifyDialog(MoneyActivity.this, loginFalse.getVerify_id(),
                            "提现功能需要进行实名认证才能使用");
                    realNameDialog.show();
                } else if (loginFalse.getUser_account() == 0) {
                    Dialog realNameDialog = DialogUtils.showVerifyBankCardDialog(MoneyActivity.this, "提现功能需要绑定银行卡才能使用");
                    realNameDialog.show();
                } else {
                    intent = new Intent(MoneyActivity.this, WithdrawalActivity.class);
                    // Passes the cached values rather than fetching again, so the withdrawal
                    // screen gets whatever refreshData stored last.
                    intent.putExtra("money", money);
                    intent.putExtra("describe", describe);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void refreshData(String money, String describe) {
        this.money = money;
        System.out.println("____"+money);
        tv_balance.setText("¥" + money);
        this.describe = describe;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }
}
