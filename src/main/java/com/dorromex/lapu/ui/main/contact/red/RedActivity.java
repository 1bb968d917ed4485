/*
 * Collects a red packet's amount, greeting and, for chatType 2, a packet count, then pays for it
 * by one of three routes chosen with check boxes: account balance confirmed by a pay-password
 * dialog, a WeChat order or an Alipay order. processLogic reads the chat target from the Intent,
 * sets up the tab row and the recharge dialog, and starts the balance fetch that fills
 * user_balance, which the balance route needs before it can go on. The pay branch of onViewClicked
 * validates input into the price, count and redGreetings fields, and sendRed and alipay read those
 * fields later, so they depend on that branch having run first. A successful balance send posts an
 * EventBusUtils message with code 19 carrying the server's id and the greeting, then closes the
 * screen.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.PayActivity;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.contact.bean.WXBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.util.PaymentUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.AmountEditText;
import com.dorromex.lapu.widget.dialog.RechargeMoneyDialog;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RedActivity extends BaseActivity {
    @BindView(R.id.et_price)
    AmountEditText etPrice;
    @BindView(R.id.et_context)
    EditText etContext;
    @BindView(R.id.tv_yu)
    TextView tvYu;
    @BindView(R.id.cb_ye)
    CheckBox cbYe;
    @BindView(R.id.rl_yu)
    RelativeLayout rlYu;
    @BindView(R.id.cb_alipay)
    CheckBox cbAlipay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.cb_wechat)
    CheckBox cbWechat;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_red_count)
    LinearLayout llRedCount;
    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_in_1)
    TextView tv_in_1;
    @BindView(R.id.tv_in_2)
    TextView tv_in_2;
    /**
     * Selected tab: 0 for tv_1 and 1 for tv_2. It only reaches the server when chatType is 2, as
     * type or gift_type "1" or "2". Non-group chats start at 1 with the tab row hidden.
     */
    int index = 0;


    private DialogWidget mDialogWidget;
    /**
     * Read from the "chatType" extra with default 0. Only the value 2 turns on group mode (count
     * row, tabs, group_emchat_id); every other value takes the single-chat path.
     */
    protected int chatType;
    private String toChatUsername;
    private String MemBerCount;
    private String price;
    private String redGreetings;
    private String order_sn = "";
    /**
     * Defaults to "1", so non-group sends always carry quantity 1. Group mode overwrites it with
     * the et_count text.
     */
    private String count = "1";
    
    @Override
    protected void loadViewLayout() {
        // The layout must be set before ButterKnife.bind, because binding looks its views up in
        // the inflated hierarchy.
        setContentView(R.layout.activity_single_red);
        ButterKnife.bind(this);
    }

    private RechargeMoneyDialog rechargeMoneyDialog;
    /**
     * Stays null until getMineData succeeds. The balance route treats an empty value as "still
     * loading" and fetches again instead of comparing.
     */
    private String user_balance;

    @Override
    protected void processLogic() {
        tvTitle.setText("发红包");
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        MemBerCount = getIntent().getStringExtra("MemBerCount");
        chatType = getIntent().getIntExtra("chatType", 0);
        // Group mode shows the count and tab rows. Otherwise both are hidden and the tab state is
        // preset to the second tab, so index is 1.
        if (chatType == 2) {
            llRedCount.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setTextColor(Color.parseColor("#666666"));
            tv_2.setTextColor(Color.parseColor("#3C99FF"));
            tv_in_1.setVisibility(View.INVISIBLE);
            tv_in_2.setVisibility(View.VISIBLE);
            index = 1;
            ll_1.setVisibility(View.GONE);
            llRedCount.setVisibility(View.GONE);
        }

        // Tab clicks only swap text colours, the indicator visibility and index. Nothing is sent
        // until pay.
        tv_1.setOnClickListener(v -> {
            tv_1.setTextColor(Color.parseColor("#3C99FF"));
            tv_2.setTextColor(Color.parseColor("#666666"));
            tv_in_1.setVisibility(View.VISIBLE);
            tv_in_2.setVisibility(View.INVISIBLE);
            index = 0;
        });
        tv_2.setOnClickListener(v -> {
            tv_1.setTextColor(Color.parseColor("#666666"));
            tv_2.setTextColor(Color.parseColor("#3C99FF"));
            tv_in_1.setVisibility(View.INVISIBLE);
            tv_in_2.setVisibility(View.VISIBLE);
            index = 1;
        });

        // Shown by the balance route when the balance is too low. Choosing recharge opens
        // PayActivity and finishes this screen, so the entered amount and greeting are dropped.
        rechargeMoneyDialog = new RechargeMoneyDialog(this);
        rechargeMoneyDialog.setListener(new RechargeMoneyDialog.OnAuthListener() {
            @Override
            public void cancel() {
                if (rechargeMoneyDialog.isShowing()) {
                    rechargeMoneyDialog.dismiss();
                }
            }

            @Override
            public void recharge() {
                if (rechargeMoneyDialog.isShowing()) {
                    rechargeMoneyDialog.dismiss();
                }
                Intent it = new Intent(RedActivity.this, PayActivity.class);
                startActivity(it);
                finish();
            }
        });
        getMineData();
    }

    /**
     * 获取账户余额
     */
    public void getMineData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.get_my_balance, this, httpParams, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        user_balance = data.optString("user_balance");
                        tvYu.setText("余额(剩余¥" + user_balance + ")");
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
            }
        });
    }

    /**
     * Dispatches all bound clicks. The three payment rows behave like a radio group, and pay runs
     * validation followed by the chosen payment route.
     */
    @OnClick({R.id.iv_finish, R.id.pay, R.id.rl_yu, R.id.rl_alipay, R.id.rl_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.pay:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContext, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                // Checks run in order: an empty text, a text that does not parse, or a value of 0
                // or less each stop with a toast. For example "0.00" parses to 0 and is rejected,
                // and "abc" throws NumberFormatException.
                price = etPrice.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("请输入红包金额");
                    return;
                }
                try {
                    if (Double.parseDouble(price) <= 0) {
                        ToastUtil.showToast("金额不能为0");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请输入正确的红包金额");
                    return;
                }
                // Double.parseDouble accepts "12.", so it passes the checks above. It is then
                // padded to "12.00" both in the field and in the price that is sent.
                if (price.endsWith(".")) {
                    price += "00";
                    etPrice.setText(price);
                }
                // Only emptiness is checked here. Any non-empty text is passed to the server as
                // the quantity.
                if (chatType == 2) {
                    count = et_count.getText().toString().trim();
                    if (TextUtils.isEmpty(count)) {
                        ToastUtil.showToast("请输入红包数量");
                        return;
                    }
                }
                Editable title = etContext.getText();
                // A null Editable falls back to the hint text. An empty but non-null text gives an
                // empty greeting, which sendRed replaces with a default only in the posted event.
                if (title == null) {
                    redGreetings = etContext.getHint().toString();
                } else {
                    redGreetings = title.toString().trim();
                }
                // Balance route gates: the balance must be loaded, it must cover the price, and a
                // pay password must be set. Only when all three pass does the password dialog
                // open.
                if (cbYe.isChecked()) {
                    if (TextUtils.isEmpty(user_balance)) {
                        ToastUtil.showToast("余额获取中，请稍后");
                        getMineData();
                        return;
                    }
                    // For example, a balance of "5.00" against a price of "8" gives 5 < 8, so the
                    // recharge dialog is shown and nothing is sent.
                    if (Double.parseDouble(user_balance) < Double.parseDouble(price)) {
                        if (!rechargeMoneyDialog.isShowing()) {
                            rechargeMoneyDialog.show();
                        }
                        return;
                    }
                    // Only a pay_pwd value of "1" opens the password dialog. Any other value sends
                    // the user to PayPwdActivity instead.
                    if (AccountUtils.getUser().getPay_pwd().equals("1")) {
                        // The password view's callbacks dismiss the dialog through mDialogWidget.
                        // They run only after the user acts, by which time this assignment has
                        // completed.
                        mDialogWidget = new DialogWidget(RedActivity.this, getDecorViewDialog());
                        mDialogWidget.show();
                    } else {
                        ToastUtil.showToast("支付密码未设置");
                        startActivity(new Intent(this, PayPwdActivity.class));
                    }

                } else {
                    // If no box is checked, nothing happens and no message is shown.
                    if (cbWechat.isChecked()) {
                        Wechatpay(price);
                    } else if (cbAlipay.isChecked()) {
                        alipay(price);
                    }
                }
                break;
            case R.id.rl_yu:
                cbYe.setChecked(true);
                cbAlipay.setChecked(false);
                cbWechat.setChecked(false);
                break;
            case R.id.rl_alipay:
                cbYe.setChecked(false);
                cbAlipay.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.rl_wechat:
                cbYe.setChecked(false);
                cbAlipay.setChecked(false);
                cbWechat.setChecked(true);
                break;
        }
    }

    /**
     * 余额转账
     */
    public void sendRed(String paypwd) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("pay_pwd", paypwd);
        if (chatType == 2) {
            if (index == 0) {
                httpParams.put("type", "1");
            } else {
                httpParams.put("type", "2");
            }
            httpParams.put("group_emchat_id", toChatUsername);
        } else {
            httpParams.put("type", "0");
        }
        httpParams.put("money", price);
        httpParams.put("quantity", count);
        httpParams.put("title", "" + redGreetings);
        // progressDialog comes from BaseActivity. Both callbacks dismiss it so it never stays on
        // screen after a reply.
        progressDialog.show();
        GsonUtil.toJson(httpParams);
        OkGoRequest.post(UrlUtils.give_gift, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        String id = object.getString("data");
                        // An empty greeting is replaced with a fixed default text in the event
                        // only; the server has already received the empty title.
                        if (TextUtils.isEmpty(redGreetings)) {
                            EventBusUtils.EventMessage eventMessage = new EventBusUtils.EventMessage(19, id, "恭喜发财");
                            EventBusUtils.post(eventMessage);
                        } else {
                            EventBusUtils.EventMessage eventMessage = new EventBusUtils.EventMessage(19, id, redGreetings);
                            EventBusUtils.post(eventMessage);
                        }
                        finish();
                    } else {
                        ToastUtils.showShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("mTest", "code: " + response.code() + "");
                Log.d("mTest", "message: " + response.message() + "");
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * 微信支付
     */
    public void Wechatpay(String price) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("order_amount", "" + price);
        httpParams.put("type", "2");
        httpParams.put("token", AccountUtils.getUserToken());
        progressDialog.show();
        OkGoRequest.post(UrlUtils.dopay, this, httpParams, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        order_sn = info;
                        JSONObject result = object.optJSONObject("data");
                        try {
                            String appid = result.getString("appid");
                            String noncestr = result.getString("noncestr");
                            String packagee = result.getString("package");
                            String partnerid = result.getString("partnerid");
                            String prepayid = result.getString("prepayid");
                            String sign = result.getString("sign");
                            String timestamp = result.getLong("timestamp") + "";
                            final IWXAPI api = WXAPIFactory.createWXAPI(RedActivity.this, appid);
                            api.registerApp(appid);
                            WXBean wxBean = new WXBean();
                            wxBean.setAppid(appid);
                            wxBean.setNoncestr(noncestr);
                            wxBean.setPackageX(packagee);
                            wxBean.setPartnerid(partnerid);
                            wxBean.setPrepayid(prepayid);
                            wxBean.setSign(sign);
                            wxBean.setTimestamp(timestamp);
                            PaymentUtil.payWxPayment(api, wxBean);
                        } catch (JSONException e) {
                            ToastUtils.showShort("支付失败");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void alipay(String price) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("order_amount", "" + price);
        httpParams.put("type", "2");
        httpParams.put("user_type", "1");
        httpParams.put("gift_type", chatType == 2 ? (index == 0 ? "1" : "2") : "0");
        httpParams.put("quantity", count);
        httpParams.put("title", "" + redGreetings);
        // Reads the field this.price rather than the parameter. The two are equal when called from
        // onViewClicked.
        httpParams.put("money", "" + this.price);
        httpParams.put("emchat_name", getIntent().getStringExtra("toChatUsername"));
        httpParams.put("token", AccountUtils.getUserToken());
        progressDialog.show();
        OkGoRequest.post(UrlUtils.doalipay, this, httpParams, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        order_sn = info;
                        String data = object.optString("data");
                        PaymentUtil.payAlipay(RedActivity.this, data);
                    } else {
                        ToastUtils.showShort(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RedEvent event) {
        event.getIndex();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the password entry view for DialogWidget. Confirm closes and clears the dialog, then
     * passes the entered password to sendRed. Cancel only closes the dialog.
     */
    protected View getDecorViewDialog() {
        return PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                sendRed(password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
            }
        }).getView();
    }
}
