/*
 * Personal settings screen that shows the signed-in user's mobile number and user name, and routes
 * taps on its rows to sub-screens, confirmation dialogs or server requests. Logout and clearing
 * chat history both need a confirmed, non-dismissable dialog first. Logout posts the token and
 * device IMEI and passes the reply to LogoutCallback, which does the local sign-out. The feedback
 * row asks the server for a customer-service account, stores it as a chat contact and opens a chat
 * with it.
 */
package com.dorromex.lapu.ui.main.Mine.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.dorromex.lapu.ui.main.new_1.PrivateSettingActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mylhyl.circledialog.CircleDialog;

import java.util.Map;

public class SettingActivity extends BaseActivity {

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

    @Override
    protected void processLogic() {
        // Binding must happen before any @BindView field is touched, so it comes before the title
        // line is hidden.
        ButterKnife.bind(this);
        setActivityTitle("个人设置");
        title_bottom_line.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, so values changed in sub-screens show up. If no
        // user is stored, the fields keep whatever text they had.
        super.onResume();
        if (AccountUtils.getUser() != null) {
            tv_phone.setText(AccountUtils.getUser().getMobile());
            tv_qcode.setText(AccountUtils.getUser().getUser_name());
        }
    }

    // 2131296904 is bound for clicks but has no action of its own
    @OnClick({R.id.layout_quit, R.id.layout_change_loginpwd, R.id.layout_qname, R.id.layout_safe, R.id.layout_black, R.id.layout_message, R.id.layout_about, R.id.layout_clear, R.id.layout_feedback, R.id.ll_1, 2131296904, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_quit:
                // Back presses and taps outside do not close this dialog, and the negative button
                // has no listener. Only "确定" starts the logout.
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("退出登录")
                        .setText("确定要退出登录吗?")
                        .setNegative("取消", null)
                        .setPositive("确定", v -> {
                            // Tell the server about the logout; local session is cleared in the callback
                            HttpParams httpParams = new HttpParams();
                            // The empty boolean array fills OkGo's isReplace varargs, which leaves
                            // the library's default behaviour in place.
                            httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
                            httpParams.put("imei", ManyDevLoginUtil.getIMEI(this),new boolean[0]);
                            PostRequest<String> request = OkGo.<String>post(UrlUtils.exitLogon).params(httpParams);
                            // LogoutCallback keeps this activity as its context. If the request
                            // fails, it only calls its base class, so the user stays signed in
                            // locally.
                            request.execute(new LogoutCallback(this));
                        })
                        .show();
                break;
            case R.id.layout_change_loginpwd: {
                Intent intent = new Intent(this, ChangeLoginPwdActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layout_safe:
                startActivity(new Intent(this, SafeSetActivity.class));
                break;
            case R.id.layout_qname:
                // The editor opens only while the user name is still empty. Once a name is set,
                // tapping this row does nothing.
                if (TextUtils.isEmpty(tv_qcode.getText().toString())) {
                    Intent intent = new Intent(this, InfoInputActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            case R.id.layout_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.layout_black:
                startActivity(new Intent(this, BlackActivity.class));
                break;
            case R.id.layout_about:
                startActivity(new Intent(this, AboutLapuActivity.class));
                break;
            case R.id.layout_clear:
                // This uses the same non-dismissable confirmation as logout, and history is
                // deleted only from the positive button.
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
            case R.id.layout_feedback:
                // Only the token is sent here. The server chooses which customer-service account
                // comes back.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
                PostRequest<LazyResponse<PrivacySettings>> request = OkGo.<LazyResponse<PrivacySettings>>post(UrlUtils.kefu)
                        .params(httpParams);
                request.execute(new JsonCallback<LazyResponse<PrivacySettings>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<PrivacySettings>> response) {
                        // Any status other than 1 is ignored silently, and only network failures
                        // reach onError's toast.
                        int status = response.body().getStatus();
                        PrivacySettings bean = response.body().getResult();
                        if (status == 1) {
                            // The server account becomes a local contact. Its chat name is both
                            // the contact key and the userId given to ChatActivity.
                            EaseUser user = new EaseUser(bean.getUser_emchat_name());
                            user.setNickname(bean.getNickname());
                            user.mobile = "99999999999999";
                            user.lapu_number = bean.getUser_name();
                            user.sex = "0";
                            // Absolute URLs, including https ones, are used as they are. Anything
                            // else is relative, so "/img/a.png" becomes ROOT_BASE_ONLINE +
                            // "/img/a.png". The thumb value must not be null.
                            if (bean.getUser_logo_thumb().startsWith("http")) {
                                user.avatar = bean.getUser_logo_thumb();
                            } else {
                                user.avatar = UrlUtils.ROOT_BASE_ONLINE + bean.getUser_logo_thumb();
                            }
                            user.name = bean.getUser_emchat_name();
                            // The contact is saved before ChatActivity starts, so the chat screen
                            // can already find its name and avatar.
                            DemoHelper.getInstance().saveContact(user);
                            Intent intent = new Intent(SettingActivity.this, ChatActivity.class);
                            intent.putExtra("userId", bean.getUser_emchat_name());
                            intent.putExtra("is_server", "1");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<PrivacySettings>> response) {
                        super.onError(response);
                        ToastUtil.showToast("无客服在线.");
                    }
                });
                break;
            case R.id.ll_1:
                startActivity(new Intent(this, PrivateSettingActivity.class));
                break;
        }
    }

    /**
     * Goes through every chat conversation and skips any whose message list is empty. For each of
     * the others it deletes the conversation along with its messages (the true argument). It also
     * removes the invite-message rows stored under the same conversation id and the
     * ding-acknowledgement data.
     */
    protected void deleteConversationList() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation conversation : conversations.values()
        ) {
            if (conversation.getAllMessages().size() != 0) {
                try {
                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(),
                            true);
                    InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
                    inviteMessgeDao.deleteMessage(conversation.conversationId());
                    EaseDingMessageHelper.get().delete(conversation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This confirmation is shown even when some deletions threw.
        ToastUtils.showShort("聊天记录已清空");
    }

}
