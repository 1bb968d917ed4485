/*
 * Runs a bank-card top-up screen. The user enters an amount, picks a bound card in a first dialog,
 * then confirms with an SMS code in a second dialog. The server flow has two calls in order:
 * doncountpay stores the returned order ids in fields, and add sends those ids with the six-digit
 * code. Success, whether from that confirm call or from a ChinaPay result read in onRestart, is
 * posted as event code 18, which onEvent turns into a toast and a delayed finish. Adding a new
 * card first requires pay-password verification.
 */
package com.dorromex.lapu.ui.main.Mine.pay.recharge;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.Recharge2Adapter;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.ExtractAccountBean;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.ui.main.contact.bean.WXBean;
import com.dorromex.lapu.ui.main.new_1.AddAccountOneActivity;
import com.dorromex.lapu.ui.main.widget.CEditText;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.PaymentUtil;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.widget.CashierInputFilter;
import com.dorromex.lapu.widget.dialog.ChooseBankDialog;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView3;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements RechargeContract.View {

    RechargePresenter mPresenter = new RechargePresenter(this, this);
    @BindView(R.id.et_price)
    TextView etPrice;
    @BindView(R.id.cb_alipay)
    CheckBox cbAlipay;
    @BindView(R.id.cb_wechat)
    CheckBox cbWechat;
    @BindView(R.id.cb_ChinaPay)
    CheckBox cb_ChinaPay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.rl_ChinaPay)
    RelativeLayout rl_ChinaPay;
    @BindView(R.id.support_bank_list)
    TextView tv_bank_list;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_back)
    View imgBack;
    //弹窗控件
    Recharge2Adapter adapter;
    /**
     * Agreement number of the card picked in the card dialog. Empty means no card is chosen, and
     * the dialog's recharge button, doncountpay and add all stop with a toast while it is empty.
     */
    String bindCardAgrNo = "";
    Dialog dialog, dialog2;
    View dialogView, dialogView2;
    /**
     * Bank name and logo of the picked card, copied into the code dialog when its recharge button
     * is pressed.
     */
    String name, logo;

    private String priceAmmount;

    private ChooseBankDialog chooseBankDialog;

    @BindView(R.id.iv_right)
    ImageView ivRight;

    /**
     * Filled by a successful doncountpay response. add sends ncountOrderId and merOrderId, so
     * these stay empty if the code is confirmed before that response has arrived.
     */
    String ncountOrderId = "", submitTime = "", merOrderId = "";

    private DialogWidget mDialogWidget2;

    //倒计时
    private int TOTAL_TIME = 60000;//总共的时间 60s
    private int ONECE_TIME = 100;//每次减少的时间,从60s～0s
    /**
     * Drives the resend button in 100 ms ticks over 60 s. onTick truncates to whole seconds, so
     * 59,950 ms left shows "59s". The button stays disabled until onFinish re-enables it with a
     * retry label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
        // 每隔ONECE_TIME时间就会回调此函数
        @Override
        public void onTick(long millisUntilFinished) {
            String text = String.valueOf((int) (millisUntilFinished / 1000));
            btn_go.setText(text + "s");// 动态更新button上的显示
            btn_go.setEnabled(false);
        }

        // 当总时间TOTAL_TIME用完时，会回调此函数
        @Override
        public void onFinish() {
            btn_go.setEnabled(true);
            btn_go.setText("再次获取");
        }
    };
    /**
     * Views of the code dialog, assigned in initDialog2. The card dialog's recharge button writes
     * the amount, logo and bank name into them.
     */
    private CEditText et_code;
    private List<RechargeBean.DataBean> lists;
    ImageView iv_logo;
    TextView tv_1;
    Button btn_go;
    private TextView tv_money;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);

    }

    @Override
    protected void processLogic() {
        // Registration lets onEvent receive the code 18 success event posted by add and onRestart.
        // It is undone in onDestroy.
        EventBusUtils.register(this);

        // Gives the ChinaPay Utils class this app's package name before chinaPay can launch the
        // SDK's MainActivity.
        Utils.setPackageName(getPackageName());
        tvTitle.setText("充值");
        // The help icon gets an image but stays hidden, so the iv_right case in onViewClicked only
        // fires if its visibility is changed elsewhere.
        ivRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.drawable.navbar_problem);
        InputFilter[] filters = {new CashierInputFilter()};
        etPrice.setFilters(filters);

        //银行卡弹窗
        initDialog();
        initDialog2();

    }

    //验证码弹窗
    private void initDialog2() {
        dialogView2 = View.inflate(this, R.layout.layout_recharge_loalog2, null);
        ImageView iv_dismis = dialogView2.findViewById(R.id.iv_dismis);
        tv_money = dialogView2.findViewById(R.id.tv_money);
        iv_logo = dialogView2.findViewById(R.id.iv_logo);
        tv_1 = dialogView2.findViewById(R.id.tv_1);
        btn_go = dialogView2.findViewById(R.id.btn_go);
        et_code = dialogView2.findViewById(R.id.et_code);
        // Sending a code starts the 60 s lock, clears any earlier entry, focuses the field and
        // then asks the server to start the payment through doncountpay.
        btn_go.setOnClickListener(view -> {
            countDownTimer.start();
            et_code.setText("");
            showSoftKeyboard(et_code);
            doncountpay();
        });
        iv_dismis.setOnClickListener(view -> {
            if (dialog2 != null)
                dialog2.dismiss();
        });
        // CEditText reports finished input here. Only a code of exactly six characters goes on to
        // add; any other length gets a toast.
        et_code.setOnFinishListener(new CEditText.OnFinishListener() {
            @Override
            public void onFinish(String number) {
                String s = et_code.getText().toString();
                if (number.length() == 6)
                    add(number);
                else
                    ToastUtil.showToast("请输入6位验证码");
            }

        });

        dialog2 = new AlertDialog.Builder(this).setView(dialogView2).create();
    }

    //银行卡弹窗
    private void initDialog() {
        dialogView = View.inflate(this, R.layout.layout_recharge_loalog, null);
        ImageView iv_dismis = dialogView.findViewById(R.id.iv_dismis);
        RecyclerView rv_1 = dialogView.findViewById(R.id.rv_1);
        TextView tv_add = dialogView.findViewById(R.id.tv_add);
        Button btn_recharge = dialogView.findViewById(R.id.btn_recharge);

        adapter = new Recharge2Adapter();
        // Registering both row views as child-click targets makes a tap on either the icon or the
        // row body select that card.
        adapter.addChildClickViewIds(R.id.iv_1, R.id.ll_1);
        rv_1.setLayoutManager(new LinearLayoutManager(this));
        rv_1.setAdapter(adapter);
        iv_dismis.setOnClickListener(view -> {
            if (dialog != null)
                dialog.dismiss();
        });
        // Closes the card dialog first, then either asks for the pay password or redirects to set
        // one, depending on the user's pay_pwd flag.
        tv_add.setOnClickListener(view -> {
            String isPay_password2 = AccountUtils.getUser().getPay_pwd();//是否设置支付密码 1已经设置密码
            //弹窗1隐藏
            if (dialog != null)
                dialog.dismiss();
            if ("1".equals(isPay_password2)) {

                //显示对话框
                mDialogWidget2 = new DialogWidget(this, getDecorViewDialog2());
                mDialogWidget2.show();
            } else {
                ToastUtil.showToast("支付密码未设置");
                //未设置，自动跳转到设置
                ActivityUtils.startActivity(PayPwdActivity.class);
            }

        });
        // Copies the current amount and the chosen card's logo and name into the code dialog. It
        // opens that dialog only when a card has been picked, with the code field cleared and
        // re-enabled for a fresh entry.
        btn_recharge.setOnClickListener(view -> {
            //设置数据
            tv_money.setText("¥" + etPrice.getText().toString().trim());
            GlideUtils.loadImage(iv_logo, logo);
            tv_1.setText(name);
            if (TextUtils.isEmpty(bindCardAgrNo)) {
                ToastUtil.showToast("请选择银行卡");
            } else {
                //弹窗1隐藏
                if (dialog != null)
                    dialog.dismiss();
                //弹窗2显示
                et_code.setEnabled(true);
                et_code.setText("");
                dialog2.show();
            }
        });

        // Single selection: every item's sel flag is cleared, then set on the tapped one, whose
        // logo, agreement number and name are remembered. After tapping row 2 following row 0,
        // only row 2 has sel true. The separate checked flag toggles on each tap of the same row.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.ll_1 || view.getId() == R.id.iv_1) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).setSel(false);
                }
                adapter.getData().get(position).setSel(true);
                logo = adapter.getData().get(position).getBankimage();
                bindCardAgrNo = adapter.getData().get(position).getBind_card_agr_no();
                name = adapter.getData().get(position).getBankname();

                adapter.getData().get(position).setChecked(!adapter.getData().get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        });

        dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        // Starts the first card-list load while the dialog is still hidden, so the list is usually
        // filled before the user opens it.
        getAccountList();
    }

    /**
     * 总钱包银行卡框
     */
    public void getAccountList() {
        // Posts the user token with type 2 and, on success, replaces the adapter's items with the
        // returned list. onRestart calls this again, so the list reloads whenever the screen
        // returns from a stopped state.
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("type", 2);
        OkGo.<LazyResponse<List<ExtractAccountBean>>>post(UrlUtils.myAccountList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<List<ExtractAccountBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<ExtractAccountBean>>> response) {
                        List<ExtractAccountBean> list = response.body().getResult();
                        adapter.setNewInstance(list);
                        adapter.notifyDataSetChanged();

                    }
                });
    }


    //1.充值第一次发起
    private void doncountpay() {
        // Same amount and card checks as add. Either failure returns before any request, but the
        // countdown started by the caller keeps running.
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtil.showToast("充值金额不能为空");
            return;
        }

        if (TextUtils.isEmpty(bindCardAgrNo)) {
            ToastUtil.showToast("请选择银行卡");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("order_amount", price);
        params.put(" bindCardAgrNo", bindCardAgrNo);   //（绑卡协议号）

        PostRequest request = OkGo.<LazyResponse<ExtractAccountBean>>post(UrlUtils.doncountpay)
                .params(params);
        request.execute(new JsonCallback<LazyResponse<ExtractAccountBean>>() {
            @Override
            public void onSuccess(Response<LazyResponse<ExtractAccountBean>> response) {
                // Saves the three ids from this response. add later sends ncountOrderId and
                // merOrderId with the SMS code to confirm this same order.
                ExtractAccountBean beans = response.body().getResult();
                ncountOrderId = beans.getNcountOrderId();
                submitTime = beans.getSubmitTime();
                merOrderId = beans.getMerOrderId();


            }
        });
    }

    //2.充值第二次发起（QuickPaymentConfirm）
    private void add(String string) {
        // Second step of the payment: it needs the amount, a chosen card and the ids saved by
        // doncountpay.
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtil.showToast("充值金额不能为空");
            return;
        }

        if (TextUtils.isEmpty(bindCardAgrNo)) {
            ToastUtil.showToast("请选择银行卡");
            return;
        }


        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("ncountOrderId", ncountOrderId);
        params.put(" smsCode", string);   //（手机验证码）
        params.put(" merOrderId", merOrderId);   //（商户订单号）

        PostRequest request = OkGo.<LazyResponse<Void>>post(UrlUtils.QuickPaymentConfirm)
                .params(params);
        request.execute(new JsonCallback<LazyResponse<Void>>(this, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                int code = response.code();
                LazyResponse<Void> body = response.body();

                Log.e("xxxx", "code:" + code + ",body:" + body);
                // The activity is registered on the bus, so this post reaches its own onEvent,
                // which shows the success toast and closes the screen.
                EventBusUtils.EventMessage msg = new EventBusUtils.EventMessage<>(18);
                EventBusUtils.post(msg);
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                // On failure the code field is emptied and re-enabled so the user can type the
                // code again without reopening the dialog.
                super.onError(response);
                if (et_code != null){
                    et_code.setText("");
                    et_code.setEnabled(true);
                }
            }
        });
    }

    /**
     * 底部菜单栏二
     */
    protected View getDecorViewDialog2() {
        // Builds the pay-password panel shown by the card dialog's add link. Both outcomes dismiss
        // and clear mDialogWidget2; only a confirmed entry passes the password on to
        // paypasswordpass.
        return PayPasswordView3.getInstance(this, new PayPasswordView3.OnPayListener() {
            @Override
            public void onSurePay(String message) {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
                paypasswordpass(message);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget2.dismiss();
                mDialogWidget2 = null;
            }
        }).getView();
    }

    /**
     * 支付密码
     */
    private void paypasswordpass(String message) {
        // Sends the entered pay password to the server. Only a successful response opens
        // AddAccountOneActivity to add a card.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("pay_password", message);

        PostRequest request = OkGo.<LazyResponse<Void>>post(UrlUtils.pay_password_pass)
                .params(httpParams);

        request.execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                Intent intent = new Intent();
                intent.setClass(RechargeActivity.this, AddAccountOneActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);

            }
        });
    }


    @OnClick({R.id.img_back, R.id.btn_recharge, R.id.rl_wechat,
            R.id.rl_alipay, R.id.rl_ChinaPay, R.id.iv_right, R.id.support_bank_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.support_bank_list:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "银行卡支付限额");
                intent.putExtra("url", UrlUtils.bankdescription);
                startActivity(intent);
                break;
            case R.id.iv_right:
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("title", "充值说明");
                intent1.putExtra("url", UrlUtils.rechargeDescription);
                startActivity(intent1);
                break;
            case R.id.btn_recharge:
                // The amount must be non-empty before the card dialog opens. It is saved here, but
                // the later steps read the field again rather than this copy.
                priceAmmount = etPrice.getText().toString().trim();
                if (TextUtils.isEmpty(priceAmmount)) {
                    ToastUtil.showToast("请输入充值金额");
                    return;
                }

                dialog.show();
                break;
            // The three payment rows act as one choice: each tap leaves only its own checkbox
            // checked and clears the other two.
            case R.id.rl_wechat:
                cbAlipay.setChecked(false);
                cbWechat.setChecked(true);
                cb_ChinaPay.setChecked(false);
                break;
            case R.id.rl_alipay:
                cbAlipay.setChecked(true);
                cbWechat.setChecked(false);
                cb_ChinaPay.setChecked(false);
                break;
            case R.id.rl_ChinaPay:
                cbAlipay.setChecked(false);
                cbWechat.setChecked(false);
                cb_ChinaPay.setChecked(true);
                break;
        }
    }


    /**
     * Returns true when some installed activity can handle a view intent for the alipays URI,
     * judged by the package manager's resolution.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        boolean flag = componentName != null;
        return flag;
    }

    @Override
    public void refreshData(RechargeBean beans) {


    }

    @Override
    public void alipaySucreed(String payInfo) {
        // Passes the presenter's Alipay pay string straight to PaymentUtil to start the payment.
        PaymentUtil.payAlipay(this, payInfo);
    }

    @Override
    public void WechatpaySucceed(JSONObject object) {
        // Reads the seven WeChat payment fields; timestamp is read as a long and turned into a
        // string. Any missing or mistyped key throws JSONException, which shows a failure toast
        // and skips the payment call. The app id is registered with the WeChat API before paying.
        try {
            String appid = object.getString("appid");
            String noncestr = object.getString("noncestr");
            String packagee = object.getString("package");
            String partnerid = object.getString("partnerid");
            String prepayid = object.getString("prepayid");
            String sign = object.getString("sign");
            String timestamp = object.getLong("timestamp") + "";

            IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
            api.registerApp(appid);

            WXBean bean = new WXBean();
            bean.setAppid(appid);
            bean.setNoncestr(noncestr);
            bean.setPackageX(packagee);
            bean.setPartnerid(partnerid);
            bean.setPrepayid(prepayid);
            bean.setSign(sign);
            bean.setTimestamp(timestamp);

            PaymentUtil.payWxPayment(api, bean);
        } catch (JSONException e) {
            ToastUtil.showToast("支付失败");
            e.printStackTrace();
        }
    }

    @Override
    public void chinaPay(JSONObject bean) {
        // Hands the whole order JSON as a string to the ChinaPay SDK activity with mode "00". The
        // outcome is read back in onRestart when this screen returns.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("mode", "00");
        intent.putExtra("orderInfo", bean.toString());
        startActivity(intent);
    }

    @Override
    public void wxpay_alipay_display(String wxpay_alipay_display) {
        // Only the exact string "1" shows the WeChat and Alipay rows; any other value hides both.
        if (wxpay_alipay_display.equals("1")) {
            rlWechat.setVisibility(View.VISIBLE);
            rlAlipay.setVisibility(View.VISIBLE);
        } else {
            rlWechat.setVisibility(View.GONE);
            rlAlipay.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAccountListSuccess(List<ExtractAccountBean> extractAccountBeans) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * 中国支付所需方法
     */
    @Override
    protected void onRestart() {
        // Runs when the user comes back, for example from the ChinaPay activity. It reloads the
        // cards, then inspects the SDK's stored result if it has a non-empty response code. "0000"
        // posts the success event and, when order info exists, shows code, description and
        // details; any other code shows only code and description. CPGlobalInfo.init runs after
        // this handling every time.
        super.onRestart();
        //返回商家App，通知结果

        getAccountList();
        if (Utils.getResultInfo() != null) {
            ResultInfo resultInfo = Utils.getResultInfo();
            if ((resultInfo.getRespCode() != null) && !resultInfo.getRespCode().equals("")) {
                if (resultInfo.getRespCode().equals("0000")) {
                    String result = ResultInfo.getOrderInfo();
                    EventBusUtils.EventMessage msg = new EventBusUtils.EventMessage<>(18);
                    EventBusUtils.post(msg);
                    if (result != null) {
                        Utils.showDialogNoFinish(this, "应答码：" + resultInfo.getRespCode() + "\n应答描述:" + resultInfo.getRespDesc() + "\n详细结果：" + result);
                    }
                } else {
                    Utils.showDialogNoFinish(this, "应答码：" + resultInfo.getRespCode() + "\n应答描述:" + resultInfo.getRespDesc());
                }
            }
        }
        CPGlobalInfo.init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage msg) {
        // Events with any code other than 18 are ignored. For 18, a background thread waits one
        // second after the toast before finishing, so the toast is visible while the screen is
        // still open.
        if (msg.getCode() == 18) {
            ToastUtil.showToast("充值成功");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later onTick calls from touching the code dialog's button
        // after the activity is gone.
        super.onDestroy();
        EventBusUtils.unregister(this);
        countDownTimer.cancel();
        countDownTimer = null;
    }

}
