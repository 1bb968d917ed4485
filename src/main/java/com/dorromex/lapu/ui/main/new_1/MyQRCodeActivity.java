/*
 * Shows the logged-in user's QR business card. The profile data is taken from the locally stored
 * user and shown at once, while the QR image is requested from the server and loaded when the
 * answer arrives. A progress dialog is shown before the request and dismissed in both the success
 * and the error callback. Views are looked up with findViewById rather than through binding.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码展示页面
 */

public class MyQRCodeActivity extends BaseActivity {
    private TextView userNicknameView;
    private TextView userAddressView;
    private ImageView userHeadView;
    private ImageView my_qcode;
    private LoginBean userBean;
    private ImageView iv_sex;
    private TextView tvTitle;
    private Context context;
    private View img_back;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_qrcode);
    }

    /**
     * 获取二维码名片
     */
    @Override
    protected void processLogic() {
        my_qcode = findViewById(R.id.iv_my_qcode);
        userHeadView = findViewById(R.id.iv_user_head);
        userNicknameView = findViewById(R.id.tv_user_nickname);
        userAddressView = findViewById(R.id.tv_user_address);
        tvTitle = findViewById(R.id.tv_title);
        iv_sex = findViewById(R.id.iv_sex);
        img_back = findViewById(R.id.back_ll);
        img_back.setOnClickListener((v) -> {
            finish();
        });
        // userBean supplies the token and chat id for the request, as well as the profile fields
        // set below.
        userBean = AccountUtils.getUser();
        progressDialog.show();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", userBean.getToken());
        httpParams.put("type", "1");
        httpParams.put("emchat_id", userBean.getUser_emchat_name());
        OkGoRequest.post(UrlUtils.GET_QR_CODE, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                String body = response.body();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(body);
                    int status = obj.optInt("status");
                    // data is read as a string and parsed again, so it must hold JSON object text;
                    // a status other than 1 leaves the QR view empty with no message.
                    String data = obj.optString("data");
                    if (status == 1) {
                        JSONObject dataObj = new JSONObject(data);
                        String qr_code = dataObj.optString("qr_code");
                        // qr_code is appended directly to ROOT_BASE_ONLINE with no separator
                        // added.
                        GlideUtils.loadImage(my_qcode, UrlUtils.ROOT_BASE_ONLINE + qr_code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("服务器异常");
            }
        });
        // These lines run right after the request is queued, not after it returns, so the profile
        // appears before the QR code.
        tvTitle.setText("二维码名片");
        //数据的初始化
        GlideUtils.headImage(userHeadView, userBean.getUser_logo_thumb());
        userNicknameView.setText(userBean.getNickname());
        userAddressView.setText(userBean.getUser_address());
        // Gender "1" shows the boy icon and "2" the girl icon; any other value, including null,
        // hides the icon.
        if ("1".equals(userBean.getGender())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.icon_boy);
        } else if ("2".equals(userBean.getGender())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.icon_girl);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
    }
}
