/*
 * Real-name verification screen that loads the user's stored name and ID, shows the ID masked, and
 * lets the user submit a name and ID. processLogic reads the is_verify extra, locks the form when
 * it is "2", and always calls getVerifyInfo. The loaded ID is kept in idcard so submitVerifyInfo
 * can tell an untouched masked field from a new entry. A successful submit marks the cached user
 * as verified and closes the screen.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealMeActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et1)
    EditText et1;
    @BindView(R.id.et2)
    EditText et2;
    @BindView(R.id.btn_1)
    Button btn_1;
    /**
     * Set from the launching intent. The caller must pass it, since processLogic calls equals on
     * it directly.
     */
    String is_verify;
    String truename;
    /**
     * Unmasked ID from getVerifyInfo, or null before that succeeds; submitVerifyInfo overwrites it
     * with the typed text when the field was edited.
     */
    String idcard;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_real_me);
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        tvTitle.setText("实名认证");
        is_verify = getIntent().getStringExtra("is_verify");

        // "2" means already verified: lock the form
        if (is_verify.equals("2")) {
            et1.setEnabled(false);
            et2.setEnabled(false);
            btn_1.setClickable(false);
            btn_1.setText("已认证");
        }
        // The info is fetched whether or not the form is locked, so a verified user still sees the
        // stored name and masked ID.
        getVerifyInfo();
    }

    @OnClick({R.id.iv_back, R.id.btn_1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_1:
                submitVerifyInfo();
                break;
        }
    }

    /**
     * Sends the trimmed field text, with no local checks. An ID field still showing the masked
     * loaded ID sends the loaded ID instead. On status 1 it sets the cached user's verify_id to
     * "1" and closes the screen.
     */
    private void submitVerifyInfo() {

        truename = et1.getText().toString().trim();
        String idText = et2.getText().toString().trim();
        // Keep the loaded ID when the field still shows its masked form
        if (idcard == null || !idText.equals(hideId(idcard).trim())) {
            // Example: with idcard "110101199001011234" loaded, an unedited field reads
            // "1101********1234", matches, and the full ID is sent. Any edit, or no loaded ID,
            // sends the typed text instead.
            idcard = idText;
        }

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("truename", truename);
        params.put("idcard", idcard);
        OkGoRequest.post(UrlUtils.submitVerifyInfo, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String msg = object.optString("info");

                    ToastUtil.showToast(msg);
                    // The cached user copy is updated locally, so later reads through
                    // AccountUtils.getUser see verify_id "1".
                    if (status == 1) {
                        LoginBean bean1 = AccountUtils.getUser();
                        bean1.setVerify_id("1");
                        AccountUtils.saveUserCache(bean1);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });

    }

    /**
     * Keeps the first and last four characters of an 18-character ID and puts eight stars in place
     * of the middle ten. For example, "110101199001011234" becomes "1101********1234", and an ID
     * ending in the check letter X, "11010119900101123X", becomes "1101********123X".
     */
    public static String hideId(String id) {
        // The pattern needs four, ten, three and one more character in a row, so input shorter
        // than eighteen such characters is returned unchanged.
        return id.replaceAll("(\\d{4})\\d{10}(\\d{3}[\\dXx])", "$1********$2");
    }

    private void getVerifyInfo() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.getVerifyInfo, this, params, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String msg = object.optString("info");
                    // getJSONObject throws when data is missing or not an object. That jumps to
                    // the catch before the status check, and no toast is shown.
                    JSONObject data = object.getJSONObject("data");
                    if (status == 1) {
                        idcard = data.optString("idcard");
                        truename = data.optString("truename");
                        et1.setText(truename);
                        // Only the masked form goes into the field; the full ID stays in idcard
                        // for the comparison in submitVerifyInfo.
                        et2.setText(hideId(idcard));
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
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });
    }
}
