/*
 * Identity check before deregistration. Once the name and ID number are both non-blank, it posts
 * them with the user token while a progress dialog shows. On status 1 it reads an itoken from data
 * and opens the verification-code step with it. Any other status shows the server's info message,
 * and a request error shows a fixed failure toast.
 */
package com.dorromex.lapu.ui.main.Mine.setting.unregister_account;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.verifyCode.VerifyCodeActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregisterAccountDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    TextView etName;
    @BindView(R.id.et_id_card)
    TextView etIdCard;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unregister_account_detail);
        ButterKnife.bind(this);
        tvTitle.setText("账号注销");
    }

    @Override
    protected void processLogic() {

    }

    @OnClick({R.id.iv_back, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:

                // The name is checked before the ID number, so when both are blank only the name
                // prompt shows.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtil.showToast("请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(etIdCard.getText().toString().trim())) {
                    ToastUtil.showToast("请输入身份证号码");
                    return;
                }

                idCardCheck();

                break;
        }
    }

    private void idCardCheck() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id_card", etIdCard.getText().toString().trim());
        httpParams.put("truename", etName.getText().toString().trim());
        httpParams.put("token", AccountUtils.getUserToken());
        // The dialog is dismissed on both response paths: on success before parsing, and on error
        // after the base handler runs.
        progressDialog.show();

        GsonUtil.toJson(httpParams);

        OkGoRequest.post(UrlUtils.getIdCardCheck, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    // optInt returns 0 when status is missing, which leads to the else branch and
                    // does not throw.
                    int status = jsonObject.optInt("status");
                    String str_info = jsonObject.optString("info");
                    if (status == 1) {
                        // getJSONObject throws if data is absent; the catch then only prints the
                        // trace, with no toast and no navigation, and the dialog is already gone
                        // by then.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String itoken = jsonObject1.optString("itoken");//验证成功
                        //输验证码
                        VerifyCodeActivity.enter(UnregisterAccountDetailActivity.this,"账号注销",10,3,itoken);
                    } else {
                        ToastUtils.showShort(str_info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("验证失败");
            }
        });
    }
}
