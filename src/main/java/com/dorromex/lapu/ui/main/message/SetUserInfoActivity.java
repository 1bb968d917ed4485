/*
 * Lets the user change per-friend settings for one friend passed in as a FriendInfobean: two
 * moments-visibility switches and a blacklist switch go through the presenter, while deleting the
 * friend and saving a remark name are handled here directly. A switch click flips the matching
 * flag at once and records which switch it was in setWitch. The presenter then calls back
 * setSuccess, addSuccess or removeBlackSuccess to redraw the switch, or onError to flip the flag
 * back. Deleting posts to the server, then clears the contact, chat history, invite records and
 * stored remark name before returning to MainActivity with result 11.
 */
package com.dorromex.lapu.ui.main.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.GreetActivity;
import com.dorromex.lapu.ui.main.db.InviteMessgeDao;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.message.complain.ComplaintActivity;
import com.dorromex.lapu.ui.main.message.contract.SetUserContract;
import com.dorromex.lapu.ui.main.message.presenter.SetUserPresenter;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONObject;

public class SetUserInfoActivity extends BaseActivity implements SetUserContract.View {

    @BindView(R.id.btn_delete_friend)
    TextView btnDeleteFriend;
    @BindView(R.id.ll_tousu)
    LinearLayout llTousu;
    @BindView(R.id.ll_set_mark)
    LinearLayout llSetMark;
    @BindView(R.id.switch_jion_black_list)
    EaseSwitchButton switchJionBlackList;
    @BindView(R.id.switch_not_he_see)
    EaseSwitchButton switchNotHeSee;
    @BindView(R.id.switch_not_see_him)
    EaseSwitchButton switchNotSeeHim;
    /**
     * Read from the "friend_info" extra in processLogic; the click handlers and the deletion code
     * read its user_id and user_emchat_name.
     */
    private FriendInfobean friendInfobean;
    private SetUserContract.Presenter presenter;
    /**
     * These three flags hold the state the user asked for, not the state the server has confirmed:
     * a click flips one before its request goes out.
     */
    private boolean isDontHeSee = false;//不与之分享
    private boolean isDontSeeHim = false;//不看他朋友圈
    private boolean isAddToBlack = false;//加入黑名单
    /**
     * Tells setSuccess and onError which switch the last request was for. It starts at -1, so
     * setSuccess changes nothing before any click.
     */
    private int setWitch = -1;//操作标记 1不让他看 2不看他 3黑名单

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_set_user_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        // Any state other than 2 or 3, including the default 0 when the extra is missing, keeps
        // the delete button visible.
        int state = getIntent().getIntExtra("state", 0);//2 3 删除按钮不显示
        if (state == 2 || state == 3) {
            btnDeleteFriend.setVisibility(View.GONE);
        }
        setActivityTitle("资料设置");
        friendInfobean = (FriendInfobean) getIntent().getSerializableExtra("friend_info");
        if (null != friendInfobean) {
            // For each server flag, 0 means off and any other value means on; for example,
            // is_black 1 sets isAddToBlack true and opens the blacklist switch.
            if (friendInfobean.getIs_black() == 0) {
                isAddToBlack = false;
                switchJionBlackList.closeSwitch();
            } else {
                isAddToBlack = true;
                switchJionBlackList.openSwitch();
            }
            if (friendInfobean.getNo_let_see() == 0) {
                isDontHeSee = false;
                switchNotHeSee.closeSwitch();
            } else {
                isDontHeSee = true;
                switchNotHeSee.openSwitch();
            }
            if (friendInfobean.getNo_see() == 0) {
                isDontSeeHim = false;
                switchNotSeeHim.closeSwitch();
            } else {
                isDontSeeHim = true;
                switchNotSeeHim.openSwitch();
            }
        }
        // The presenter gets this activity as its view, so its results arrive in setSuccess,
        // addSuccess, removeBlackSuccess, onEmpty and onError below.
        presenter = new SetUserPresenter(this, this);
    }

    @Override
    public void setSuccess() {
        // The flag was already flipped in onViewClicked, so this only redraws the switch to match
        // it; for example, isDontHeSee goes false to true on click, and on success switchNotHeSee
        // opens. Case 3 does nothing here, because blacklist results come through addSuccess and
        // removeBlackSuccess.
        switch (setWitch) {
            case 1:
                if (isDontHeSee) {
                    switchNotHeSee.openSwitch();
                } else {
                    switchNotHeSee.closeSwitch();
                }
                break;
            case 2:
                if (isDontSeeHim) {
                    switchNotSeeHim.openSwitch();
                } else {
                    switchNotSeeHim.closeSwitch();
                }
                break;
        }
    }

    @Override
    public void addSuccess() {
        switchJionBlackList.openSwitch();
        // Blacklisting also drops the local conversation with this friend, and the true argument
        // deletes its stored messages as well.
        EMClient.getInstance().chatManager().deleteConversation(friendInfobean.getUser_emchat_name(), true);
        EventBusUtils.post(new EventBusUtils.EventMessage<String>(6));
    }

    @Override
    public void removeBlackSuccess() {
        switchJionBlackList.closeSwitch();
        // Unblocking does not restore the conversation removed in addSuccess; it only redraws the
        // switch and posts event 7.
        EventBusUtils.post(new EventBusUtils.EventMessage<String>(7));
    }

    @Override
    public void deleteSuccess() {
        try {
            // Same cleanup as the success path in deleteFriend. If the stored remark JSON has no
            // key for this friend, getString throws, the catch logs it, and the stored string is
            // left unchanged.
            EMClient.getInstance().chatManager().deleteConversation(friendInfobean.getUser_emchat_name(), true);//删除本地聊天记录
            EMClient.getInstance().contactManager().deleteContact(friendInfobean.getUser_emchat_name());//删除联系人
            //删除该用户设置的备注昵称
            String remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO");
            if (!TextUtils.isEmpty(remarkNameStr)) {
                JSONObject markJson = new JSONObject(remarkNameStr);
                String markName = markJson.getString(friendInfobean.getUser_emchat_name());
                if (!TextUtils.isEmpty(markName)) {
                    markJson.remove(friendInfobean.getUser_emchat_name());//移除该用户备注昵称
                }
                MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", markJson.toString());
            }
        } catch (Exception e) {
            Log.e("++++++++deleteFriends", e.toString());
        }
        // Kept in its own try so that navigation and event 8 still run when the cleanup above
        // fails.
        try {
            jumpToActivityAndClearTop(MainActivity.class);
            EventBusUtils.post(new EventBusUtils.EventMessage<String>(8));
        } catch (Exception e) {
        }
        // Result code 11 is set after every deletion, whether or not the cleanup or navigation
        // threw.
        setResult(11);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {
        // Undoes the flip made in onViewClicked for the switch named by setWitch, so the flag
        // again matches the last confirmed state; the switch drawing is not changed here.
        switch (setWitch) {
            case 1:
                isDontHeSee = !isDontHeSee;
                break;
            case 2:
                isDontSeeHim = !isDontSeeHim;
                break;
            case 3:
                isAddToBlack = !isAddToBlack;
                break;
        }
        // Reset so that a later setSuccess with no new click redraws nothing.
        setWitch = -1;
    }

    @OnClick({R.id.btn_delete_friend, R.id.switch_jion_black_list, R.id.switch_not_he_see, R.id.switch_not_see_him, R.id.ll_tousu, R.id.ll_set_mark})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete_friend://删除好友
                // The dialog cannot be closed by touching outside or by back, so the user must
                // pick 取消 or 确定; only 确定 calls deleteFriend.
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setText("确定要删除该好友?")
                        .setNegative("取消", null)
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFriend();
                            }
                        })
                        .show();
                break;
            case R.id.ll_set_mark: {
                // Request code 9 is what onActivityResult checks before storing the remark name
                // that GreetActivity returns; the current alias goes in as "greet".
                Intent intent = new Intent(SetUserInfoActivity.this, GreetActivity.class);
                intent.putExtra("user_id", friendInfobean.getUser_id());
                intent.putExtra("greet", friendInfobean.getAlias());
                startActivityForResult(intent, 9);
            }
            break;
            case R.id.ll_tousu: {
                Intent complaintIntent = new Intent(SetUserInfoActivity.this, ComplaintActivity.class);
                complaintIntent.putExtra("user_id", friendInfobean.getUser_id());
                startActivity(complaintIntent);
            }
            break;
            case R.id.switch_jion_black_list:
                // The flag flips first and its new value picks the call: true means addBlack,
                // false means removeBlack.
                setWitch = 3;
                isAddToBlack = !isAddToBlack;
                if (isAddToBlack) {
                    presenter.addBlack(friendInfobean.getUser_id());
                } else {
                    presenter.removeBlack(friendInfobean.getUser_id());
                }
                break;
            case R.id.switch_not_he_see:
                setWitch = 1;
                isDontHeSee = !isDontHeSee;
                // The first argument is 2 for this switch and 1 for switchNotSeeHim; the presenter
                // tells the two apart by that argument, while setWitch 1 and 2 tell the callbacks
                // apart.
                presenter.setCircleQulity(2, friendInfobean.getUser_id());
                break;
            case R.id.switch_not_see_him:
                setWitch = 2;
                isDontSeeHim = !isDontSeeHim;
                presenter.setCircleQulity(1, friendInfobean.getUser_id());
                break;
        }
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Posts token and user_id to delFriend. Local cleanup runs only when the response status
        // is 1, and the server's info text is shown as a toast whatever the status.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("user_id", friendInfobean.getUser_id());
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.delFriend)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<Void>>>(this.context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                        super.onSuccess(response);
                        if (response.body().status == 1) {
                            // On an IO thread this removes the contact, the conversation and the
                            // invite records kept by InviteMessgeDao. If deleteContact throws a
                            // HyphenateException, it is only printed and the later steps in this
                            // block are skipped.
                            RxUtils.io(new RxUtils.RxSimpleTask() {
                                @Override
                                public Object doSth(Object... objects) {
                                    try {
                                        EMClient.getInstance().contactManager().deleteContact(friendInfobean.getUser_emchat_name());
                                        EMClient.getInstance().chatManager().deleteConversation(friendInfobean.getUser_emchat_name(), true);
                                        InviteMessgeDao dao = new InviteMessgeDao(SetUserInfoActivity.this.context);
                                        dao.deleteMessage(friendInfobean.getUser_emchat_name());
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                    return super.doSth(objects);
                                }
                            });
                            //向对方发送删除好友命令消息
                            sendFriendDelCmd(friendInfobean.getUser_emchat_name());
                            // The contact and conversation are removed again here on the
                            // callback's thread, followed by the remark entry, in the same way as
                            // deleteSuccess.
                            try {
                                EMClient.getInstance().chatManager().deleteConversation(friendInfobean.getUser_emchat_name(), true);//删除本地聊天记录
                                EMClient.getInstance().contactManager().deleteContact(friendInfobean.getUser_emchat_name());//删除联系人
                                //删除该用户设置的备注昵称
                                String remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO");
                                if (!TextUtils.isEmpty(remarkNameStr)) {
                                    JSONObject markJson = new JSONObject(remarkNameStr);
                                    String markName = markJson.getString(friendInfobean.getUser_emchat_name());
                                    if (!TextUtils.isEmpty(markName)) {
                                        markJson.remove(friendInfobean.getUser_emchat_name());//移除该用户备注昵称
                                    }
                                    MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", markJson.toString());
                                }
                            } catch (Exception e) {
                                Log.e("++++++++deleteFriends", e.toString());
                            }
                            try {
                                jumpToActivityAndClearTop(MainActivity.class);
                                EventBusUtils.post(new EventBusUtils.EventMessage<String>(8));
                            } catch (Exception e) {
                            }
                            setResult(11);
                        }
                        ToastUtil.showToast(response.body().info);
                    }
                });
    }

    /**
     * 发送删除好友命令消息
     */
    private void sendFriendDelCmd(String user_emchat_name) {
        // A CMD message carries only its action string, so a receiver must compare the action
        // against this exact text to recognise a friend deletion.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "删除好友";
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(user_emchat_name);
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9 from the remark screen, with result 16 and a non-null data intent, saves
        // anything; every other result is ignored.
        if (requestCode == 9) {
            if (resultCode == 16) {
                if (null != data) {
                    String remarkName = data.getStringExtra("remark_name");
                    String remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO");
                    try {
                        // The remark names of all friends live in one JSON object under
                        // "USERREMARKNAMEINFO", keyed by user_emchat_name, for example
                        // {"a":"Bob"}. Putting a new name for the same key replaces the old one,
                        // and a null remark_name makes put remove that key.
                        if (!TextUtils.isEmpty(remarkNameStr)) {
                            JSONObject markJson = new JSONObject(remarkNameStr);
                            markJson.put(friendInfobean.getUser_emchat_name(), remarkName);
                            MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", markJson.toString());
                        } else {
                            //备注昵称为空，建立json串
                            JSONObject newmarkJson = new JSONObject();
                            newmarkJson.put(friendInfobean.getUser_emchat_name(), remarkName);
                            MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", newmarkJson.toString());
                        }
                    } catch (Exception e) {
                    }
                    // Event 1000007 is posted even when the JSON work above threw.
                    EventBusUtils.post(new EventBusUtils.EventMessage<String>(1000007));
                }
            }

        }
    }
}
