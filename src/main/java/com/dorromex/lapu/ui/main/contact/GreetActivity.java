/*
 * Lets the user edit the alias of one friend and saves it to the server. The friend's id and the
 * current text come from the intent extras user_id and greet. Pressing the right-hand label posts
 * the token, user_id and the trimmed alias. Only a reply whose status is 1 finishes the screen,
 * with result code 16 and the saved text under remark_name. The back image closes the screen
 * without a result.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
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
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;
    private String user_id;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_greet);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        user_id = getIntent().getStringExtra("user_id");
        tvTitle.setText("设置备注");
        tvRightBlue.setText("保存");
        tvRightBlue.setTextColor(getResources().getColor(R.color.black_deep));
        tvRightBlue.setVisibility(View.VISIBLE);

        etContent.setText(getIntent().getStringExtra("greet"));
        // The greet extra must be present: its length places the cursor at the end, and a missing
        // extra would make length() throw.
        etContent.setSelection(getIntent().getStringExtra("greet").length());
    }

    @OnClick({R.id.img_back, R.id.tv_right_blue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();

                break;
            case R.id.tv_right_blue:
                // Blank input trims to an empty string, and an empty alias is still sent.
                String contenxt = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(contenxt)) {
                    contenxt = "";
                }
                remark(user_id, contenxt);
                break;
        }
    }

    private void remark(String user_id, String contenxt) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("user_id", user_id, new boolean[0]);
        params.put("alias", contenxt, new boolean[0]);
        // The dialog is dismissed in both onSuccess and onError once the reply arrives.
        progressDialog.show();
        OkGoRequest.post(UrlUtils.setFriendsRemarks, GreetActivity.this, params, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                progressDialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    int status = jsonObject.getInt("status");
                    String info = jsonObject.getString("info");
                    // Any other status leaves the screen open with no message. A body that is not
                    // JSON, or that lacks status or info, is only logged.
                    if (status == 1) {
                        Intent data=new Intent();
                        data.putExtra("remark_name", contenxt);
                        // The caller receives result code 16 and the saved text under remark_name.
                        setResult(16, data);
                        ToastUtil.showToast(info);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed request shows a network-failure toast and keeps the screen open so the
                // user can retry.
                ToastUtil.showToast("网络请求失败");
                progressDialog.dismiss();
            }
        });

    }
}
