/*
 * Shows one request to join a group and lets the current user agree to it or reject it. The
 * launcher passes a scene value, a time in seconds and a group name as intent extras. processLogic
 * shows the name and the formatted time, then posts the scene with the user token to load the
 * applicant's profile. A successful load fills the avatar and name views and stores the request id
 * and chat names in fields. The agree and reject buttons send that id back with type "1" or "2".
 * Success returns result 100 to the caller, which started this screen with request code 10.
 */
package com.dorromex.lapu.ui.main.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.EaseImageView;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.manager.IntentKey;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.GroupUserInfo;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @program: lapu
 * @description: 群通知
 **/

public class GroupNotifyDetailActivity extends BaseActivity {

    @BindView(R.id.img_back)
    FrameLayout imgBack;
    @BindView(R.id.avatar)
    EaseImageView avatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_lp_id)
    TextView tvLpId;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_group_time)
    TextView tv_group_time;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_reject)
    TextView tvReject;
    @BindView(R.id.divide_line)
    View divideLine;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.iv_into)
    ImageView ivInto;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;

    /**
     * name, scene and time come from the launching intent; the three fields after them stay null
     * until getCheckUserInfo gets status 1.
     */
    private String name;
    private String scene;
    private int time;
    private String user_emchat_name;
    private String group_emchat_id;
    private String id;


    /**
     * Puts the extras under the IntentKey keys that processLogic reads back, and starts the screen
     * for a result with request code 10. time must be in seconds, because stampToDate multiplies
     * it by 1000.
     */
    public static void enter(Activity mActivity, String scene, int time,
                             String name) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupNotifyDetailActivity.class);
        intent.putExtra(IntentKey.OBJECT, scene);
        intent.putExtra(IntentKey.TIME, time);
        intent.putExtra(IntentKey.NAME, name);
        mActivity.startActivityForResult(intent, 10);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_notify_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        scene = getIntent().getStringExtra(IntentKey.OBJECT);
        // A missing TIME extra gives 0, which formats as the start of the Unix epoch in the device
        // time zone.
        time = getIntent().getIntExtra(IntentKey.TIME, 0);
        name = getIntent().getStringExtra(IntentKey.NAME);

        setActivityTitle("加群申请");
        tv_group_name.setText(name);
        tv_group_time.setText(stampToDate(time, "MM-dd HH:mm"));

        // Runs after the views are bound in loadViewLayout, so the callback can write into avatar,
        // tvName and tvLpId.
        getCheckUserInfo(scene);
    }


    /**
     * Converts seconds to a Date in milliseconds and formats it in the default locale and time
     * zone. The int time is widened to long before the multiplication, so large values do not
     * overflow int. For example, 86400 becomes 86400000 ms, which is "01-02 00:00" in UTC.
     */
    public String stampToDate(long second, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(second * 1000);
        String sd = sdf.format(date);
        return sd;

    }

    @OnClick({R.id.img_back, R.id.tv_reject, R.id.tv_agree, R.id.rl_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_item:
                // Passes whatever chat ids the profile request stored; these are null if that
                // request has not succeeded yet.
                Intent intent = new Intent(GroupNotifyDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("user_emchat_name", user_emchat_name);
                intent.putExtra("groupId", group_emchat_id);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_agree:
                // id is empty until getCheckUserInfo succeeds, so a tap before the profile loads,
                // or after a failed load, only shows the toast.
                if (!TextUtils.isEmpty(id)) {
                    getCheckAddGroup(id, "1");
                } else {
                    ToastUtils.showShort("该群不存在或者已解散");
                }
                break;
            case R.id.tv_reject:
                if (!TextUtils.isEmpty(id)) {
                    getCheckAddGroup(id, "2");
                } else {
                    ToastUtils.showShort("该群不存在或者已解散");
                }
                break;
        }
    }

    /**
     * 获取用户信息
     *
     * @param scene
     */
    private void getCheckUserInfo(String scene) {

        // The body is parsed twice. A JSONObject reads status and info first, and Gson maps the
        // whole body into GroupUserInfo only when status is 1.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("scene", scene);

        OkGoRequest.post(UrlUtils.getCheckUserInfo, this, httpParams, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                try {

                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    if (status == 1) {

                        GroupUserInfo info2 = GsonUtil.getObject(response.body(), GroupUserInfo.class);
                        GlideUtils.loadImage(avatar, info2.getData().getUser_logo_thumb());
                        tvName.setText(info2.getData().getUser_name());
                        tvLpId.setText("啦扑ID：" + info2.getData().getUser_name());
                        user_emchat_name = info2.getData().getUser_emchat_name();
                        group_emchat_id = info2.getData().getUser_emchat_name();
                        // This id is the value that getCheckAddGroup sends for both agree and
                        // reject.
                        id = info2.getData().getId();

                    } else {
                        ToastUtils.showShort(info);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the views stay empty and id
                    // stays null.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors are left to the default StringCallback handling, with nothing shown on
                // this screen.
                super.onError(response);

            }
        });

    }

    /**
     * 确认加群
     *
     * @param id
     * @param type
     */
    private void getCheckAddGroup(String id, String type) {

        // type is "1" from the agree button or "2" from the reject button, and id is the request
        // id stored by getCheckUserInfo.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("id", id);
        httpParams.put("type", type);

        OkGoRequest.post(UrlUtils.getCheckAddGroup, this, httpParams, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    JSONObject data = object.optJSONObject("data");
                    // Only status 1 closes the screen with result 100. Any other status leaves the
                    // screen open and shows the server's info text.
                    if (status == 1) {


                        setResult(100);
                        finish();
                    } else {
                        ToastUtils.showShort(info);
                    }

                } catch (JSONException e) {
                    // If parsing fails, the screen stays open and no result is set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request leaves the screen open, and no result is set.
                super.onError(response);

            }
        });

    }
}
