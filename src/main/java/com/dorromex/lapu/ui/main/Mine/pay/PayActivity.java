/*
 * Shows the wallet balance and sends taps on each wallet action to its own screen, gated by the
 * verification status string is_verify. is_verify starts from the launching intent's "is_verify"
 * extra. onResume then refreshes it through checkUserVerify and asks the presenter for balance
 * data, which arrives in refreshData. In every gated branch, "1" shows a please-wait toast, "2"
 * lets the action through, and any other value, null included, opens showAuthDialog. Recharge and
 * withdrawal add two more checks on the stored user: verify_id must not be "0" and user_account
 * must not be 0.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.RechargeActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.Mine.readbag.BillActivity;
import com.dorromex.lapu.ui.main.Mine.readbag.RedBagActivity;
import com.dorromex.lapu.ui.main.dialog.DialogUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.ui.main.new_1.RealMeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements BurseContract.View {

    @BindView(R.id.tv_money_count)
    TextView tv_money_count;

    private BurseContract.Presenter presenter;

    /**
     * Shared by most click branches; it holds whichever intent was launched last and carries
     * nothing between clicks.
     */
    Intent intent = null;
    /**
     * Set only by refreshData and passed to the withdrawal screen as the "describe" extra, so it
     * is null if the user taps withdraw before the presenter first answers.
     */
    private String describe;
    /**
     * "1" means the gated actions must wait, "2" enables them, and anything else sends the user to
     * the real-name dialog.
     */
    private String is_verify;
    /**
     * Holds the most recent dialog built by showAuthDialog; the dialog's click lambdas read this
     * field when clicked rather than capturing a local.
     */
    Dialog dialog;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("钱包");

        // This is only the starting value, because checkUserVerify overwrites it asynchronously
        // after each resume.
        is_verify = getIntent().getStringExtra("is_verify");

        // onResume calls presenter.getMineData, so the presenter must already exist before the
        // first onResume.
        presenter = new BursePresenter(this, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from a screen opened here re-reads the
        // status and balance; a tap made before the status reply arrives still uses the older
        // is_verify.
        checkUserVerify();

        presenter.getMineData();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void refreshData(String user_balance, String describe) {
        // The displayed text carries a "¥ " prefix, e.g. "100.00" becomes "¥ 100.00"; the
        // withdrawal branch later reads this same text back.
        tv_money_count.setText(("¥ " + user_balance));
        this.describe = describe;

    }

    @OnClick({R.id.ll_recharge, R.id.ll_get_money, R.id.tv_pwd, R.id.tv_redbag, R.id.txt_bankcard, R.id.txt_zhangdan, R.id.txt_check_id, R.id.tv_safe_syn, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recharge://充值
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        LoginBean user = AccountUtils.getUser();
                        // A verify_id of "0" shows the real-name dialog in place of the recharge
                        // screen, and the bank-card check below is not reached.
                        if (user.getVerify_id().equals("0")) {
                            //去实名认证
                            Dialog dialog = com.dorromex.lapu.ui.main.dialog.DialogUtils.showVerifyDialog(this, user.getVerify_id(), "充值功能需要进行实名认证才能使用");
                            dialog.show();
                        } else {
                            //判断是否绑定了银行卡

                            if (user.getUser_account() == 0) {
                                //未绑定银行卡
                                DialogUtils.showVerifyBankCardDialog(this, "充值功能需要绑定银行卡才能使用").show();
                                // Returning ends onClick early; because nothing follows the outer
                                // switch, this has the same effect as break.
                                return;
                            }

                            startActivity(intent = new Intent(this, RechargeActivity.class));
                        }
                        break;
                    default:
                        showAuthDialog();
                        break;
                }


                break;
            case R.id.ll_get_money://提现
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        LoginBean user = AccountUtils.getUser();
                        // This uses the same two checks as recharge, verify_id first and then
                        // user_account, but with withdrawal wording.
                        if (user.getVerify_id().equals("0")) {
                            //去实名认证
                            Dialog dialog = com.dorromex.lapu.ui.main.dialog.DialogUtils.showVerifyDialog(this, user.getVerify_id(), "提现功能需要进行实名认证才能使用");
                            dialog.show();
                        } else {

                            //判断是否绑定了银行卡
                           if (user.getUser_account() == 0){
                               //未绑定银行卡
                               DialogUtils.showVerifyBankCardDialog(this,"提现功能需要绑定银行卡才能使用").show();
                               return;
                           }

                            intent = new Intent(this, WithdrawalActivity.class);
                            // Passes the displayed text with its "¥ " prefix, e.g. "¥ 100.00", not
                            // a bare number.
                            intent.putExtra("money", tv_money_count.getText().toString().trim());
                            // This may be null if refreshData has not run yet.
                            intent.putExtra("describe", describe);
                            startActivity(intent);
                        }
                        break;
                    default:
                        showAuthDialog();
                        break;
                }

                break;
            case R.id.tv_pwd://支付密码
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        // The password, red-packet, withdrawal-account and bill branches check
                        // only is_verify, not verify_id or user_account.
                        intent = new Intent(this, PayPwdActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        showAuthDialog();
                        break;
                }


                break;
            case R.id.tv_redbag:
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        intent = new Intent(this, RedBagActivity.class);
                        intent.putExtra("desc", "红包明细");
                        startActivity(intent);
                        break;
                    default:
                        showAuthDialog();
                        break;
                }
                break;
            case R.id.txt_bankcard://提现账户
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        intent = new Intent(this, ExtractAccountActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        showAuthDialog();
                        break;
                }

                break;

            case R.id.txt_zhangdan:

                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        intent = new Intent(this, BillActivity.class);
                        intent.putExtra("desc", "账单");
                        startActivity(intent);
                        break;
                    default:
                        showAuthDialog();
                        break;
                }
                break;

            case R.id.txt_check_id://身份验证
                switch (is_verify) {
                    case "1":
                        ToastUtil.showToast("请等待认证通过之后方可使用");
                        break;
                    case "2":
                        // This local intent shadows the field, and it is started through
                        // ActivityUtils rather than this activity's startActivity.
                        Intent intent = new Intent(this, RealMeActivity.class).putExtra("is_verify", is_verify);
                        ActivityUtils.startActivity(intent);
                        break;
                    default:
                        showAuthDialog();
                        break;
                }


                break;
            case R.id.tv_safe_syn://点击进入安全锁设置页面
                // The safety-lock screen has no is_verify gate and opens in every state.
                SafeSynActivity.enter(this);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }


    /*
    * 未认证时提示去实名认证
    * */
    private void showAuthDialog() {
        //验证之后才可使用
        View dialogView = View.inflate(this, R.layout.dialog_mine, null);
        ImageView iv_dismis = dialogView.findViewById(R.id.iv_dismis);
        Button btn_1 = dialogView.findViewById(R.id.btn_1);

        // The lambda dereferences the dialog field, which is assigned below before show(), so it
        // is set by the time the button can be tapped.
        btn_1.setOnClickListener(v -> {
            startActivity(new Intent(this, RealMeActivity.class).putExtra("is_verify", is_verify));
            dialog.dismiss();
        });
        // The close icon only dismisses the dialog, and is_verify is left unchanged.
        iv_dismis.setOnClickListener(v -> dialog.dismiss());

        // Each call builds a new dialog and overwrites the field, so repeated taps create separate
        // dialogs.
        dialog = new AlertDialog.Builder(this, R.style.dialogNoBg).setView(dialogView).create();
        dialog.show();
    }


    //检查用户
    private void checkUserVerify() {

        HttpParams params = new HttpParams();
        // Only the current token is sent; the reply decides whether is_verify changes.
        params.put("token", AccountUtils.getUserToken());

        OkGoRequest.post(UrlUtils.checkUserVerify, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());

                    int status = obj.optInt("status");
                    obj.optString("info");
                    JSONObject data = obj.optJSONObject("data");
                    // Only status 1 replaces is_verify; any other status, unparsable JSON or a
                    // network error leaves the previous value in place.
                    if (status == 1) {
                        is_verify = data.optString("is_verify");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request is handed to the base callback, and is_verify keeps its old
                // value.
                super.onError(response);
            }
        });
    }
}
