/*
 * Edits one profile text field, either the nickname, the signature or the account name, chosen by
 * the "type" extra, and posts it to the profile-edit endpoint. loadViewLayout reads the type,
 * prefills the EditText and sets the title, hint and length cap. A click on the right-hand title
 * button checks the text and passes it to updateInfo in the argument slot that matches the type.
 * On status 1 the cached LoginBean is patched, returned to the caller with the class hash code as
 * result code, and saved, and the screen closes; the server's "info" message is toasted for any
 * status.
 */
package com.dorromex.lapu.ui.main.Mine.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chatuidemo.DemoHelper;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoInputActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    Context context;
    /**
     * Holds the prefilled value for types 1 and 2; it stays empty for type 3, which starts with a
     * blank field.
     */
    private String GetString = "";
    //1为编辑昵称 2为编辑签名 3为设置账号
    private int type;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_detail_input);
        ButterKnife.bind(this);
        this.context = this;
        // With no "type" extra the screen falls back to 1, the nickname editor.
        type = getIntent().getIntExtra("type", 1);
        tvRight.setText("确定");
        tvRight.setTextColor(Color.parseColor("#3C99FF"));
         tvRight.setVisibility(View.VISIBLE);
        // If the "nick" or "user_signature" extra is absent, getStringExtra returns null and
        // length() throws. The catch logs it, and the title, hint and filter lines after it in
        // that branch never run.
        try {
            if (type == 1) {
                GetString = getIntent().getStringExtra("nick");
                etContent.setText(GetString);
                // Puts the cursor after the last prefilled character so typing appends.
                etContent.setSelection(GetString.length());
                tvTitle.setText("更换名字");

                etContent.setHint("请输入昵称");
                // LengthFilter drops any typed or pasted characters beyond 16.
                etContent.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(16)
                });
            } else if (type == 2) {
                GetString = getIntent().getStringExtra("user_signature");
                etContent.setText(GetString);
                etContent.setSelection(GetString.length());
                tvTitle.setText("个性签名");
                etContent.setHint("请输入个性签名");
                etContent.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(20)
                });
            } else if (type == 3) {
                tvTitle.setText("账号");
                etContent.setHint("请输入账号(仅可设置一次)");
                etContent.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(16)
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processLogic() {

    }

    @OnClick({R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                //保存
                if (type == 1) {
                    //昵称
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        ToastUtils.showShort("昵称不能为空");
                        return;
                    }

                    // updateInfo takes (sign, nick_name, user_name), so the nickname goes in the
                    // middle slot.
                    updateInfo("", etContent.getText().toString().trim(),"");
                } else if (type == 2) {
                    //签名
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        ToastUtils.showShort("签名不能为空");
                        return;
                    }
                    updateInfo(etContent.getText().toString().trim(), "","");
                }else if (type == 3) {
                    // The account name goes in the third slot, user_name.
                    updateInfo("", "",etContent.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * From the click handler, at most one argument is non-empty. Signature and nickname are only
     * put when non-empty, while user_name is always put, as an empty value for types 1 and 2.
     * loginBean is read before the request, so the callback patches the cached user as it was at
     * send time.
     */
    public void updateInfo(String sign,String nick_name,String user_name) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());

        LoginBean loginBean = AccountUtils.getUser();
        if (!TextUtils.isEmpty(sign)) {
            params.put("user_signature", sign);
        }
        if (!TextUtils.isEmpty(nick_name)) {
            params.put("nickname", nick_name);
        }
        params.put("user_name",user_name);
        // The dialog is dismissed in both onSuccess and onError.
        progressDialog.show();
        OkGo.<String>post(UrlUtils.editUserInfo)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        progressDialog.dismiss();
                        try {
                            // A body that is not JSON throws JSONException, which is logged. The
                            // dialog is already gone and the screen stays open.
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Any status other than 1 leaves the cache and the result untouched
                            // and only shows the toast below.
                            if (jsonObject.getInt("status") == 1) {
                                if (!TextUtils.isEmpty(sign)) {
                                    loginBean.setUser_signature(sign);
                                }

                                // user_name is sent alone (type 3), so it is kept outside the nickname branch
                                if (!TextUtils.isEmpty(user_name)){
                                    loginBean.setUser_name(user_name);
                                }
                                if (!TextUtils.isEmpty(nick_name)) {
                                    loginBean.setNickname(nick_name);
                                    // The chat profile nickname is updated through
                                    // RxUtils.newThread, away from this callback.
                                    RxUtils.newThread(new RxUtils.RxSimpleTask() {
                                        @Override
                                        public Object doSth(Object... params) {
                                            DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nick_name);
                                            return super.doSth(params);
                                        }
                                    });
                                }

                                Intent intent = new Intent();
                                intent.putExtra("loginBean", loginBean);
                                // The result code is the class hash code, not RESULT_OK;
                                // MyInfoActivity compares against the same value to read
                                // "loginBean".
                                setResult(InfoInputActivity.class.hashCode(), intent);

                                AccountUtils.saveUserCache(loginBean);
                                finish();
                            }
                            // Runs after finish() on success and also on failure statuses, so the
                            // server message shows either way.
                            ToastUtil.showToast(jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }

                });
    }
}
