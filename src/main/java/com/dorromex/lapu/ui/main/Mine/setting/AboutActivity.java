/*
 * Runs the personal settings screen: it shows the user's phone and user name and sends each tapped
 * row to its own screen or action through one click handler. Most rows just start another
 * activity, and the name row opens an input screen only while no name is set. Feedback asks the
 * server for a service account, stores it as a chat contact and opens a chat with it. Clearing
 * history and logging out each ask for confirmation first. Logout tells the server, drops the push
 * alias and chat login, clears the saved user and opens the login screen.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.PrivacySettings;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.about.AboutLapuActivity;
import com.dorromex.lapu.ui.main.Mine.myinfo.InfoInputActivity;
import com.dorromex.lapu.ui.main.Mine.safe.SafeSetActivity;
import com.dorromex.lapu.ui.main.Mine.setting.black.BlackActivity;
import com.dorromex.lapu.ui.main.Mine.setting.changeloginpwd.ChangeLoginPwdActivity;
import com.dorromex.lapu.ui.main.login.LoginActivity2;
import com.dorromex.lapu.ui.main.new_1.PrivateSettingActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.tencent.mmkv.MMKV;

import java.util.Map;

/**
 * 配置
 */
public class AboutActivity extends BaseActivity {


    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_qcode)
    TextView tv_qcode;
    @BindView(R.id.title_bottom_line)
    TextView title_bottom_line;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_setting);
    }

    /**
     * Views are bound here after loadViewLayout has set the layout, and the title's bottom line is
     * hidden for this screen.
     */
    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setActivityTitle("个人设置");
        title_bottom_line.setVisibility(View.GONE);
    }

    /**
     * The null check lets the screen open with empty fields when there is no saved user. The
     * fields are refilled on each resume so a name set from InfoInputActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccountUtils.getUser() != null) {
            tv_phone.setText(AccountUtils.getUser().getMobile());
            tv_qcode.setText(AccountUtils.getUser().getUser_name());
        }

    }

    @OnClick({R.id.layout_about, 2131296877, 2131296878, 2131296883, 2131296891, R.id.layout_change_loginpwd, R.id.layout_safe, R.id.layout_quit, R.id.ll_1, R.id.layout_black, R.id.layout_qname, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            //隐私设置
            case R.id.ll_1:
                startActivity(new Intent(this, PrivateSettingActivity.class));
                break;
            //拉黑管理
            case R.id.layout_black:
                startActivity(new Intent(this, BlackActivity.class));
                break;
            //关于拉菩
            case R.id.layout_about:
                startActivity(new Intent(this, AboutLapuActivity.class));
                break;
            //消息设置
            case R.id.layout_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;

            //修改登录密码
            case R.id.layout_change_loginpwd:

                Intent intent = new Intent(this, ChangeLoginPwdActivity.class);
                startActivity(intent);

                break;
            //安全设置
            case R.id.layout_safe:
                startActivity(new Intent(this, SafeSetActivity.class));
                break;

            case R.id.layout_qname:
                // The name can be entered only while it is empty; once tv_qcode shows a name, the
                // tap is ignored.
                if (TextUtils.isEmpty(tv_qcode.getText().toString())) {
                    Intent intent2 = new Intent(AboutActivity.this, InfoInputActivity.class);
                    intent2.putExtra("type", 3);
                    startActivity(intent2);
                }
                break;

            //意见反馈
            case R.id.layout_feedback:

                // Only the token is sent, and the reply's result describes the service account to
                // chat with.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", AccountUtils.getUserToken());

                OkGo.<LazyResponse<PrivacySettings>>post(UrlUtils.kefu).params(httpParams).execute(new JsonCallback<LazyResponse<PrivacySettings>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<PrivacySettings>> response) {
                        // body() and getResult() are used without null checks, so the reply must
                        // carry a result whenever status is 1.
                        int status = response.body().getStatus();
                        PrivacySettings bean = response.body().getResult();

                        // Any status other than 1 ends here with nothing shown to the user; failed
                        // requests go to onError instead.
                        if (status == 1) {

                            // The contact is built from the reply and saved through DemoHelper
                            // before ChatActivity starts, so it already exists when the chat
                            // opens.
                            EaseUser easeUser = new EaseUser(bean.getUser_emchat_name());
                            easeUser.setNickname(bean.getNickname());
                            easeUser.mobile = "99999999999999";
                            easeUser.lapu_number = bean.getUser_name();
                            easeUser.sex = "0";
                            // Absolute addresses are kept and a relative path is joined to
                            // ROOT_BASE_ONLINE. For example, a thumb of "/a.png" becomes
                            // ROOT_BASE_ONLINE + "/a.png", while any value starting with http,
                            // including https, is used as is.
                            if (bean.getUser_logo_thumb().startsWith("http")) {
                                easeUser.avatar = bean.getUser_logo_thumb();
                            } else {

                                easeUser.avatar = UrlUtils.ROOT_BASE_ONLINE + bean.getUser_logo_thumb();
                            }
                            easeUser.name = bean.getUser_emchat_name();
                            DemoHelper.getInstance().saveContact(easeUser);

                            Intent intent = new Intent(AboutActivity.this, ChatActivity.class);
                            // userId carries the service account's chat name, which is the same
                            // name the contact was saved under.
                            intent.putExtra("userId", bean.getUser_emchat_name());
                            intent.putExtra("is_server", "1");//1为客服
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<PrivacySettings>> response) {
                        super.onError(response);
                        // This toast is shown for every failed request, whatever the cause.
                        ToastUtil.showToast("无客服在线.");
                    }
                });


                break;
            //清空聊天记录
            case R.id.layout_clear:
                // Both cancel paths are turned off, so the dialog closes only through its two
                // buttons, and only the positive one clears history.
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("清空聊天记录")
                        .setText("确定要清空聊天记录吗?")
                        .setNegative("取消", null)
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteConversationList();
                            }
                        })

                        .show();

                break;


            //退出登录
            case R.id.layout_quit:

                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("退出登录")
                        .setText("确定要退出登录吗?")
                        .setNegative("取消", null)
                        .setPositive("确定", v -> {
                            {
                                // The logout request carries the token and this device's IMEI from
                                // ManyDevLoginUtil.
                                HttpParams httpParams1 = new HttpParams();
                                httpParams1.put("token", AccountUtils.getUserToken());
                                httpParams1.put("imei", ManyDevLoginUtil.getIMEI(AboutActivity.this));

                                OkGo.<String>post(UrlUtils.exitLogon).params(httpParams1).execute(new StringCallback() {
                                    // The local sign-out runs only after the server accepts the
                                    // request; onError adds nothing, so a failed request leaves
                                    // the user signed in on this device. getUserId must be
                                    // numeric, or Integer.parseInt throws before any later step
                                    // runs.
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        //极光退出登录
                                        JPushInterface.deleteAlias(AboutActivity.this, Integer.parseInt(AccountUtils.getUserId()));
                                        JPushInterface.setAlias(AboutActivity.this, -1, "-1");
                                        //环信退出登录
                                        DemoHelper.getInstance().logout(true, new EMCallBack() {

                                            @Override
                                            public void onSuccess() {
                                                ToastUtil.showToast("聊天服务器退出登录");
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                ToastUtil.showToast(message);
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {
                                                ToastUtil.showToast(status);
                                            }
                                        });


                                        // This runs right after chat logout is started, without
                                        // waiting for its callbacks. Removing USERINFO clears the
                                        // saved user before the login screen opens.
                                        MMKV.defaultMMKV().removeValueForKey("USERINFO");
                                        // This code does not finish the current activity.
                                        ActivityUtils.startActivity(LoginActivity2.class);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);

                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                    }
                                });
                            }
                        })

                        .show();


                break;

            //返回
            case R.id.iv_back:
                finish();
                break;


        }
    }

    /**
     * Deletes every non-empty conversation along with its stored messages, its invite-message
     * records and its ding-message data. Each conversation has its own try block, so a failure is
     * printed and the loop moves on; the success toast shows even if some deletions failed.
     */
    protected void deleteConversationList() {
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation entry : map.values()) {
            // Conversations whose message list is empty are skipped entirely.
            if (entry.getAllMessages().size() != 0) {
                try {
                    // The true argument also deletes the conversation's messages, not just the
                    // conversation entry.
                    EMClient.getInstance().chatManager().deleteConversation(entry.conversationId(), true);
                    InviteMessgeDao dao = new InviteMessgeDao(this);
                    dao.deleteMessage(entry.conversationId());

                    EaseDingMessageHelper.get().delete(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ToastUtils.showShort("聊天记录已清空");
    }


}
