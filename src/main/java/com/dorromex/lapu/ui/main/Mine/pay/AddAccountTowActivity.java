/*
 * Second step of card binding: shows the masked phone that received the SMS code, lets the user
 * re-request the code after a 60-second cooldown, and confirms the binding with the typed code.
 * Holder name, card number, bank name, order id and phone arrive as intent extras from
 * AddAccountActivity. A successful resend replaces holder name, order id and card number with the
 * server's new values, so confirm uses the most recently stored order. A confirmed binding sets
 * result 40, which AddAccountActivity passes on to its own caller, starts a refresh of the cached
 * user profile and closes the screen.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.ExtractBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.MineBean;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class AddAccountTowActivity extends BaseActivity {

    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    String userName;
    String cardNo;
    String bankname;
    String ncountOrderId;
    String phone;
    private int TOTAL_TIME = 60000;
    private int ONECE_TIME = 100;

    /**
     * Field initializers run top to bottom, so TOTAL_TIME and ONECE_TIME already hold 60000 and
     * 100 here; declaring them below this field would build the timer with zeros. Each 100 ms tick
     * shows the whole seconds left, e.g. 59,950 ms gives 59s, and keeps the button disabled, so
     * taps only register after onFinish enables it again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            tvGetCode.setText(time + "s");
            tvGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("再次获取");
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_account_tow);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        cardNo = intent.getStringExtra("cardNo");
        bankname = intent.getStringExtra("bankname");
        ncountOrderId = intent.getStringExtra("ncountOrderId");
        phone = intent.getStringExtra("phone");
        // Masks the phone as its first three characters, four stars, and everything from index 7
        // on. An 11-digit number keeps 3 leading and 4 trailing digits. The phone extra must be
        // non-null and at least 7 characters long, or substring throws.
        String s = phone.substring(0, 3);
        String s1 = phone.substring(7, phone.length());

        tv_phone.setText("绑定银行卡需要短信认证，验证码发送至手机" + s + "****" + s1 + "手机上,请按提示操作");

    }

    @Override
    protected void processLogic() {
        // The countdown starts at once because AddAccountActivity requested the first code before
        // opening this screen.
        countDownTimer.start();
    }

    @OnClick({R.id.tv_getCode, R.id.submit_tv, R.id.finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode:
                // Reachable only after the countdown has finished, since onTick disables the
                // button; the countdown restarts straight away, without waiting for the request's
                // reply.
                getMessageCode(phone);
                countDownTimer.start();
                break;
            case R.id.submit_tv:
                addAccount();
                break;
            case R.id.finish:
                finish();
            default:
        }
    }

    public void addAccount() {
        String phone_code = edtCode.getText().toString().trim();
        // An empty code stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(phone_code)) {
            ToastUtil.showToast("请填写验证码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("ncountOrderId", ncountOrderId);
        params.put("smsCode", phone_code);
        params.put("cardNo", cardNo);
        params.put("holderName", userName);
        // The order id links the typed code to the SMS request it answers, so it must be the one
        // stored by the most recent send.
        OkGo.<LazyResponse<Void>>post(UrlUtils.BindingCardConfirm)
                .params(params)
                .execute(new JsonCallback<LazyResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        ToastUtil.showToast(response.body().info);
                        // The result is set before finish so AddAccountActivity's onActivityResult
                        // sees 40. The profile refresh keeps running after this screen closes and
                        // only updates the cache.
                        setResult(40);
                        refreshBankCardState();
                        finish();
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Status 1 replaces the cached user with one built from the returned profile; any other status
     * just shows the server's message.
     */
    public void refreshBankCardState(){
        HttpParams params=new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<MineBean>>post(UrlUtils.getUserinfo)
                .params(params)
                .execute(new JsonCallback<LazyResponse<MineBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<MineBean>> response) {
                        MineBean mineBean = response.body().data;
                        if (response.body().status == 1) {
                            LoginBean loginBean = AccountUtils.transformLoginBean(mineBean);
                            AccountUtils.saveUserCache(loginBean);
                        }else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    public void getMessageCode(String phone) {
        // Sends the phone, the current card number and the token. A successful reply overwrites
        // holder name, order id and card number, which addAccount sends next.
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("cardNo", cardNo);
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<ExtractBean>>post(UrlUtils.BindingCard)
                .params(params)
                .execute(new JsonCallback<LazyResponse<ExtractBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<ExtractBean>> response) {
                        ExtractBean bean = response.body().getResult();
                        userName=bean.getHolderName();
                        ncountOrderId=bean.getNcountOrderId();
                        cardNo=bean.getCardNo();

                    }
                });
    }

    /**
     * Cancels the countdown so no pending tick writes to the button after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        countDownTimer = null;
    }

}
