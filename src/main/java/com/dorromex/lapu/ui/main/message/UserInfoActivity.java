/*
 * Shows the profile of another chat user, or of the current user, and lets the viewer act on it.
 * processLogic reads the launch extras once, and onResume asks the presenter for the profile each
 * time the screen returns. The presenter answers through showUserInfo, which refreshes the cached
 * contact, stores the bean and switches rows on or off by friend state. Click handlers open other
 * screens with extras read from mfriendInfobean, so they rely on showUserInfo having stored a
 * profile first. Group removal posts to the server and then to the chat SDK, and remark edits are
 * saved to MMKV as JSON keyed by chat name.
 */
package com.dorromex.lapu.ui.main.message;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.GreetActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.FriendCircleActivity;
import com.dorromex.lapu.ui.main.message.adapter.DynamicImgAdapter;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.message.complain.ComplaintActivity;
import com.dorromex.lapu.ui.main.message.contract.UserInfoContract;
import com.dorromex.lapu.ui.main.message.presenter.UserInfoPresenter;
import com.dorromex.lapu.ui.main.message.social.SocialInfoActivity;
import com.dorromex.lapu.ui.main.new_1.ChatRecordActivity;
import com.dorromex.lapu.ui.main.new_1.TransferRecordActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View {

    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.strange_user_info)
    LinearLayout strangeUserInfo;
    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.iv_user_gender)
    ImageView ivUserGender;
    @BindView(R.id.tv_user_remarkname)
    TextView userRemarkName;
    @BindView(R.id.tv_move)
    TextView tv_move;
    @BindView(R.id.tv_search_from)
    TextView tvSearchFrom;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_user_qrcode)
    TextView tvUserQrcode;
    @BindView(R.id.tv_user_address)
    TextView tvUserAddress;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.ll_signature)
    LinearLayout llSignature;
    @BindView(R.id.tv_user_signature)
    TextView tvUserSignature;
    @BindView(R.id.tv_my_signature)
    TextView mySignature;
    @BindView(R.id.circle_info_recycle)
    RecyclerView circleInfoRecycle;
    @BindView(R.id.ll_friend_info)
    LinearLayout llFriendInfo;
    @BindView(R.id.ll_friend_circle)
    LinearLayout llFriendCircle;
    @BindView(R.id.btn_add_to_black)
    TextView btnAddToBlack;
    @BindView(R.id.btn_tousu)
    TextView btnTousu;
    @BindView(R.id.ll_set_mark)
    LinearLayout llSetMark;
    @BindView(R.id.ll_send_msg)
    LinearLayout llSendMsg;
    @BindView(R.id.btn_add_to_contract)
    TextView btnAddToContract;
    @BindView(R.id.btn_set_more)
    ImageView btnSetMore;
    @BindView(R.id.tv_more_info)
    LinearLayout tvMoreInfo;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.ll_tousu)
    LinearLayout ll_tousu;
    @BindView(R.id.ll_laiy)
    LinearLayout ll_laiy;
    @BindView(R.id.tv_my_fs)
    TextView tv_my_fs;
    @BindView(R.id.img_back)
    View imgBack;

    /**
     * Chat name from the launch intent. It may be null or empty, in which case the fetch falls
     * back to userId, and group removal falls back to the name in the fetched profile.
     */
    private String user_emchat_name;
    // 群组id
    private String groupId;
    /**
     * Only checked for null. When it is present, opening a chat passes a fixed marker text as the
     * groupId extra.
     */
    private String qunliao;
    private String userId;
    private UserInfoContract.Presenter presenter;
    /**
     * Stays null until the first non-null profile reaches showUserInfo, and every click handler
     * reads it.
     */
    private FriendInfobean mfriendInfobean;
    private DynamicImgAdapter imgAdapter;
    /**
     * One list shared by each adapter built in showFriendInfo and showMyInfo. It is cleared and
     * refilled on every refresh.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Reused across clicks. Cases that call setClass keep the extras left by earlier clicks on
     * this object, while cases that build a new Intent start empty.
     */
    private Intent intent;
    /**
     * Defaults to 5 when absent and is only forwarded as the "type" extra to
     * ApplyAddFriendActivity.
     */
    private int type2;
    /**
     * Defaults to -1. Only the value 1 selects the getUserInfo4/getUserInfo3 path in onResume.
     */
    private int type;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_info);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        // Created here so that the click cases calling setClass have an object to modify even
        // before any other click.
        intent = new Intent();
        user_emchat_name = getIntent().getStringExtra("user_emchat_name");
        userId = getIntent().getStringExtra("userId");
        groupId = getIntent().getStringExtra("groupId");
        qunliao = getIntent().getStringExtra("qunliao");

        // Normalising a missing group id to an empty string keeps a null out of the presenter
        // calls and the removal request. It also lets showMove return early for one-to-one
        // profiles.
        if (TextUtils.isEmpty(groupId)){
            groupId = "";
        }
        type2 = getIntent().getIntExtra("type2", 5);
        type = getIntent().getIntExtra("type", -1);

        presenter = new UserInfoPresenter(this, this);

    }

    @Override
    protected void onResume() {
        // The fetch runs on every resume, so coming back from the remark or edit screens reloads
        // the profile from the presenter.
        super.onResume();

        // With type 1, a non-null userId wins, so an empty-string userId still goes to
        // getUserInfo4(""). Otherwise the choice turns on the chat name: for example, type -1,
        // chat name "" and userId "42" call getUserInfo2("42", "").
        if(type == 1){
            if (userId!=null){
                presenter.getUserInfo4(userId);
            }else {
                presenter.getUserInfo3(user_emchat_name);
            }
        }else{
            if (TextUtils.isEmpty(user_emchat_name)){
                presenter.getUserInfo2(userId, groupId);
            }else {
                presenter.getUserInfo(user_emchat_name, groupId);
            }

        }

    }

    @OnClick({R.id.img_back, R.id.tv_chat, R.id.tv_transfer, R.id.tv_send_red,
            R.id.btn_set_more, R.id.ll_set_mark, R.id.tv_clear, R.id.ll_friend_circle, R.id.ll_send_msg,
            R.id.btn_add_to_contract,R.id.btn_tousu, R.id.tv_more_info, R.id.btn_add_to_black,R.id.tv_move,
            2131296977})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tv_chat://聊天记录
                // Chat history receives the chat name, while the red-bag, circle, complaint and
                // remark screens receive the server user_id.
                intent = new Intent(this, ChatRecordActivity.class);
                intent.putExtra("type", "single");
                intent.putExtra("user_id", mfriendInfobean.getUser_emchat_name());
                startActivity(intent);
                break;
            case R.id.tv_transfer://转账
                intent.setClass(this, TransferRecordActivity.class);
                intent.putExtra("user_id", mfriendInfobean.getUser_emchat_name());
                startActivity(intent);
                break;
            case R.id.tv_send_red:
                intent = new Intent(this, SendRedBagActivity.class);
                intent.putExtra("user_id", mfriendInfobean.getUser_id());
                startActivity(intent);
                break;
            case R.id.btn_set_more:
                //编辑
                Intent intent1 = new Intent(this, SetUserInfoActivity.class);
                intent1.putExtra("friend_info", (Parcelable) mfriendInfobean);
                intent1.putExtra("state", mfriendInfobean.getFriend_state());
                // Request code 10 pairs with onActivityResult, which closes this screen when
                // result 11 comes back.
                startActivityForResult(intent1, 10);
                break;
            case R.id.tv_more_info:
                intent = new Intent(this, SocialInfoActivity.class);
                intent.putExtra("common_group_count", mfriendInfobean.getCommon_group_count());
                intent.putExtra("sign", mfriendInfobean.getUser_signature());
                intent.putExtra("source", mfriendInfobean.getSource());
                intent.putExtra("userId", mfriendInfobean.getUser_id());
                startActivity(intent);
                break;

            case R.id.ll_set_mark:
                //设置备注
                intent.setClass(this, GreetActivity.class);
                intent.putExtra("user_id", mfriendInfobean.getUser_id());
                intent.putExtra("greet", userRemarkName.getText().toString().trim());
                startActivityForResult(intent, 9);
                break;
            case R.id.btn_add_to_contract:
                // 添加好友
                intent.setClass(this, ApplyAddFriendActivity.class);
                intent.putExtra("user_id", mfriendInfobean.getUser_id());
                intent.putExtra("user_emchat_name", mfriendInfobean.getUser_emchat_name());
                // type2 reaches the add-friend screen as it arrived, or 5 when the launcher did
                // not set it.
                intent.putExtra("type", type2);
                startActivity(intent);
                break;
            case R.id.tv_clear:
                // Dialog entries map to the index i checked below. Index 0 clears only local data.
                String[] str = new String[]{
                        "清除本地记录"};

                new AlertDialog.Builder(this)
                        .setItems(str, (dialogInterface, i) -> {
                            //  清空当前聊天值
                            if (i == 0) {
                                new CircleDialog.Builder(this)
                                        .setTitle("提示")
                                        .setText("确定要清除聊天记录吗?")
                                        .setNegative("取消", null)
                                        .setPositive("确定", v -> {
                                            // Local clear: the conversation's messages are
                                            // cleared, the conversation is deleted with its
                                            // messages, and invite records stored under that chat
                                            // name are removed.
                                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mfriendInfobean.getUser_emchat_name());
                                            conversation.clearAllMessages();
                                            EMClient.getInstance().chatManager().deleteConversation(mfriendInfobean.getUser_emchat_name(), true);
                                            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(UserInfoActivity.this);
                                            inviteMessgeDao.deleteMessage(mfriendInfobean.getUser_emchat_name());
                                        }).show();
                            } else {
                                //双向清空聊天记录

                                new CircleDialog.Builder(this)
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false)
                                        .setTitle("提示")
                                        .setText("确定要双向清除聊天记录吗?")
                                        .setNegative("取消", null)
                                        .setPositive("确定", v -> {

                                            // Two-way clear deletes the same local data, then
                                            // sends a command message whose body carries only the
                                            // action text.
                                            EMClient.getInstance().chatManager().deleteConversation(mfriendInfobean.getUser_emchat_name(), true);
                                            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(UserInfoActivity.this);
                                            inviteMessgeDao.deleteMessage(mfriendInfobean.getUser_emchat_name());

                                            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                            String action = "清空消息记录";
                                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                            // The command goes to the chat name from the launching
                                            // intent, not to the one in the fetched profile.
                                            cmdMsg.setTo(user_emchat_name);
                                            cmdMsg.addBody(cmdBody);
                                            EMClient.getInstance().chatManager().sendMessage(cmdMsg);

                                        }).show();
                            }
                        }).show();
                break;
            case R.id.ll_send_msg:
                //聊天
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", mfriendInfobean.getUser_emchat_name());
                if(qunliao != null){
                    // A fixed marker text is passed instead of the real group id, which tells the
                    // chat screen only that the profile was opened from a group chat.
                    intent.putExtra("groupId", "从群聊来");
                }
                startActivity(intent);
                break;
            case R.id.ll_friend_circle:
                // 朋友圈
                intent = new Intent(this, FriendCircleActivity.class);
                intent.putExtra("userId",mfriendInfobean.getUser_id());
                startActivity(intent);
                break;
            case R.id.btn_tousu:
                intent.setClass(this,ComplaintActivity.class);
                intent.putExtra("user_id",mfriendInfobean.getUser_id());
                startActivity(intent);
                break;
            case R.id.btn_add_to_black:
                //加入黑名单
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("加入黑名单")
                        .setText("确定要加入黑名单吗?")
                        .setNegative("取消", null)
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The presenter handles the blacklist request and its result.
                                // Nothing on this screen changes here.
                                presenter.addBlackList(mfriendInfobean.getUser_id());
                            }
                        })
                        .show();
                break;
            case R.id.tv_move:
                //移出群聊
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setText("确定移出群组么?")
                        .setNegative("取消", null)
                        .setPositive("确定", v -> {
                            // Removal runs only after the viewer confirms, and the dialog cannot
                            // be dismissed by touching outside it.
                            romeMembersToGroup();
                        })
                        .show();
                break;

        }
    }

    /**
     * Removes the profiled user from groupId, first on the server and then through the chat SDK.
     * It is reached only from the tv_move dialog, and showMove shows that row only for group
     * owners or admins.
     */
    private void romeMembersToGroup() {
        // Prefers the chat name passed in the intent. For example, a screen opened with only a
        // userId has a null name here, so the fetched profile's chat name is used instead.
        String memberName = TextUtils.isEmpty(user_emchat_name) ? mfriendInfobean.getUser_emchat_name() : user_emchat_name;
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id",groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        // The server endpoint takes a user_emchat_names field, so a single name is sent as the
        // whole batch.
        httpParams.put("user_emchat_names",memberName);
        OkGo.<LazyResponse<Void>>post(UrlUtils.batchDeleteGroupMember)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        // removeUserFromGroup blocks and throws on failure, so it runs off the
                        // main thread. The event with code 1 is posted only if that call returns,
                        // and an exception shows a toast. finish() below does not wait for this
                        // thread.
                        new Thread(() -> {
                            try {
                                EMClient.getInstance().groupManager().removeUserFromGroup(groupId, memberName);
                                EventBusUtils.post(new EventBusUtils.EventMessage<>(1));
                            } catch (Exception e) {
                                ToastUtils.showShort("移除群成员失败");
                            }
                        }).start();
                        // The server's info text is shown and the screen closes straight away,
                        // while the SDK removal may still be running.
                        ToastUtils.showShort(response.body().getInfo());
                        finish();
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        // Failures get only the base callback's handling. The screen stays open
                        // and nothing is removed in the SDK.
                        super.onError(response);
                    }
                });
    }

    /**
     * Empty and error results leave the screen showing whatever it showed before.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    /**
     * 展示详情信息
     */
    @Override
    public void showUserInfo(FriendInfobean friendInfobean) {
        // A null profile is ignored: the cache, the bean and every view keep their previous state.
        if (friendInfobean != null) {
            // The contact cache is refreshed from every non-null response.
            updateCache(friendInfobean);
            mfriendInfobean = friendInfobean;
            // The group entry row appears only when the server supplies an entry mode.
            if(TextUtils.isEmpty(friendInfobean.getGroup_entry_mode())){
                ll_laiy.setVisibility(View.GONE);
            }else {
                ll_laiy.setVisibility(View.VISIBLE);
                tv_my_fs.setText(mfriendInfobean.getGroup_entry_mode());
            }
            GlideUtils.headImage(ivUserHead, mfriendInfobean.getUser_logo_thumb());

            // Without an alias, the nickname becomes the title and the separate nickname row is
            // hidden. With an alias, the alias is the title and the nickname row shows the real
            // nickname.
            if (TextUtils.isEmpty(friendInfobean.getAlias())) {
                userRemarkName.setText(mfriendInfobean.getNickname());
                llNickName.setVisibility(View.GONE);
            } else {
                userRemarkName.setText(mfriendInfobean.getAlias());
                llNickName.setVisibility(View.VISIBLE);
                tvUserNickname.setText(mfriendInfobean.getNickname());
            }
            tvUserQrcode.setText(mfriendInfobean.getUser_name());
            tvUserAddress.setText(mfriendInfobean.getUser_address());

            // Gender "0" hides the icon and "1" or "2" pick an icon. Any other value leaves the
            // icon as the previous refresh or the layout left it.
            switch (mfriendInfobean.getGender()) {
                case "0":
                    ivUserGender.setVisibility(View.GONE);
                    break;
                case "1":
                    ivUserGender.setImageResource(R.mipmap.icon_boy);
                    ivUserGender.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    ivUserGender.setImageResource(R.mipmap.girl);
                    ivUserGender.setVisibility(View.VISIBLE);
                    break;
            }
            // Three switches on the same state run in order, and later ones can override earlier
            // ones. For example, state 2 inside a group first hides the send row, then showMove
            // makes it visible again.
            int state = mfriendInfobean.getFriend_state();
            switch (state) {
                case 0:
                    llSendMsg.setVisibility(View.VISIBLE);
                    break;
                default:
                    llSendMsg.setVisibility(View.GONE);
                    break;

            }

            switch (state){
                case 0:
                case 3:
                    // States 0 and 3 hide the complaint row. For other states it opens
                    // ComplaintActivity with the user_id extra.
                    ll_tousu.setVisibility(View.GONE);
                    break;
                default:
                    ll_tousu.setVisibility(View.VISIBLE);
                    ll_tousu.setOnClickListener(v -> startActivity(new Intent(this,ComplaintActivity.class).putExtra("user_id", mfriendInfobean.getUser_id())));
                    break;
            }

            // Only states 0 to 3 get a full layout. Any other state keeps just the send-row and
            // complaint-row choices made above.
            switch (state) {
                case 0:
                    llSendMsg.setVisibility(View.VISIBLE);
                    showFriendInfo();
                    showMove();
                    break;
                case 1:
                case 2:
                    btnSetMore.setVisibility(View.GONE);
                    showTrangerInfo();
                    showMove();
                    break;
                case 3:
                    llSendMsg.setVisibility(View.GONE);
                    // The second call wins, so the send row for one's own profile ends INVISIBLE
                    // and still takes up its layout space.
                    llSendMsg.setVisibility(View.INVISIBLE);
                    btnSetMore.setVisibility(View.GONE);
                    showMyInfo();
                    tv_clear.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 刷新本地数据
     * @param friendInfobean
     */
    private void updateCache(FriendInfobean friendInfobean) {

        // This local variable shadows the field, so the check below uses the fetched profile's
        // chat name, not the launch extra.
        String user_emchat_name = friendInfobean.getUser_emchat_name();

        String user_logo_thumb = friendInfobean.getUser_logo_thumb();
        String alias = friendInfobean.getAlias();
        String nickname = friendInfobean.getNickname();
        String gender = friendInfobean.getGender();
        String userId = friendInfobean.getUser_id();

        EaseUser easeUser = EaseUserUtils.getUserInfo(user_emchat_name);
        if (easeUser == null || easeUser.getUser_emchat_name() == null || !easeUser.getUser_emchat_name().equals(user_emchat_name)) {
            return;
        }
        easeUser.nickname = nickname;
        easeUser.avatar = user_logo_thumb;
        easeUser.remarkName = alias;
        easeUser.sex = gender;
        easeUser.user_id = userId;

        // Saving through DemoHelper persists the edited contact, so chat lists built from the
        // cache pick up the new alias and avatar.
        DemoHelper.getInstance().saveContact(easeUser);
    }

    @Override
    public void asyncFetchUserInfo() {

        if (TextUtils.isEmpty(user_emchat_name)){
            presenter.getUserInfo2(userId, groupId);
        }else {
            presenter.getUserInfo(user_emchat_name, groupId);
        }

    }

    /**
     * Lays out a friend's profile: the circle thumbnails, the edit button and the friend section,
     * with the stranger section hidden. A new layout manager and adapter are created on every
     * refresh.
     */
    private void showFriendInfo() {
        circleInfoRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imgAdapter = new DynamicImgAdapter(imgList);
        circleInfoRecycle.setAdapter(imgAdapter);
        if (mfriendInfobean != null) {
            // Clearing before addAll keeps repeated resumes from piling up the same thumbnails.
            imgList.clear();
            imgList.addAll(mfriendInfobean.getCommunity_image());
            imgAdapter.setNewInstance(imgList);
            imgAdapter.notifyDataSetChanged();
            btnSetMore.setVisibility(View.VISIBLE);
            llFriendInfo.setVisibility(View.VISIBLE);
            strangeUserInfo.setVisibility(View.GONE);
        }
        // Any thumbnail opens the user's friend circle, whatever position was tapped.
        imgAdapter.setOnItemClickListener((adapter, view, position) -> {
            intent = new Intent(this, FriendCircleActivity.class);
            intent.putExtra("userId",mfriendInfobean.getUser_id());
            startActivity(intent);
        });
    }
    /**
     * Lays out the user's own profile like showFriendInfo, but shows their own signature and hides
     * the remark, more-info and remove-from-group rows.
     */
    private void showMyInfo() {

        circleInfoRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imgAdapter = new DynamicImgAdapter(imgList);
        circleInfoRecycle.setAdapter(imgAdapter);
        if (mfriendInfobean != null) {
            mySignature.setText(mfriendInfobean.getUser_signature());
            imgList.clear();
            imgList.addAll(mfriendInfobean.getCommunity_image());
            imgAdapter.setNewInstance(imgList);
            imgAdapter.notifyDataSetChanged();
            llSetMark.setVisibility(View.GONE);
            tvMoreInfo.setVisibility(View.GONE);
            llSignature.setVisibility(View.VISIBLE);
            llFriendInfo.setVisibility(View.VISIBLE);
            strangeUserInfo.setVisibility(View.GONE);
            tv_move.setVisibility(View.GONE);
        }
        imgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                intent = new Intent(UserInfoActivity.this, FriendCircleActivity.class);
                intent.putExtra("userId",mfriendInfobean.getUser_id());
                startActivity(intent);
            }
        });
    }
    /**
     * Lays out a stranger's profile with their signature and the source they were found through,
     * and hides the friend section and ll_1.
     */
    private void showTrangerInfo() {
        if (mfriendInfobean != null) {
            tvUserSignature.setText(mfriendInfobean.getUser_signature());
            tvSearchFrom.setText(mfriendInfobean.getSource());
            strangeUserInfo.setVisibility(View.VISIBLE);
            llFriendInfo.setVisibility(View.GONE);
            ll_1.setVisibility(View.GONE);
        }
    }
    /**
     * 当前用户是群主或管理员时显示移出群聊，对方是群主时隐藏
     */
    private void showMove() {
        try {
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            // The send row becomes visible before the group lookup, so it stays visible even if
            // the lookup throws.
            llSendMsg.setVisibility(View.VISIBLE);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            if (!group.getOwner().equals(DemoHelper.getInstance().getCurrentUsernName())) {
                for (int i = 0; i < group.getAdminList().size(); i++) {
                    if (group.getAdminList().get(i).equals(DemoHelper.getInstance().getCurrentUsernName())) {
                        tv_move.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } else {
                tv_move.setVisibility(View.VISIBLE);
            }
            // The owner check compares against the chat name from the intent, so a profile opened
            // by userId alone never hides the row here.
            if (group.getOwner().equals(user_emchat_name)) {
                tv_move.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new remark is shown at once and merged into the JSON map kept in MMKV. For example,
        // a stored {"u1":"Ann"} plus "Bo" for u2 becomes {"u1":"Ann","u2":"Bo"}, and an empty
        // store starts a new map.
        if (requestCode == 9 && resultCode == 16) {
            if (data != null) {
                String remarkName = data.getStringExtra("remark_name");
                userRemarkName.setText(remarkName);
                String remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO");
                JSONObject markJson;
                try {
                    if (!TextUtils.isEmpty(remarkNameStr)) {
                        markJson = new JSONObject(remarkNameStr);
                        markJson.put(mfriendInfobean.getUser_emchat_name(), remarkName);
                        MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", markJson.toString());
                    } else {
                        JSONObject newmarkJson = new JSONObject();
                        newmarkJson.put(mfriendInfobean.getUser_emchat_name(), remarkName);
                        MMKV.defaultMMKV().encode("USERREMARKNAMEINFO", newmarkJson.toString());
                    }
                } catch (Exception e) {
                    // A failure to parse or write is only logged and the stored map stays as it
                    // was, but the event below is still posted.
                    Log.e("+++++setFriendsRemark", e.toString());
                }
                // Event 1000007 is posted after every remark result that carries data, whether or
                // not storing succeeded.
                EventBusUtils.post(new EventBusUtils.EventMessage<>(1000007));
            }
        }
        // Result 11 from the edit screen closes this profile as well.
        if (requestCode == 10 && resultCode == 11) {
            finish();
        }
    }

}
