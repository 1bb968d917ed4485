/*
 * Screen for sending a red packet to one chosen member of a group chat. processLogic reads the
 * chat id and recipient from the intent, registers with EventBus and starts the balance request.
 * The send button checks the amount, the loaded balance, the recipient and whether a pay password
 * is set, then opens a password dialog. Confirming the dialog calls sendRed, which posts to
 * sendGroupSpecialRed and closes the screen on status 1. The recipient can be changed through the
 * group member picker, whose result comes back in onActivityResult.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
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
import com.dorromex.lapu.ui.main.contact.GroupMemberActivityNew;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.AmountEditText;
import com.dorromex.lapu.widget.dialog.RechargeMoneyDialog;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RedSpecialActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {


    @BindView(R.id.et_price)
    AmountEditText etPrice;
    @BindView(R.id.tv_money_count)
    TextView tv_money_count;
    @BindView(R.id.ll_red_who)
    LinearLayout llRedWho;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_man)
    TextView tv_man;
    /**
     * Fills the three extras that processLogic reads. chatType is not put here, so it reads as 0.
     */
    public static void enter(Activity activity, String toChatUsername, String user_id, String nick_name) {
        Intent intent = new Intent();
        intent.setClass(activity, RedSpecialActivity.class);
        intent.putExtra("toChatUsername", toChatUsername);
        intent.putExtra("user_id", user_id);
        intent.putExtra("nick_name", nick_name);
        activity.startActivity(intent);
    }
    int index = 0;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_special_red);
        ButterKnife.bind(this);

    }

    private String toChatUsername;//群聊环信id
    private String user_id;//接受红包的人的id
    private String nick_name;//接受红包人的昵称
    protected int chatType;

    private String price;
    private String redGreetings;
    private String order_sn = "";
    private String count = "1";
    private String is_protect;
    private String MemBerCount;

    @Override
    protected void processLogic() {
        tvTitle.setText("专属红包");
        EventBus.getDefault().register(this);
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        user_id = getIntent().getStringExtra("user_id");
        nick_name = getIntent().getStringExtra("nick_name");
        tv_man.setText(nick_name);
        chatType = getIntent().getIntExtra("chatType", 0);
        etPrice.addTextChangedListener(this);
        // Created once per screen. Choosing recharge opens PayActivity and finishes this screen,
        // so the amount typed here is dropped.
        rechargeMoneyDialog = new RechargeMoneyDialog(this);
        rechargeMoneyDialog.setListener(new RechargeMoneyDialog.OnAuthListener() {
            @Override
            public void cancel() {
                if (rechargeMoneyDialog.isShowing()) {
                    rechargeMoneyDialog.dismiss();
                }
            }

            @Override
            public void recharge() {//充值
                if (rechargeMoneyDialog.isShowing()) {
                    rechargeMoneyDialog.dismiss();
                }
                Intent it = new Intent(RedSpecialActivity.this, PayActivity.class);
                startActivity(it);
                finish();
            }
        });
        // user_balance stays null until this reply arrives. Tapping send before then shows a
        // toast and requests the balance again.
        getMineData();//获取账户余额
    }
    private RechargeMoneyDialog rechargeMoneyDialog;
    private String user_balance;
    public void getMineData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // user_balance changes only on status 1. A failed request leaves it as it was, which at
        // first is null.
        OkGoRequest.post(UrlUtils.get_my_balance, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        // optString gives "" when the key is missing; send then treats it like a
                        // balance not yet loaded.
                        user_balance = data.optString("user_balance");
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
    @OnClick({R.id.img_back, R.id.btn_send, R.id.ll_red_who})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_send:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPrice, InputMethodManager.RESULT_SHOWN);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                //获取输入的红包金额
                price = etPrice.getText().toString().trim();
                // An empty or blank field stops here; later checks assume price holds some text.
                if(TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("请输入红包金额");
                    return;
                }
               // Text that is not a number, such as a lone ".", shows a toast.
               try {
                   // "0" and "0.00" stop here. "12." parses as 12.0 and passes, and the next step
                   // pads it.
                   if(Double.parseDouble(price) <= 0) {
                       ToastUtil.showToast("金额不能为0");
                       return;
                   }
               } catch (NumberFormatException e) {
                   ToastUtil.showToast("请输入正确的红包金额");
                   return;
               }
                // Example: "12." becomes "12.00", and the field is set to that text too.
                if(price.endsWith(".")){
                    price = price+"00";
                    etPrice.setText(price);
                }
                // redGreetings comes from the same amount field, so after padding it equals price.
                Editable editable = etPrice.getText();
                if (editable == null) {
                    redGreetings = etPrice.getHint().toString();
                } else {
                    redGreetings = editable.toString().trim();
                }
                if(TextUtils.isEmpty(user_balance)){
                    ToastUtil.showToast("正在获取余额,请稍后");
                    getMineData();
                    return;
                }
                // Both values are compared as doubles. With a balance of "10.5" and price "12.00",
                // 10.5 < 12, so the recharge dialog opens and sending stops. An equal balance
                // passes.
                if(Double.parseDouble(user_balance) < Double.parseDouble(price)){
                    if (!rechargeMoneyDialog.isShowing())
                        rechargeMoneyDialog.show();
                    return;
                }
                // user_id is empty when neither the intent nor the picker supplied one.
                if(TextUtils.isEmpty(user_id)){
                    ToastUtil.showToast("请选择接收红包的人");
                    return;
                }
                // Only a pay_pwd value of "1" opens the password dialog. Any other value opens
                // PayPwdActivity instead.
                if( AccountUtils.getUser().getPay_pwd().equals("1")){
                    // The password view's callbacks use mDialogWidget, and this line assigns it
                    // before show, so they find it set when the user confirms or cancels.
                    mDialogWidget = new DialogWidget(this, getDecorViewDialog());
                    mDialogWidget.show();
                }else {
                    ToastUtil.showToast("支付密码未设置");
                    startActivity(new Intent(this, PayPwdActivity.class));
                }


                break;
            case R.id.ll_red_who:
                // The picker's choice comes back through onActivityResult with result code 100.
                GroupMemberActivityNew.enter(RedSpecialActivity.this, toChatUsername, "9");//获取群聊人员,分发红包的入口
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 replaces the recipient. Any other result keeps the current user_id and
        // name.
        if (resultCode == 100) {
            user_id = data.getStringExtra("user_id");
            nick_name = data.getStringExtra("nick_name");
            tv_man.setText(nick_name);
        }
    }

    //红包发送
    public void sendRed(String paypwd) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("user_id", user_id);
        // Whole amounts get two decimals before sending. For example, "12" becomes "12.00", while
        // "12.5" already has a point and is sent as is.
        if (!price.contains(".")) {
            DecimalFormat df = new DecimalFormat(".00");
            price = df.format(Integer.valueOf(price));
        }
        // The title is a fixed marker followed by the formatted amount, so it matches the money
        // value sent next.
        httpParams.put("title", "[专属红包]"+price);
        httpParams.put("money", price);
        httpParams.put("pay_pwd", paypwd);
        Log.d("mTest", "sendRed: 发的群专属id"+toChatUsername);
        httpParams.put("group_emchat_id", toChatUsername);
        // The dialog is dismissed in both callbacks and again in onDestroy.
        progressDialog.show();
        OkGoRequest.post(UrlUtils.sendGroupSpecialRed, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    // On success the screen closes. Otherwise it stays open with the server's info
                    // shown, so the user can try again.
                    if ((status == 1)) {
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
                progressDialog.dismiss();
                // An error reply with no body gives no toast. A body with JSON shows its info
                // text.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    object.optInt("status");
                    String info = object.optString("info");
                    ToastUtils.showShort(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedEvent redEvent) {
        redEvent.getIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Matches the register call in processLogic.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the typed amount as it is. For example, "12.5" shows "12.5" and is not padded, and
        // an empty field shows "0.00".
        String trim = etPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(trim))
            tv_money_count.setText(trim);
        else
            tv_money_count.setText("0.00");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to its default handling.
        return false;
    }


    private DialogWidget mDialogWidget;

    /**
     * Both callbacks dismiss the dialog and clear mDialogWidget. onSurePay does this before
     * calling sendRed, so the dialog is closed while the request runs.
     */
    protected View getDecorViewDialog() {
        PayPasswordView mPasswordView = PayPasswordView.getInstance("",
                this, new PayPasswordView.OnPayListener() {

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
                });
        return mPasswordView.getView();
    }
}
