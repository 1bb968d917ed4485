/*
 * Lets the user withdraw balance to a bound bank card. It reads the balance from the launching
 * intent, loads fee settings and the card list, checks the typed amount, then asks for the pay
 * password and submits. WithdrawalPresenter supplies the cards through refreshData and posts the
 * withdrawal, calling succeed() when the server accepts it. A second flow, reached when adding a
 * card, checks the pay password with the server first. Callbacks share state through fields:
 * chooseId and bindCardAgrNo name the chosen card, and withdrawal_rate, additional_fee and
 * withdrawal_lower come from the balance request.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.recharge.WithdrawalSecceedActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.DecimalUtil;
import com.dorromex.lapu.widget.CashierInputFilter;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView2;
import com.dorromex.lapu.widget.paydialog.PayPasswordView3;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity implements WithdrawalContract.View {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_bank_name)
    TextView tv_bank_name;
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_fwf)
    TextView tv_fwf;
    @BindView(R.id.tv_yue)
    TextView tv_yue;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_pwd)
    TextView tv_pwd;

    private String describe;
    /**
     * Card picker layout, inflated once in processLogic and hosted by dialog; it holds the card
     * list and submit_tv, the button that starts the add-card flow.
     */
    private View dialogView ;
    private Dialog dialog ;
    /**
     * Id of the chosen card, set by refreshData or a tap in the picker; submit refuses to go on
     * while it is empty.
     */
    String chooseId ;
    /**
     * Balance string from the "money" extra. The all-amount button and the balance check drop its
     * first character before parsing, so the number must follow a one-character prefix.
     */
    private String money;

    private SelectAccountAdapter accountAdapter ;
    WithdrawalPresenter mPresenter;
    private boolean isFirstInter = true;
    /**
     * mDialogWidget holds the amount-confirm password dialog and mDialogWidget2 the re-verify
     * dialog; each listener dismisses its own widget and sets the field to null.
     */
    private DialogWidget mDialogWidget;
    private DialogWidget mDialogWidget2;
    private TextView submit_tv;
    /**
     * Last four characters of the chosen account, shown next to bankName and passed to the success
     * screen.
     */
    String num = "";
    String bankName = "";
    String mony = "";
    String additional_fee;
    /**
     * Fraction of the amount charged as the service fee, read from the balance settings.
     */
    double withdrawal_rate;
    String pricet = "";
    String withdrawal_lower ="0";
    /**
     * Message that replaces the balance line while the typed amount is below withdrawal_lower.
     */
    String withdrawal_lower_limit ;
    /**
     * Card agreement number of the chosen card, sent along with bill_cash.
     */
    String bindCardAgrNo ;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_withdrawal);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("提现");
        dialogView = View.inflate(this, R.layout.dialog_bank, null);
        RecyclerView rv = dialogView.findViewById(R.id.rv);
        submit_tv = dialogView.findViewById(R.id.submit_tv);
        initDialog();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(accountAdapter = new SelectAccountAdapter());
        mPresenter = new WithdrawalPresenter(this, this);
        // Both extras come from the launching intent; money is shown at once and parsed later by
        // the all-amount button and by submit.
        money = getIntent().getStringExtra("money");
        describe = getIntent().getStringExtra("describe");
        tv_money.setText("当前零钱余额"+money+"元");
        InputFilter[] is = new InputFilter[1];
        is[0] = new CashierInputFilter();
        etPrice.setFilters(is);
        // Asks for the card list; the reply arrives later in refreshData, which picks a default
        // card.
        mPresenter.getMineData();

        // Add-card button in the picker: it closes the picker, then shows the re-verify dialog
        // only when the user record reports a pay password ("1"); otherwise it opens
        // PayPwdActivity.
        submit_tv.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }

            String isPay_password2 = AccountUtils.getUser().getPay_pwd();
            if ("1".equals(isPay_password2)) {
                mDialogWidget2 = new DialogWidget(this, getDecorViewDialog2());
                mDialogWidget2.show();
            } else {
                ToastUtil.showToast("支付密码未设置");
                startActivity(new Intent(this, PayPwdActivity.class));
            }
        });

        // A tap replaces the default card chosen by refreshData. The account must have at least
        // four characters for the substring, e.g. "6222001234" gives num "1234" and the label
        // "Bank(1234)".
        accountAdapter.setOnItemClickListener((adapter, view, position) -> {
            chooseId = accountAdapter.getData().get(position).getId();
            bindCardAgrNo = accountAdapter.getData().get(position).getBind_card_agr_no();
            String account = accountAdapter.getData().get(position).getAccount();
            num = account.substring(account.length() - 4, account.length());
            bankName = accountAdapter.getData().get(position).getBankname();
            tv_bank_name.setText(bankName + "(" + num + ")");
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only when both the field and the balance are non-empty, and relies on the
                // field holding a parseable number.
                if (etPrice.getText().toString().trim().length() != 0 && money.length() != 0) {
                    double p = Double.parseDouble(etPrice.getText().toString().trim());
                    // withdrawal_lower must be a numeric string for Double.parseDouble. It starts
                    // as "0", so no amount is flagged until the settings request returns.
                    if (p < Double.parseDouble(withdrawal_lower)) {
                        // Below the server minimum the balance line shows the limit message
                        // instead; e.g. with withdrawal_lower "50", typing 20 shows the message
                        // and typing 60 restores the balance.
                        tv_money.setText(withdrawal_lower_limit);
                    } else {
                        tv_money.setText("当前零钱余额" + money + "元");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Loads rate, fee, minimum and tips from the balance endpoint; its reply is handled apart
        // from the card-list request above.
        getMineData();
    }
    @OnClick({R.id.img_back, R.id.tv_bank_1 ,R.id.tv_all,R.id.tv_1_bank,R.id.submit,R.id.tv_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tv_bank_1:
                showDialog();
                break;

            case R.id.tv_pwd:
                String isPay_password2 = AccountUtils.getUser().getPay_pwd();
                if ("1".equals(isPay_password2)) {
                    mDialogWidget2 = new DialogWidget(this, getDecorViewDialog2());
                    mDialogWidget2.show();
                } else {
                    ToastUtil.showToast("支付密码未设置");
                    startActivity(new Intent(this, PayPwdActivity.class));
                }
                break;

            case R.id.tv_all:
                // Fills the field with the whole balance, keeping everything after the first
                // character of money.
                String realMoney = money.substring(1, money.length());
                etPrice.setText(realMoney.trim());
                break;

            case R.id.tv_1_bank:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "支持银行");
                intent.putExtra("url", UrlUtils.bankdescription);
                startActivity(intent);
                break;

            case R.id.submit:
                // Checks run in order (empty, zero, below 10, no card, above balance), and each
                // failure shows a toast and returns before any dialog. pricet is kept for
                // succeed().
                pricet = etPrice.getText().toString().trim();
                if (TextUtils.isEmpty(pricet)) {
                    ToastUtil.showToast("请输入提现金额");
                    return;
                }

                if (Double.parseDouble(pricet) == 0) {
                    ToastUtil.showToast("提现金额不能为0");
                    return;
                }

                // This fixed floor of 10 applies at submit whatever withdrawal_lower says;
                // withdrawal_lower only changes the hint while typing.
                if (Double.parseDouble(pricet) < 10) {
                    ToastUtil.showToast("最低提现金额为10元");
                    return;
                }

                if (TextUtils.isEmpty(chooseId)) {
                    ToastUtil.showToast("请选择银行卡");
                    return;
                }

                double inputGetMoney = Double.parseDouble(etPrice.getText().toString().trim());
                // Fee shown in the confirm dialog: amount × withdrawal_rate at two decimals, then
                // additional_fee is added. For example, 200 at rate 0.005 gives 1.00 before the
                // additional fee.
                String serve = DecimalUtil.multiplyWithScale(String.valueOf(inputGetMoney), String.valueOf(withdrawal_rate), 2);
                String str = DecimalUtil.add(serve, String.valueOf(additional_fee));

                // Balance is parsed as in the all-amount case, first character dropped, and an
                // amount above it is rejected.
                String m = money.substring(1, money.length());
                double moneyy = Double.parseDouble(m.trim());

                if (inputGetMoney > moneyy) {
                    ToastUtil.showToast("大于可提现金额");
                    return;
                }

                String isPay_password = AccountUtils.getUser().getPay_pwd();
                if ("1".equals(isPay_password)) {
                    // The confirm dialog shows the amount and the total fee; its listener submits
                    // the withdrawal.
                    mDialogWidget = new DialogWidget(this, getDecorViewDialog(pricet, str));
                    mDialogWidget.show();
                } else {
                    ToastUtil.showToast("支付密码未设置");
                    startActivity(new Intent(this, PayPwdActivity.class));
                }
                break;
        }
    }

    @Override
    public void refreshData(List<ExtractAccountBean> lists) {
        // With no cards, shows tv_pwd as the add-card entry and hides ll_1. Otherwise the first
        // card becomes the default, so submit can go on without opening the picker.
        accountAdapter.setNewInstance(lists);
        if(lists == null || lists.size() == 0){
            tv_pwd.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.GONE);
            accountAdapter.setEmptyView(emptyView);
        }else {
            tv_pwd.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
            String account = lists.get(0).getAccount();
            num = account.substring(account.length() - 4, account.length());
            bankName = lists.get(0).getBankname();
            tv_bank_name.setText(bankName + "(" + num + ")");
            chooseId = lists.get(0).getId();
            bindCardAgrNo = lists.get(0).getBind_card_agr_no();
        }

        accountAdapter.notifyDataSetChanged();
    }

    private void initDialog(){
        dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
    }

    private void showDialog() {
        hideSoftKeyboard();
        // Uses the dialog built by initDialog during processLogic.
        dialog.show();
    }

    @Override
    public void succeed() {
        Intent intent = new Intent(this, WithdrawalSecceedActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("bankName", bankName);
        intent.putExtra("mony",pricet);
        startActivity(intent);
        finish();
    }

    @Override
    public void getListSuccess(List<ExtractAccountBean> extractAccountBeans) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * 支付密码确认
     */
    protected View getDecorViewDialog(String moneys, String serve) {
        // On confirm, dismisses and clears mDialogWidget, then calls bill_cash with the field's
        // current text, the chosen card, the password and type 2, so the presenter skips the
        // alipay fields.
        return  PayPasswordView2.getInstance(moneys, serve,WithdrawalActivity.this, new PayPasswordView2.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                mPresenter.bill_cash(etPrice.getText().toString().trim(), chooseId, password, 2, "", "",bindCardAgrNo);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
            }
        }).getView();
    }

    protected View getDecorViewDialog2() {
        // On confirm, dismisses and clears mDialogWidget2, then checks the entered password with
        // the server before any card can be added.
        return  PayPasswordView3.getInstance(WithdrawalActivity.this, new PayPasswordView3.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
                paypasswordpass(password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
            }
        }).getView();
    }

    /**
     * 原支付密码校验
     */
    private void paypasswordpass(String pas2) {
        // Posts the token and the password. Only a success reply opens AddAccountOneActivity;
        // errors are left to JsonCallback's own handling.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("pay_password", pas2);
        OkGo.<LazyResponse<Void>>post(UrlUtils.pay_password_pass)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        startActivity(new Intent(WithdrawalActivity.this, AddAccountOneActivity.class));
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Status 1 means data is present; any other status shows the server's info as a toast. The
     * values are stored in fields for the watcher and for submit, and tips is rendered as HTML.
     */
    public void getMineData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.get_my_balance, context, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");

                    if (status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        String user_balance = data.optString("user_balance");
                        String describe = data.optString("describe");
                        String tips = data.optString("tips");
                        withdrawal_rate = data.optDouble("withdrawal_rate");
                        additional_fee = data.optString("additional_fee");
                        // A missing key falls back to "0", so the watcher still parses a number.
                        withdrawal_lower = data.optString("withdrawal_lower", "0");
                        withdrawal_lower_limit = data.optString("withdrawal_lower_limit");
                        tv_fwf.setText(describe);
                        tv_tips.setText(Html.fromHtml(tips));
                    } else {
                        ToastUtil.showToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast("网络错误");
            }
        });
    }
}
