/*
 * Transfers money to a chat contact after checking the amount, the balance and whether a pay
 * password is set. processLogic shows the contact's avatar and nickname, fetches the balance into
 * user_balance, and validates each button tap. A valid tap opens a pay-password dialog whose
 * confirm callback calls sendRed with the entered password. On status 1 the transfer id and amount
 * are posted on the event bus with code 22, and the screen closes.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.paypwd.PayPwdActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.widget.AmountEditText;
import com.dorromex.lapu.widget.paydialog.DialogWidget;
import com.dorromex.lapu.widget.paydialog.PayPasswordView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账
 */
public class TransferAccountActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_img)
    CircleImageView ivImg;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.et1)
    AmountEditText et1;
    @BindView(R.id.btn_1)
    Button btn1;
    private String toChatUsername = "";
    /**
     * Dialog for the current tap; both dialog callbacks dismiss it and set it back to null.
     */
    private DialogWidget mDialogWidget;
    /**
     * Balance as a decimal string. It stays "0" until getMineData succeeds, so any positive amount
     * is rejected as insufficient before then.
     */
    private String user_balance = "0";
    /**
     * Amount set by the button handler and reused by sendRed and the posted event, so the value
     * sent is the one checked at tap time.
     */
    private String price = "";
    @BindView(R.id.tv_right)
    TextView tvRight;

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_transfer_account);
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        // The same id is later posted as receiver_user_id.
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        EaseUser userInfo = EaseUserUtils.getUserInfo(toChatUsername);
        tvTitle.setText("转账");
        GlideUtils.headImage(ivImg, userInfo.getAvatar());//头像
        tvNickname.setText(userInfo.getNickname());
        getMineData();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = et1.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("请输入转账金额");
                    return;
                }
                try {
                    // Example: "0.00" parses to 0 and is rejected; text that is not a number is
                    // caught below with its own toast.
                    if (Double.parseDouble(price) <= 0) {
                        ToastUtil.showToast("金额不能为0");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请输入正确的转账金额");
                    return;
                }
                if (price.endsWith(".")) {
                    // Example: "12." becomes "12.00" before the balance check and before it is
                    // posted.
                    price = price + "00";
                }
                // Both sides are compared as doubles, so balance "10.5" against amount "10.50"
                // passes because the values are equal.
                if (Double.parseDouble(user_balance) < Double.parseDouble(price)) {
                    ToastUtil.showToast("余额不足");
                    return;
                }
                // Pay_pwd "1" marks a password as set; otherwise the user is sent to set one and
                // this tap ends without a transfer.
                if (AccountUtils.getUser().getPay_pwd().equals("1")) {
                    mDialogWidget = new DialogWidget(TransferAccountActivity.this, getDecorViewDialog());
                    mDialogWidget.show();
                } else {
                    ToastUtil.showToast("支付密码未设置");
                    startActivity(new Intent(TransferAccountActivity.this, PayPwdActivity.class));
                }
            }
        });
    }

    //转账
    private void sendRed(String pwd) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("receiver_user_id", toChatUsername);
        // The amount goes under the key user_balance.
        params.put("user_balance", price);
        params.put("pay_pwd", pwd);
        params.put("upgrade_version", "1");
        OkGoRequest.post(UrlUtils.transferAccounts, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String msg = object.optString("info");
                    if (status == 1) {
                        // data is read only on status 1, so an error reply without it still
                        // reaches the toast.
                        JSONObject data = object.getJSONObject("data");
                        String id = data.optString("account_id");
                        // the chat turns code 22 into the "[转账]" message carrying this id
                        EventBusUtils.post(new EventBusUtils.EventMessage(22, id, price));
                        finish();
                    } else {
                        ToastUtil.showToast(msg);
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

    //查询余额
    public void getMineData() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.get_my_balance, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String msg = object.optString("info");
                    if (status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        user_balance = data.optString("user_balance");
                    } else {
                        ToastUtil.showToast(msg);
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

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取输入密码
     */
    protected View getDecorViewDialog() {
        // The callbacks use mDialogWidget, which is assigned only after this view is built and
        // passed to the DialogWidget constructor, so they rely on firing later from user input.
        PayPasswordView payView = PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String psw) {
                // Nulling the field means the next tap builds a new dialog.
                mDialogWidget.dismiss();
                mDialogWidget = null;
                sendRed(psw);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
            }
        });
        return payView.getView();
    }
}
