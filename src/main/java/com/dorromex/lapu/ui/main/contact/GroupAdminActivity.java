/*
 * Group settings screen for a chat group, built from the group id and a serialized AddGroupBean
 * passed in the launching Intent. The bean's invite, approval and protection flags ("1" or "2")
 * pick the switch icons at start. Each tap flips the flag in the bean and its icon, then posts the
 * change to the server; later taps read the flipped value. Copying the group first creates a new
 * Hyphenate group from the current members, then reports the old and new ids to the server.
 * Successful server calls post EventBus code 1, and the activity stays registered on EventBus
 * until onDestroy.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAdminActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_mem)
    ImageView ivMem;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.iv_friend)
    ImageView iv_friend;
    @BindView(R.id.tv_right_blue)
    TextView tvRightBlue;

    /**
     * Both ids are copied from the bean only when it is present; user_emchat_name is forwarded to
     * AdminUpActivity.
     */
    String user_emchat_name;
    /**
     * Sent as group_emchat_id in the edit, gag and copy requests, while the protection request
     * uses the bean's own group_id instead.
     */
    String groupId;           //群id
    String reward_user_id;
    /**
     * Working copy of the group settings; click handlers overwrite its flags in place, so it
     * always reflects the last tap rather than a server answer.
     */
    AddGroupBean beans;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_admin);
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("群管理");
        // Extras read here are "groupId" (String) and "groupData" (a Serializable AddGroupBean).
        groupId = getIntent().getStringExtra("groupId");
        beans = (AddGroupBean) getIntent().getSerializableExtra("groupData");
        if (beans != null) {
            user_emchat_name = beans.getUser_emchat_name();
        }
        if (beans != null) {
            reward_user_id = beans.getReward_user_id();
        }
        // The flag-to-icon mapping differs per switch: is_invite "1" and is_auther "1" show the
        // close icon, while is_protect "1" shows the open icon; any other value shows the
        // opposite.
        if (beans.getIs_invite().equals("1")) {
            iv_friend.setImageResource(R.drawable.group_btn_close);
        } else {
            iv_friend.setImageResource(R.drawable.group_btn_open);
        }

        if (beans.getIs_auther().equals("1")) {
            ivMsg.setImageResource(R.drawable.group_btn_close);
        } else {
            ivMsg.setImageResource(R.drawable.group_btn_open);
        }
        if (beans.getIs_protect().equals("1")) {
            ivMem.setImageResource(R.drawable.group_btn_open);
        } else {
            ivMem.setImageResource(R.drawable.group_btn_close);
        }
    }

    /**
     * Single ButterKnife handler for all clickable views, dispatched by view id.
     */
    @OnClick({R.id.tv_owner, R.id.tv_admin, R.id.ll_friend, R.id.rl_group_mem,
            R.id.rl_group_msg, R.id.tv_jinyan, R.id.tv_copy, R.id.ll_back})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_owner:
                intent = new Intent(GroupAdminActivity.this, GroupMember2Activity.class);
                intent.putExtra("groupId", groupId);
                // The target screen receives the group id and type "3"; what that type selects is
                // decided there.
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.tv_admin:
                intent = new Intent(GroupAdminActivity.this, AdminUpActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("user_emchat_name", user_emchat_name);
                startActivity(intent);
                break;
            case R.id.ll_friend:
                // Example: is_invite "1" becomes "2", the icon switches to open, and editGroup("",
                // "", "2") sends only is_invite=2 with the id and token.
                if (beans.getIs_invite().equals("1")) {
                    beans.setIs_invite("2");
                    iv_friend.setImageResource(R.drawable.group_btn_open);
                    editGroup("", "", "2");
                } else {
                    beans.setIs_invite("1");
                    iv_friend.setImageResource(R.drawable.group_btn_close);
                    editGroup("", "", "1");
                }

                break;
            case R.id.rl_group_mem:
                // Only the local flag and icon change here; the protection request carries just
                // group_id and token, not the new value.
                if (beans.getIs_protect().equals("1")) {
                    ivMem.setImageResource(R.drawable.group_btn_close);
                    beans.setIs_protect("2");

                } else {
                    ivMem.setImageResource(R.drawable.group_btn_open);
                    beans.setIs_protect("1");
                }
                setGroupPropection();
                break;
            case R.id.rl_group_msg:
                // Same toggle as the invite switch, but the new value travels in editGroup's first
                // parameter as is_auther.
                if (beans.getIs_auther().equals("1")) {
                    ivMsg.setImageResource(R.drawable.group_btn_open);
                    beans.setIs_auther("2");
                    editGroup("2", "", "");
                } else {
                    ivMsg.setImageResource(R.drawable.group_btn_close);
                    beans.setIs_auther("1");
                    editGroup("1", "", "");
                }

                break;
            case R.id.tv_jinyan:
                break;
            case R.id.tv_copy:
                // Only the positive button starts the copy; the negative button has no listener,
                // so it just closes the dialog.
                new AlertDialog.Builder(this).setTitle("复制群聊").setMessage("复制后的群成员保持不变，确定 要复制此群聊吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil.showToast("复制群");
                                groupCopy();
                            }
                        }).setNegativeButton("取消", null).show();

                break;
        }
    }

    /**
     * 复制群：用当前群成员创建新的环信群
     */
    private void groupCopy() {
        // Members of the new group are the Hyphenate user names taken from the bean's
        // head_sculpture entries.
        List<String> members = new ArrayList<>();
        List<AddGroupBean.HeadSculptureBean> head_sculpture = beans.getHead_sculpture();
        // With no head_sculpture list the array is empty and the new group is created without
        // invitees.
        if (head_sculpture != null) {
            for (int i = 0; i < head_sculpture.size(); i++) {
                members.add(head_sculpture.get(i).getUser_emchat_name());

            }
        }
        try {
            progressDialog.show();
            EMGroupOptions option = new EMGroupOptions();
            // The copy is created with a 2000-user limit and public join that needs approval.
            option.maxUsers = 2000;

            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
            // Arguments are the current group name, an empty description, the member array and an
            // empty invite reason.
            EMClient.getInstance().groupManager().asyncCreateGroup(beans.getGroup_name(), "",
                    members.toArray(new String[members.size()])//需要邀请的群成员
                    , "", option, new EMValueCallBack<EMGroup>() {
                @Override
                public void onSuccess(EMGroup emGroup) {
                    // The new group id is passed on so the server can link it to the original;
                    // code 1 is posted here and again when that server call succeeds.
                    creatGroup(emGroup.getGroupId());
                    EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                }

                @Override
                public void onError(int i, String s) {
                    // Hyphenate callbacks may arrive off the main thread, so the dialog and toast
                    // are handled on the UI thread.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        ToastUtil.showToast("复制群失败");
                    });
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while starting the request, before any callback can dismiss
            // the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Tells the server that copyGroupId is a copy of groupId; the progress dialog stays up until
     * the request answers.
     */
    private void creatGroup(String copyGroupId) {
        progressDialog.show();

        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("copy_group_emchat_id", copyGroupId);
        httpParams.put("token", AccountUtils.getUserToken());

        // Success posts event code 1 so that other screens can react to the change. Either answer
        // closes the progress dialog.
        OkGo.<LazyResponse<Void>>post(UrlUtils.copyGroup)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        progressDialog.dismiss();
                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * 编辑群资料
     * <p>
     * group_emchat_id	是	string	群环信id
     * is_auther	否	string	是否群主验证   1是 2否
     * is_protect	否	string	是否开启群保护模式    1是 2 否
     * is_invite	否	string	是否开启好友互相邀请    1是 2 否
     * token	是	string	用户令牌
     */
    public void editGroup(String is_auther, String is_protect, String is_invite) {
        // Empty arguments are left out of the request, so each call changes only the settings
        // given; editGroup("1", "", "") sends group_emchat_id, token and is_auther=1.
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        if (!TextUtils.isEmpty(is_auther))
            httpParams.put("is_auther", is_auther);
        if (!TextUtils.isEmpty(is_protect))
            httpParams.put("is_protect", is_protect);
        if (!TextUtils.isEmpty(is_invite))
            httpParams.put("is_invite", is_invite);
        OkGo.<LazyResponse<Void>>post(UrlUtils.post_update_group)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                        // The toast shows the server's info text from the response body.
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * 一键禁言
     * <p>
     * group_emchat_id
     */
    public void jinyanGroup() {
        // Same request shape as editGroup, sending only the group's Hyphenate id and the token to
        // the gag endpoint.
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.totalGag)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * 设置群保护或者取消群保护.
     * <p>
     * group_id
     */
    public void setGroupPropection() {
        HttpParams httpParams = new HttpParams();
        // Unlike the other requests, this one identifies the group by the bean's group_id, not by
        // groupId.
        httpParams.put("group_id", beans.getGroup_id());
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.setGroupProtection)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                        ToastUtil.showToast(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity after it
        // is destroyed.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for every EventMessage posted while registered, including the code 1
     * events this activity posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        messageEvent.getCode();

    }
}
