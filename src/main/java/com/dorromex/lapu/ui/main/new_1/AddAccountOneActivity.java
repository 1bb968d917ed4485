/*
 * Runs the first step of adding a bank card: it loads the user's verified real name and ID number,
 * shows them masked, then checks the entered card number with the server and passes the result to
 * AddAccountActivity. processLogic calls getVerifyInfo, which fills holderName and cardNo.
 * bankCardVerification, started by the submit button, reads holderName, so the name is null if
 * submit is pressed before that first request has succeeded. When the next screen returns result
 * code 40 for request 30, this screen finishes as well.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cxyzy.cet.ClearEditText;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.pay.AddAccountActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡身份信息验证
 */

public class AddAccountOneActivity extends BaseActivity {

    /**
     * Verified real name from getVerifyInfo; forwarded as "userName" to the next screen.
     */
    String holderName;
    /**
     * ID number from getVerifyInfo, shown masked; bankCardVerification uses its own local cardNo
     * instead.
     */
    String cardNo;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_mobile_num)
    EditText etMobileNum;
    @BindView(R.id.edt_code)
    ClearEditText edtCode;
    @BindView(R.id.ed_account_num)
    TextView edAccountNum;
    @BindView(R.id.ed_user_name)
    TextView edUserName;
    @BindView(R.id.submit_tv)
    Button submitTv;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_account_one);
    }

    @Override
    protected void processLogic() {
        // Binding happens here, after loadViewLayout has set the content view and before tvTitle
        // is used.
        ButterKnife.bind(this);
        tvTitle.setText("添加银行卡");
        getVerifyInfo();
    }

    /**
     * 银行卡号验证
     */
    private void bankCardVerification() {
        // This local shadows the cardNo field, so the card number the user typed (with separators
        // removed) is what gets sent and forwarded, not the ID number.
        final String cardNo = edtCode.getTextWithoutSeparator();

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("cardNo", cardNo);
        ((PostRequest) OkGo.post(UrlUtils.banklocation)
                .params(httpParams))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int status = jsonObject.optInt("status");
                            String info = jsonObject.optString("info");
                            JSONObject data = jsonObject.optJSONObject("data");
                            // data is read only when status is 1; any other status shows the
                            // server's info text and opens no screen.
                            if (status == 1) {
                                String idNumber = data.optString("idNumber");
                                String bankname = data.optString("bankname");
                                String cardtype = data.optString("cardtype");
                                Intent intent = new Intent(AddAccountOneActivity.this, AddAccountActivity.class);
                                intent.putExtra("userName", holderName);
                                intent.putExtra("cardNo", cardNo);
                                intent.putExtra("bankname", bankname);
                                intent.putExtra("cardtype", cardtype);
                                startActivityForResult(intent, 30);
                            } else {
                                ToastUtil.showToast(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 获取认证信息
     */
    private void getVerifyInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.getVerifyInfo, AddAccountOneActivity.this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    // getJSONObject throws when "data" is absent or not an object, so such a
                    // response ends in the catch with no toast, even for a non-1 status.
                    JSONObject data = object.getJSONObject("data");
                    if (status == 1) {
                        cardNo = data.optString("idcard");
                        holderName = data.optString("truename");
                        edUserName.setText(hideId2(holderName));
                        edAccountNum.setText(hideId(cardNo));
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
                // progressDialog comes from BaseActivity and is dismissed here when the request
                // fails.
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });
    }

    /**
     * 身份证脱敏
     */
    public static String hideId(String id) {
        // An 18-character run (17 digits, then a digit or the check letter X) keeps its first and
        // last 4; the middle 10 become 8 asterisks. "110101199001011234" gives "1101********1234",
        // "11010119900101123X" gives "1101********123X".
        String idNum = id.replaceAll("(\\d{4})\\d{10}(\\d{3}[\\dXx])", "$1********$2");
        // If no 18-character run matches, replaceAll returns the input unchanged, so a shorter or
        // differently formed ID is shown in full.
        return idNum;
    }

    // 用户姓名脱敏
    public static String hideId2(String name) {
        // Only the last character is kept: a three-character name gets two asterisks ("ABC"
        // becomes "**C"), and any other length gets one ("AB" becomes "*B", "ABCD" becomes "*D").
        // The name must be non-empty, since substring starts at length minus one.
        String idNum = name.substring(name.length() - 1, name.length());
        String re;
        if (name.length() == 3) {
            re = "**" + idNum;
        } else {
            re = "*" + idNum;
        }
        return re;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 40 from AddAccountActivity closes this screen too, so completing the card
        // flow returns past both steps.
        if (requestCode == 30 && resultCode == 40) {
            finish();
        }
    }

    @OnClick({R.id.back_ll, R.id.submit_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.submit_tv:
                // Submit only starts card verification; whether the next screen opens depends on
                // the server's answer.
                bankCardVerification();
                break;
        }
    }
}
