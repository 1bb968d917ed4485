/*
 * Collects the phone number for binding the bank card passed in through the intent, and requires
 * both a checked agreement box and a passed captcha before handing the flow to
 * AddAccountTowActivity. A submit tap with the box checked starts a captcha. The captcha listener
 * reads the phone field and asks the presenter for a binding SMS code. The view callback
 * getCodeSucess then launches the second step with request code 30. When that step returns result
 * 40, or addSuccess is reported, this activity also sets result 40 and finishes, so its caller
 * gets one success code for the whole flow.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.ExtractBean;
import com.dorromex.lapu.ui.main.WebActivity;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.List;

public class AddAccountActivity extends BaseActivity implements ExtractContarct.View {

    @BindView(R.id.submit_tv)
    TextView submitTv;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.ed_user_name)
    EditText ed_user_name;
    @BindView(R.id.ed_account_num)
    TextView edAccountNum;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.phone_tip_tv)
    TextView phoneTipTv;
    @BindView(R.id.ll_phone_tip)
    LinearLayout ll_phone_tip;
    @BindView(R.id.et_mobile_num)
    EditText etMobileView;
    RadioGroup rgAccountType;
    String userName;
    String cardNo;
    String bankname;
    String cardtype;
    private int type=2;
    private int TOTAL_TIME = 60000;
    private int ONECE_TIME = 100;
    private CaptchaListener captchaListener;
    @BindView(R.id.cb)
    CheckBox checkBox;
    @BindView(R.id.tv_pro)
    TextView tv_pro;
    private ExtractContarct.Presenter mPresenter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_account);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("添加新银行卡");
        // The presenter receives this activity both in its constructor and through attachView;
        // detachView in onDestroy undoes the attach.
        mPresenter = new ExtractPresenter(this);
        mPresenter.attachView(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        cardNo = intent.getStringExtra("cardNo");
        bankname = intent.getStringExtra("bankname");
        cardtype = intent.getStringExtra("cardtype");
        // Shows the bank name and card type separated by two spaces; a missing extra appears as
        // the text null because of string concatenation.
        edAccountNum.setText(bankname +"  "+cardtype);

        // This listener is built once and reused by every captcha started from onViewClicked, so
        // it must be assigned before the first submit tap.
        captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // An empty validate token is treated as a failed check: only a toast is shown and
                // no SMS code is requested.
                if (TextUtils.isEmpty(validate)) {
                    runOnUiThread(() -> ToastUtil.showToast("验证出错"));
                    return;
                }
                // Captcha passed: request the card binding SMS code
                runOnUiThread(() -> {
                            phone = etMobileView.getText().toString().trim();
                            // The card number comes from the intent and the phone from the field,
                            // trimmed, as it reads at this moment; the reply is handled by
                            // getCodeSucess.
                            mPresenter.getMessageCode(cardNo, phone);
                        }
                );
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast("验证出错");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast("取消");
            }

            @Override
            public void onClose() {

            }
        };
    }

    //关于验证
    String noSenseCaptchaId = "YOUR_CAPTCHA_ID";

    String phone;

    /**
     * Request code 30 is the one used in getCodeSucess, and 40 is what AddAccountTowActivity sets
     * after a confirmed binding. Any other result, such as backing out, leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==30&&resultCode==40){
            setResult(40);
            finish();
        }
    }

    @OnClick({R.id.tv_getCode, R.id.submit_tv, R.id.tv_pro, R.id.finish})
    public void onViewClicked(View view) {
        Captcha captcha;
        switch (view.getId()) {
            case R.id.tv_getCode:
                if (!checkBox.isChecked()){
                    ToastUtil.showToast("请阅读电子支付协议");
                }
                break;
            case R.id.submit_tv:
                if (!checkBox.isChecked()){
                    ToastUtil.showToast("请阅读电子支付协议");
                    break;
                }
                // A new captcha is configured and started on every submit tap once the agreement
                // is checked, always with the same listener.
                CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                        .captchaId(noSenseCaptchaId)
                        .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                        .listener(captchaListener)
                        .debug(true)
                        .build(context);
                // init applies the configuration and validate shows the check; the outcome comes
                // back through captchaListener.
                captcha = Captcha.getInstance().init(configuration);
                captcha.validate();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.tv_pro:
                //电子支付协议
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title","电子支付协议");
                startActivity(intent);
                break;
            default:
        }
    }


    @Override
    public void getListSuccess(List<ExtractAccountBean> extractAccountBeans) {

    }

    /**
     * Stores the typed number as the cached user's mobile only when none is saved, so an existing
     * number is not overwritten. It then reports result 40, as the second step does.
     */
    @Override
    public void addSuccess() {
        //添加绑卡成功之后
        if (TextUtils.isEmpty(AccountUtils.getUser().getMobile())){
            LoginBean loginBean = AccountUtils.getUser();
            loginBean.setMobile(etMobileView.getText().toString());
            AccountUtils.saveUserCache(loginBean);
        }
        setResult(40);
        finish();
    }



    @Override
    public void deleteSuccess() {

    }

    /**
     * Holder name, order id and card number come from the server reply, while bank name and card
     * type are forwarded from this activity's own intent. Request code 30 ties the result back to
     * onActivityResult.
     */
    @Override
    public void getCodeSucess(ExtractBean bean) {//获取绑卡短信
        Intent intent = new Intent(this, AddAccountTowActivity.class);
        intent.putExtra("userName",bean.getHolderName());
        intent.putExtra("ncountOrderId",bean.getNcountOrderId());
        intent.putExtra("cardNo",bean.getCardNo());
        intent.putExtra("bankname",bankname);
        intent.putExtra("cardtype",cardtype);
        intent.putExtra("phone",etMobileView.getText().toString());
        startActivityForResult(intent,30);
    }

    @Override
    public void extractSuccess() {

    }
    /**
     * Releases the presenter attached in processLogic.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

}
