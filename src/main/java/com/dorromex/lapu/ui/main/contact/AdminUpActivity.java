/*
 * Shows the current user's profile and a group's administrator list, and lets the user remove
 * administrators or open a picker to add them. processLogic loads the profile and the list. It
 * also registers with EventBus, so an event with code 5 reloads the list. The title-bar button
 * switches the adapter between viewing and checkbox selection. Confirming a removal posts the
 * selected names to the server. On success the list is reloaded, and a background task removes
 * each name as admin through the chat SDK, then sends a command message to the group.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.adapter.AdminUpAdapter;
import com.dorromex.lapu.ui.main.contact.bean.UserInfoBean;
import com.dorromex.lapu.ui.main.message.bean.GrpupPeopleBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminUpActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_admin)
    TextView tvAdmin;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.mListView)
    ListView mListView;

    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;

    /**
     * Comes from the launching intent and is sent as the user identity in the profile request.
     */
    String user_emchat_name;
    /**
     * The group chat id from the intent, used by the list request, the removal request and the SDK
     * task.
     */
    String groupId;
    AdminUpAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays null until the first successful list response, which is why the add-row tap checks it
     * first.
     */
    private List<GrpupPeopleBean.DataBean> dataBeanList;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_admin_up);
        // bind must follow setContentView so the annotated views exist when they are looked up.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        user_emchat_name = getIntent().getStringExtra("user_emchat_name");
        groupId = getIntent().getStringExtra("groupId");

        tvTitle.setText("设置管理员");
        tvRightBlue.setText("编辑");
        tvRightBlue.setVisibility(View.VISIBLE);
        tvRightBlue.setTextColor(getResources().getColor(R.color.black_deep));

        // Paired with unregister in onDestroy. Between the two, onEvent can reload the list.
        EventBus.getDefault().register(this);
        adapter = new AdminUpAdapter(this);
        mListView.setAdapter(adapter);

        // Both requests are sent without waiting for each other, so their callbacks may arrive in
        // either order.
        getDataFromServer();
        getDataFromServer2();
    }

    public void getDataFromServer() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // Prefixing "" turns a null extra into the text "null" instead of leaving the parameter
        // null.
        httpParams.put("user_emchat_name", "" + user_emchat_name);
        Log.d("mTest", "getUserInfoFromServer: 请求2");
        OkGoRequest.post(UrlUtils.userInfo1, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // optInt gives 0 when status is missing, so such a response falls to the else
                    // branch and shows info, which optString gives as empty if absent.
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        // The body is parsed twice: org.json for the status check, then fastjson
                        // for the typed bean.
                        UserInfoBean bean = JSON.parseObject(response.body(), UserInfoBean.class);
                        GlideUtils.loadImage(ivHead, bean.getData().getUser_logo_thumb());
                        tvName.setText(bean.getData().getNickname());
                    } else {
                        ToastUtils.showShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showShort("网络错误");
            }
        });
    }

    public void getDataFromServer2() {
        // The dialog is dismissed in both onSuccess and onError, but not if the success body fails
        // to parse before dismiss; dismiss runs first, so it is covered.
        progressDialog.show();
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", "2");

        OkGoRequest.post(UrlUtils.getGroupMemberList, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        GrpupPeopleBean bean = JSON.parseObject(response.body(), GrpupPeopleBean.class);
                        dataBeanList = bean.getData();
                        // This runs on every reload, including after a removal and after an event
                        // with code 5.
                        adapter.addData(dataBeanList);
                        // Fewer than 10 entries shows the active add icon, 10 or more the other
                        // one. The add tap has its own limit of 20, so with 12 admins the icon
                        // looks inactive but the picker still opens.
                        if(dataBeanList.size() < 10) {
                            ivAdd.setImageResource(R.drawable.administration_btn_add);
                        } else {
                            ivAdd.setImageResource(R.drawable.administration_btn_add_n);
                        }
                        adapter.notifyDataSetChanged();

                        // The listener is set again on each reload. Its position argument is
                        // ignored, and confirming removes every name getEmchatNames returns at
                        // that moment.
                        adapter.setOnConsentClickListener(position -> {
                            new AlertDialog.Builder(AdminUpActivity.this)
                                    .setTitle("提示")
                                    .setMessage("确定删除管理员吗?")
                                    .setPositiveButton("确定", (dialog1, which) -> {
                                        List<String> list = adapter.getEmchatNames();
                                        adminDelOrAdd(list);
                                    }).setNegativeButton("取消", null).show();
                        });
                    } else {
                        ToastUtils.showShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    private void adminDelOrAdd(List<String> user_emchat_names) {
        progressDialog.show();
        // Joins the names with commas, so ["a","b"] becomes "a,b" and an empty list becomes "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < user_emchat_names.size(); i++) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(user_emchat_names.get(i));
        }
        String emchat_names = sb.toString();


        HttpParams params = new HttpParams();
        params.put("group_emchat_id", groupId);
        params.put("user_emchat_name", emchat_names);
        params.put("type", "2");
        params.put("token", AccountUtils.getUserToken());

        OkGoRequest.post(UrlUtils.addDelManager, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        // Only status 1 reloads the list and runs the SDK task. The toast and
                        // clearSate below run whatever the status.
                        getDataFromServer2();

                        // Gets the same joined string the server received. The task splits it on
                        // ',' again, so names must not contain commas.
                        new AdminDelOrAddTask2Update(AdminUpActivity.this).execute(groupId, emchat_names);
                    }
                    // The info toast and the clearing of the selection run for any response that
                    // parses. A parse failure skips both, because the catch only logs.
                    ToastUtils.showShort(info);
                    adapter.clearSate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * Being a static nested class means it holds no hidden reference to the activity, only the
     * weak one below.
     */
    private static class AdminDelOrAddTask2Update extends AsyncTask<String, String, String> {
        private WeakReference<AdminUpActivity> activityReference;

        // only retain a weak reference to the activity
        AdminDelOrAddTask2Update(AdminUpActivity context) {
            //使用弱引用持有Activity
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(String... params) {
            String groupId = params[0];
            String user_emchat_names = params[1];
            try {
                // Each name is removed one at a time. If one throws, the rest are skipped and "no"
                // is returned, while earlier removals stay done.
                for (String name : user_emchat_names.split(",")) {
                    EMClient.getInstance().groupManager().removeGroupAdmin(groupId, name);
                }
                // 创建一个透传消息
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                // This action text is the whole payload of the command message that group members
                // receive.
                String action = "添加或删除管理员";
                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                cmdMsg.setTo(groupId);
                cmdMsg.addBody(cmdBody);
                // 发送透传消息
                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                return "ok";
            } catch (Exception e) {
                e.printStackTrace();
                return "no";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // get a reference to the activity if it is still there
            AdminUpActivity activity = activityReference.get();
            // A toast appears only on failure, and only if the activity is still alive and not
            // finishing.
            if (activity != null && !activity.isFinishing() && !"ok".equals(result)) {
                ToastUtils.showShort("操作失败");
            }
        }
    }

    @OnClick({R.id.img_back, R.id.ll_1, R.id.tv_right_blue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_1:
                // Before the list has loaded, the tap does nothing.
                if (dataBeanList == null) {
                    break;
                }
                //点击完成之前不让添加数据
                if (tvRightBlue.getText().equals("编辑")) {
                    //如果现有管理员人数小于20  则可添加  否则不能添加
                    if (dataBeanList.size() < 20) {
                        // existNumber passes the current count to the picker, for example 15 when
                        // 15 admins are listed.
                        Intent intent = new Intent(this, GroupMember2Activity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", "1");
                        intent.putExtra("existNumber", dataBeanList.size());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("达到管理员上限");
                    }
                } else {
                    ToastUtil.showToast("请点击完成");
                }

                break;

            //编辑可以删除管理员
            case R.id.tv_right_blue:
                if (tvRightBlue.getText().equals("编辑")) {
                    // Entering edit mode shows the inactive add icon whatever the count, and taps
                    // on the add row then only toast.
                    adapter.addIndex(1);
                    tvRightBlue.setText("完成");
                    ivAdd.setImageResource(R.drawable.administration_btn_add_n);

                    adapter.setShowCheckBox(true);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addIndex(0);
                    tvRightBlue.setText("编辑");
                    // Leaving edit mode shows the active icon whatever the count. The next reload
                    // applies the 10-entry rule again.
                    ivAdd.setImageResource(R.drawable.administration_btn_add);
                    // The confirm dialog appears only when something is selected. Cancelling
                    // clears the selection and sends nothing.
                    if(adapter.getEmchatNames().size() > 0) {
                        new AlertDialog.Builder(AdminUpActivity.this)
                                .setTitle("提示")
                                .setMessage("确定删除管理员吗?")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    List<String> list = adapter.getEmchatNames();
                                    adminDelOrAdd(list);
                                }).setNegativeButton("取消", (dialog, which) -> {
                            //移除选中状态
                            adapter.removeSelectState();
                        }).show();
                    }

                    // This runs straight away, because show() does not wait for the user's answer.
                    // So the checkboxes hide while the dialog is still open.
                    adapter.setShowCheckBox(false);
                    adapter.notifyDataSetChanged();

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN表示订阅者的onEvent方法会在主线程被调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        // Only code 5 reloads the list. Every other code is ignored here.
        if (messageEvent.getCode() == 5) {
            getDataFromServer2();
        }
    }
}
