/*
 * Shows one chat group's details and lets the user change them, keeping the app's own server and
 * the Hyphenate chat SDK in step. Each onResume asks the presenter for the server's group record,
 * which comes back through refreshData. refreshData fills beans, lists and groupMember, sets the
 * member grid and sets up the screen for the user's role. Separately, the SDK's EMGroup is read
 * from the local cache or fetched on a worker thread and handed to initAll through mhandler. Taps
 * either change state directly or open picker screens whose results return to onActivityResult,
 * keyed by request codes 188, 20, 30, 40, 400 and 50. The group field is replaced from worker
 * threads and read on the main thread.
 */
package com.dorromex.lapu.ui.main.contact;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.chatuidemo.im_message_vo.message_sender.GroupSystemSender;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupPickContactsActivity;
import com.hyphenate.chatuidemo.ui.GroupPickDeleteContactsActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSharedUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.adapter.GroupDetailAdapter;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.MdrBean;
import com.dorromex.lapu.ui.main.contact.contract.GroupDetailContract;
import com.dorromex.lapu.ui.main.contact.presenter.GroupDetailPresenter;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.ui.main.new_1.ChatRecordActivity;
import com.dorromex.lapu.ui.main.new_1.GroupNickNameActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.PreferencesUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.MyGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群详情
 */
public class GroupDetailActivity extends BaseActivity implements GroupDetailContract.View {
    private static int IMAGE_PICKER = 1;
    /**
     * Created in processLogic. onResume dereferences it, so processLogic must run before the first
     * resume.
     */
    GroupDetailContract.Presenter mPresenter;
    /**
     * Read from the intent extra "groupId" and read again in every onResume. The same value is the
     * Hyphenate group ID and the group_emchat_id sent to the app server.
     */
    String groupId;
    @BindView(R.id.mGridView)
    MyGridView mGridView;
    @BindView(R.id.iv_group_head)
    RoundedImageView ivGroupHead;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.ll_group_head)
    LinearLayout llGroupHead;
    @BindView(R.id.ll_permissions)
    LinearLayout llPermissions;
    @BindView(R.id.tv_permissions)
    TextView tvPermissions;
    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.pingbi_message)
    EaseSwitchButton pingbi_message;
    @BindView(R.id.mswitch)
    EaseSwitchButton mswitch;
    @BindView(R.id.tv_announcement)
    TextView tvAnnouncement;
    @BindView(R.id.rl_notice)
    LinearLayout rlNotice;
    @BindView(R.id.ll_name)
    LinearLayout ll_name;
    /**
     * The SDK's view of the group. It stays null until the local cache or a server fetch supplies
     * it. refreshGroupInfo, changeGroupImg and the rename flow reassign it from worker threads,
     * while initAll and the click handlers read it on the main thread.
     */
    EMGroup group;
    @BindView(R.id.btn_create)
    Button btnCreate;
    @BindView(R.id.tv_11)
    TextView tv_11;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.tv_manage)
    TextView TvManage;
    @BindView(R.id.iv_1)
    ImageView iv_1;
    @BindView(R.id.iv_2)
    ImageView iv_2;
    @BindView(R.id.iv_3)
    ImageView iv_3;
    @BindView(R.id.tv_look)
    TextView tvLoogk;
    @BindView(R.id.iv_jinyan)
    ImageView iv_jinyan;
    @BindView(R.id.rl_jinyan)
    RelativeLayout rl_jinyan;
    /**
     * Read from the intent with -1 as the default. groupQuitSrcceed passes it to EaseCommonUtils
     * to choose the conversation type for toChatUsername.
     */
    private int chatType;
    /**
     * Member avatar list from the latest refreshData. It is the same list object as
     * beans.getHead_sculpture(), so a grid position indexes both in the same way.
     */
    private List<AddGroupBean.HeadSculptureBean> lists;
    /**
     * Null until the first refreshData; the click handlers that read it do nothing until then.
     */
    AddGroupBean beans;
    private String toChatUsername;
    /**
     * Rebuilt and reattached to the grid on every refreshData. The role branches then set its mode
     * with setIntex.
     */
    private GroupDetailAdapter adapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    View imgBack;
    /**
     * Hyphenate user names of current members. refreshData creates it, and afterGetAllMembers
     * clears it in place and refills it. That method therefore needs a refreshData that saw a
     * non-null member list to have run first.
     */
    private List<String> groupMember;
    /**
     * Parsed from the data array of the notification-block response. The same raw JSON text is
     * also stored in preferences under "mdrBeanList".
     */
    List<MdrBean> mdrBeanList;

    // 从服务器取回群信息后：群不存在则关闭页面，否则初始化
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is only messaged after getGroupFromServer returns without throwing. A
            // null result closes the screen. If the call throws, no message is sent, so initAll
            // does not run on that path.
            if (group == null) {
                finish();
                return;
            }
            initAll();
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
    }

    /**
     * Order matters here. The presenter and groupId are set first, and the cached SDK group is
     * tried next. Only a cache miss costs a network round trip, and that path runs initAll later,
     * on the handler.
     */
    @Override
    protected void processLogic() {
        mPresenter = new GroupDetailPresenter(this, this);
        groupId = getIntent().getStringExtra("groupId");
        // getGroup reads the SDK's local cache without a network call. It can return null when the
        // group was never loaded on this device.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        if(group == null){
            refreshGroupInfo();
        }else{
            initAll();
        }
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        chatType = getIntent().getIntExtra("chatType", -1);
        // Grid positions map to three actions. The grid shows at most 46 members; positions below
        // that are members, the next one starts the add-member flow, and any later position opens
        // the delete picker under request code 30. lists must already be set by refreshData before
        // a tap.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            int shown = Math.min(lists.size(), 46);
            if (position < shown) {
                // Opening a member's profile is allowed when the current user is the SDK owner,
                // appears in the admin list, or the server record has is_protect equal to "1". For
                // example, a plain member viewing a group whose is_protect is "0" gets the privacy
                // toast and no screen opens.
                boolean yes = false;
                if(group.getOwner().equals(DemoHelper.getInstance().getCurrentUsernName())){
                    yes = true;
                }
                for(int i = 0;i<group.getAdminList().size();i++){
                    if(group.getAdminList().get(i).equals(DemoHelper.getInstance().getCurrentUsernName())){
                        yes = true;
                    }
                }
                if(beans.getIs_protect().equals("1")){
                    yes = true;
                }
                if (yes){
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    // The position indexes the member list directly. This is valid because lists
                    // is beans' own avatar list and the grid adapter is built from it.
                    intent.putExtra("user_emchat_name", beans.getHead_sculpture().get(position).getUser_emchat_name());
                    intent.putExtra("type", "1");
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("qunliao","从群聊来");
                    startActivity(intent);
                }else{
                    ToastUtil.showToast("已开启群成员隐私保护");
                }
            }else if(position == shown){
                // Requests the member list. When the presenter answers through afterGetAllMembers,
                // the contact picker opens under request code 20.
                mPresenter.getGroupMemberList(groupId,"");
            } else {
                Intent intent = new Intent(this, GroupPickDeleteContactsActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 30);
            }
        });
    }

    /**
     * getGroupFromServer is a blocking SDK call that throws HyphenateException, so it runs on a
     * new thread. The result reaches the main thread through mhandler, which does not inspect the
     * message code. It is called from processLogic on a cache miss and from every refreshData, so
     * each server refresh also reruns initAll.
     */
    private void refreshGroupInfo(){
        new Thread(() -> {
            try {
                group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                mhandler.sendEmptyMessage(0x111);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Syncs the message-block switch with the SDK group's isMsgBlocked flag and attaches both
     * switch listeners. Rerunning it replaces the earlier listeners rather than adding more,
     * because setOnClickListener holds one listener per view.
     */
    public void initAll() {
        if (group.isMsgBlocked()) {
            pingbi_message.openSwitch();
        } else {
            pingbi_message.closeSwitch();
        }
        pingbi_message.setOnClickListener(v -> {
            // The owner is compared by SDK user name. Owners only get a toast, and the block
            // request is never sent for them.
            if(group.getOwner().equals(DemoHelper.getInstance().getCurrentUsernName())){
                ToastUtil.showToast("群主无法开启该功能");
            }else{
                toggleBlockGroup();
            }
        });

        mswitch.setOnClickListener(v -> toggleBlockMdr());
    }

    /**
     * Sends the group-notification block request, choosing the type from the switch's state before
     * the tap. An open switch sends type 0 and turns the local message ring on; a closed switch
     * sends type 1 and turns it off. The switch itself flips only after the server answers with
     * status 1. For example, with the switch open, a tap sends type 0, and a success response
     * closes the switch and stores the returned list. Nothing is sent while beans is null, because
     * the request needs its group_emchat_id.
     */
    private void toggleBlockMdr() {
        if (beans == null) {
            return;
        }
        progressDialog.show();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("group_emchat_id", beans.getGroup_emchat_id());
        if (mswitch.isSwitchOpen()) {
            EaseSharedUtils.setEnableMsgRing(this, EMClient.getInstance().getCurrentUser(), groupId, true);
            httpParams.put("type", 0);
        } else {
            EaseSharedUtils.setEnableMsgRing(this, EMClient.getInstance().getCurrentUser(), groupId,  false);
            httpParams.put("type", 1);
        }
        progressDialog.show();
        OkGoRequest.post(UrlUtils.blockedGroupNotifications, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt returns 0 when "status" is missing, so a body without it takes the
                    // failure branch and shows the "info" text.
                    if (jsonObject.optInt("status") == 1) {
                        if (mswitch.isSwitchOpen()) {
                            mswitch.closeSwitch();
                            String data = jsonObject.optString("data");
                            mdrBeanList = JSON.parseArray(data, MdrBean.class);
                        } else {
                            mswitch.openSwitch();
                            String data = jsonObject.optString("data");
                            mdrBeanList = JSON.parseArray(data, MdrBean.class);
                        }
                        Log.e("mdrBeanList", mdrBeanList.size() + "");
                        PreferencesUtils.putString(getApplicationContext(), "mdrBeanList", jsonObject.optString("data"));
                    }else{
                        ToastUtils.showShort(jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A transport error only dismisses the dialog. The switch keeps its old position.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Blocks or unblocks group messages through the SDK, based on the switch's current state. Both
     * SDK calls block, so each runs on its own thread and hops back with runOnUiThread to touch
     * views. The switch flips only when the call succeeds. Either way the progress dialog is
     * dismissed, and a failure shows a toast.
     */
    private void toggleBlockGroup() {
        progressDialog.show();
        if (pingbi_message.isSwitchOpen()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pingbi_message.closeSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.showToast(R.string.remove_group_of);
                            }
                        });
                    }
                }
            }).start();
        } else {
            // The toast text is resolved on the main thread, before the worker starts. The lambda
            // captures the plain string rather than looking up resources later.
            String groupOfShielding = getResources().getString(R.string.group_of_shielding);
            new Thread(() -> {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                        runOnUiThread(() -> {
                            pingbi_message.openSwitch();
                            progressDialog.dismiss();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            ToastUtil.showToast(groupOfShielding);
                        });
                    }
            }).start();
        }
    }

    /**
     * Reloads the server record on every resume. Edits made in screens launched from here, such as
     * group admin or member lists, therefore appear on return without any result code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtils.register(this);
        groupId = getIntent().getStringExtra("groupId");
        mPresenter.getMineData(groupId);
    }

    /**
     * One handler for every tappable row. The branches that read beans stop when it is still null,
     * so taps before the first refreshData do nothing for those rows.
     */
    @OnClick({R.id.iv_back, R.id.ll_permissions, R.id.ll_nick,R.id.tv_look, R.id.ll_name, R.id.rl_jinyan, R.id.tv_qrcode, R.id.iv_group_head,
            R.id.rl_notice, R.id.btn_create, R.id.tv_clear, R.id.tv_find,R.id.tv_manage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_nick:
                if (beans == null) {
                    break;
                }
                Intent intent1 = new Intent(this,GroupNickNameActivity.class);
                // Stays an empty string when the current user is not in the member list, so the
                // nickname editor then opens blank. Its result returns under request code 400.
                String nick = "";
                for (int i=0;i<beans.getHead_sculpture().size();i++){
                    if(beans.getHead_sculpture().get(i).getUser_emchat_name().equals(AccountUtils.getUser().getUser_emchat_name())){
                        nick = beans.getHead_sculpture().get(i).getNickname();
                        break;
                    }
                }
                intent1.putExtra("nick",nick);
                startActivityForResult(intent1, 400);
                break;
            case R.id.tv_find:
                Intent intent2 = new Intent(this, ChatRecordActivity.class);
                intent2.putExtra("type","group");
                intent2.putExtra("groupId", groupId);
                startActivity(intent2);
                break;
            case R.id.tv_manage:
                if (beans == null) {
                    break;
                }
                Intent intent = new Intent(this, GroupAdminActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupData",beans);
                startActivity(intent);
                break;
            case R.id.tv_look:
                if (beans == null) {
                    break;
                }
                Intent intent6 = new Intent(this, GroupMemberActivityNew.class);
                intent6.putExtra("groupId", groupId);
                intent6.putExtra("isprotect", beans.getIs_protect());
                startActivity(intent6);
                break;
            case R.id.iv_group_head:
                // RxPermissions emits a single true only when all three permissions are granted. A
                // denial of any one shows the settings toast instead of opening the picker.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // maxSelectNum(1) limits the pick to one image even though
                            // selectionMode is set twice. onActivityResult relies on this by
                            // reading index 0. The result returns under request code 188.
                            PictureSelector.create(GroupDetailActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)// 最大图片选择数量
                                    .enableCrop(true)
                                    .isCamera(true)// 是否显示拍照按钮
                                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                    .compress(true)// 是否压缩
                                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                    .imageSpanCount(4)// 每行显示个数
                                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                    .forResult(188);
                        } else {
                            ToastUtils.showShort("权限被禁止，请在权限设置中打开");
                        }

                    }
                });
                break;
            case R.id.ll_name:
                if (beans == null) {
                    break;
                }
                Intent intent3 = new Intent(this, GroupNmaeActivity.class);
                intent3.putExtra("groupName", beans.getGroup_name());
                startActivityForResult(intent3, 40);
                break;
            case R.id.ll_permissions:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The chosen index is sent shifted by one, as the seventh editGroup argument. For
                // example, "仅对好友可见" is index 1 and is sent as "2". The label changes at once and
                // is not rolled back if the request fails.
                String[] items = new String[]{"对所有人可见","仅对好友可见"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvPermissions.setText(items[which]);
                        // editGroup takes positional string fields. Empty strings fill the fields
                        // this call does not change.
                        mPresenter.editGroup(groupId, "", "","", "", "", (which+1)+"","");
                        tvPermissions.setText(items[which]);
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
                 break;
            case R.id.rl_jinyan:
                if (beans == null) {
                    break;
                }
                // Flips the local stopper flag and its icon before contacting the server, using
                // the same mapping as refreshData: "1" shows the closed icon and "2" the open one.
                // jinyanGroup sends only the group and token, so the request carries no on/off
                // value. The next refreshData replaces the local flag with the server's.
                if (beans.getStopper().equals("1")) {
                    iv_jinyan.setImageResource(R.drawable.group_btn_open);
                    beans.setStopper("2");
                    jinyanGroup();
                } else {
                    iv_jinyan.setImageResource(R.drawable.group_btn_close);
                    beans.setStopper("1");
                    jinyanGroup();
                }
                break;
            case R.id.rl_notice:
                Intent intent4 = new Intent(this, GroupNoticeActivity.class);
                // Passes the announcement as currently shown so the editor starts from it. The
                // edited text returns under request code 50.
                intent4.putExtra("context", tvAnnouncement.getText().toString().trim());
                startActivityForResult(intent4, 50);
                break;
            case R.id.tv_clear:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("清空聊天记录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The second argument true tells the SDK to delete the stored
                                // messages as well as the conversation entry.
                                EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.tv_qrcode:
                if (beans == null) {
                    break;
                }
                Intent intent5 = new Intent(this, GroupQrCodeActivity.class);
                intent5.putExtra("url", beans.getGroup_qr_code());
                intent5.putExtra("title", beans.getGroup_name());
                intent5.putExtra("emchat_id",groupId);
                startActivity(intent5);
                break;
            case R.id.btn_create:
                // Ownership is decided by beans' user_emchat_name matching the logged-in user. The
                // owner is offered dissolve and everyone else is offered quit. If beans is still
                // null, the NullPointerException is caught here and the tap does nothing.
                try {
                    String user_emchat = AccountUtils.getUser().getUser_emchat_name();
                    if (beans.getUser_emchat_name().equals(user_emchat)) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        builder1.setTitle("提示").setMessage("解散该群")
                                .setPositiveButton("确定", (dialog1, which) -> mPresenter.groupDissolve(groupId))
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("退出该群")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPresenter.groupQuit(groupId);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }catch (Exception e){}
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs RESULT_OK and its own request code. A cancelled picker falls through
        // every branch and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == RESULT_OK) {
            //图片选择器
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The preview shows the local compressed file at once. On failure a toast shows and
            // group data reloads, which restores the preview from the server.
            GlideUtils.headImage(ivGroupHead, selectList.get(0).getCompressPath());
            // Milliseconds plus a random UUID build the object key, so no two uploads share it.
            // currentTime is captured once, so the uploaded key and the key sent to editGroup match.
            String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
            // The same key is both the upload path and the logo value sent to editGroup. For
            // example, a key of the form photo/1700000000000_<uuid>group.jpg. Both callbacks go
            // through runOnUiThread before touching the presenter or showing toasts.
            OSSOperUtils.newInstance(this)
                    .putObjectMethod("photo/" + currentTime + "group.jpg",
                            selectList.get(0).getCompressPath(), new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    runOnUiThread(() -> {
                                        mPresenter.editGroup(groupId, "photo/" + currentTime + "group.jpg",
                                                "", "", "", "", "","");
                                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                                    });
                                }

                                @Override
                                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                                    runOnUiThread(() -> {
                                        ToastUtils.showShort("群头像上传失败");
                                        mPresenter.getMineData(groupId);
                                    });
                                }
                            });
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            // Members chosen in the picker come back as a Parcelable list under "addmembers".
            // addMembersToGroup uses both their user IDs and their SDK names.
            List<EaseUser> easeUser = data.getExtras().getParcelableArrayList("addmembers");
            addMembersToGroup(easeUser);
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            //修改成员昵称后
            String name = data.getStringExtra("name");
            // The new nickname is shown at once. save then sends it to the server, whose info text
            // is shown as a toast.
            tv_nick.setText(name);
            save(name);
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            // The delete picker returns SDK user names under "deletemembers". romeMembersToGroup
            // joins them into one comma-separated request.
            ArrayList<String> deletemembers = data.getStringArrayListExtra("deletemembers");
            romeMembersToGroup(deletemembers);
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            // Renames in three steps. First the SDK name changes. On success the app server gets
            // the name as the third editGroup argument and the title updates. Finally the fresh
            // SDK group is fetched and its extension JSON is rewritten with the new "nickname".
            EMClient.getInstance().groupManager().asyncChangeGroupName(groupId, name, new EMCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        mPresenter.editGroup(groupId, "", name, "", "", "", "","");
                        tvGroupName.setText(name);
                        EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(2));
                        // The work hops between threads: the blocking fetch runs on a worker, the
                        // extension is read on the main thread, and the blocking update runs on
                        // another worker. Existing extension keys are kept. For example,
                        // {"avatar":"a"} becomes {"avatar":"a","nickname":"New"}. An empty
                        // extension becomes {"nickname":"New"}.
                        new Thread(() -> {
                            try {
                                group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String extension = group.getExtension();
                                        if(!TextUtils.isEmpty(extension)){
                                            try {
                                                JSONObject jsonObject = new JSONObject(extension);
                                                jsonObject.put("nickname",name);
                                                String jsonString = jsonObject.toString();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            EMClient.getInstance().groupManager().updateGroupExtension(groupId, jsonString);
                                                        } catch (HyphenateException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("nickname",name);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String jsonString = jsonObject.toString();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        EMClient.getInstance().groupManager().updateGroupExtension(groupId, jsonString);
                                                    } catch (HyphenateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    });
                }


                @Override
                public void onError(int code, String error) {
                    // A failed SDK rename is only logged. The server record, title and extension
                    // stay unchanged because every later step sits inside onSuccess.
                    Log.e("++++++",error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else if (requestCode == 50 && resultCode == RESULT_OK) {
            //公告广播
            String name = data.getStringExtra("name");
            // Without beans the role is unknown, so the new announcement is dropped before any
            // server, SDK or UI update.
            if (beans == null){
                return;
            }
            // The server endpoint depends on the role. Family "2" uses editGroup with the
            // announcement as the fourth argument, and "1" uses the notice endpoint. Family "0"
            // makes neither call, though refreshData already makes the notice row non-clickable
            // for that role.
            if (beans.getFamily().equals("2")) {
                mPresenter.editGroup(groupId, "", "", name, "", "", "","");
            } else if (beans.getFamily().equals("1")) {
                editGroupNotice(name);
            }
            // Event code 23 carries the announcement text in its redId field to other subscribers.
            EventBusUtils.EventMessage message = new EventBusUtils.EventMessage<>(23);
            message.setRedId(name);
            EventBusUtils.post(message);
            tvAnnouncement.setText(name);
            // Both SDK callbacks dismiss the dialog on the main thread, so it closes whether the
            // announcement update succeeds or fails.
            progressDialog.show();
            EMClient.getInstance().groupManager().asyncUpdateGroupAnnouncement(groupId, name, new EMCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                    });
                }

                @Override
                public void onError(int code, String error) {
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
            // Event 1 is posted right away. It does not wait for the server or SDK announcement
            // calls to finish.
            EventBusUtils.post(new EventBusUtils.EventMessage<>(1));

        }
    }

    //设置群公告
    private void editGroupNotice(String notice) {
        // Sends the announcement to the notice endpoint, used for family "1". The server's info
        // text is shown whatever its content.
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("group_about", notice);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.set_up_group_notice).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(this, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(response.body().getInfo());
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Stores the current user's display nickname in this group on the app server, keyed by group
     * and SDK user name. The server's info text is then shown as a toast.
     */
    private void save(String name) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("group_user_name", name);
        httpParams.put("user_emchat_name", AccountUtils.getUser().getUser_emchat_name());
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.setGroupUserName).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>(this, true) {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(response.body().getInfo());
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Joins the names with commas and no trailing separator. For example, ["a","b","c"] becomes
     * "a,b,c". After the server accepts the request, the screen reloads. If the current user is
     * also the SDK owner, each member is then removed from the SDK group one at a time on a worker
     * thread. A failure toasts and the loop moves on to the next member.
     */
    private void romeMembersToGroup(ArrayList<String> newmembers) {
        String user_emchat_name;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < newmembers.size(); i++) {
            String s = newmembers.get(i);
            if (i != newmembers.size() - 1) {
                sb.append(s + ",");
            } else {
                sb.append(s);
            }
        }
        user_emchat_name = sb.toString();

        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("user_emchat_names", user_emchat_name);
        OkGo.<LazyResponse<Void>>post(UrlUtils.batchDeleteGroupMember)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        mPresenter.getMineData(groupId);
                        if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                            new Thread(() -> {
                                for (String member : newmembers) {
                                    try {
                                        EMClient.getInstance().groupManager().removeUserFromGroup(groupId, member);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                        runOnUiThread(() -> ToastUtils.showShort("移除群成员失败"));
                                    }
                                }
                            }).start();
                        }
                        ToastUtils.showShort(response.body().getInfo());
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends app user IDs joined by commas. The comma is added only once sb is non-empty, so two
     * users give "12,34". On success the screen reloads and an invite system message goes out with
     * the SDK names and user IDs in matching order.
     */
    private void addMembersToGroup(List<EaseUser> easeUsers) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        String[] ids = new String[easeUsers.size()];
        for (int i = 0; i < easeUsers.size(); i++) {
            ids[i] = easeUsers.get(i).getUser_id();
        }
        StringBuilder sb = new StringBuilder();
        for (String member : ids) {
            if(sb.length() != 0){
                sb.append(",");
            }
            sb.append(member);
        }
        httpParams.put("ids", sb.toString());
        OkGo.<LazyResponse<Void>>post(UrlUtils.inviteFriends)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<Void>> response) {
                        super.onSuccess(response);
                        mPresenter.getMineData(groupId);
                        List<String> members = new ArrayList<>();
                        ToastUtils.showShort(response.body().getInfo());
                        List<String> ids = new ArrayList<>();
                        for (EaseUser member : easeUsers) {
                            String user_emchat_name = member.getEMUserName();
                            members.add(member.getUser_id());
                            ids.add(user_emchat_name);
                        }
                        GroupSystemSender.sendGroupInviteSystemInfo(ids, groupId,members);
                    }

                    @Override
                    public void onError(Response<LazyResponse<Void>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 群详情数据回调
     *
     * @param data
     */
    @Override
    public void refreshData(AddGroupBean data) {
        // Starts the SDK refresh even when data is null, so initAll reruns on every server
        // callback. Any exception while filling the views is caught and printed. Views set before
        // the failing field keep their new values and the rest keep their old ones.
        refreshGroupInfo();
        beans = data;
        if (beans == null){
            return;
        }
        try {
            // "1" shows the closed icon. Any other value shows the open one, the same mapping the
            // rl_jinyan tap uses when it flips the flag.
            if(beans.getStopper().equals("1")){
                iv_jinyan.setImageResource(R.drawable.group_btn_close);
            }else{
                iv_jinyan.setImageResource(R.drawable.group_btn_open);
            }
            // Caches the name and logo through DemoHelper and posts event 3, before any view is
            // touched.
            DemoHelper.saveGroupSingleInfo(groupId,beans.getGroup_name(),beans.getGroup_logo());
            EventBusUtils.post(new EventBusUtils.EventMessage<>(3));
            GlideUtils.loadImage(ivGroupHead, beans.getGroup_logo());
            tvGroupName.setText(beans.getGroup_name());
            tvAnnouncement.setText(beans.getGroup_about());
            lists = beans.getHead_sculpture();
            if (lists != null) {
                // The title combines the name and the server's member count, not the list size.
                // For example, "Team(12)".
                tvTitle.setText(beans.getGroup_name() + "(" + data.getMember_count() + ")");
                if (beans != null) {
                    String groupName = beans.getGroup_name();
                    tvTitle.setText(groupName + "(" + data.getMember_count() + ")");
                }
                groupMember = new ArrayList<>();
                // Rebuilds groupMember from the server list and, in the same pass, finds the
                // current user's row to show their group nickname.
                for (AddGroupBean.HeadSculptureBean bean:lists){
                    groupMember.add(bean.getUser_emchat_name());
                    if(bean.getUser_emchat_name().equals(AccountUtils.getUser().getUser_emchat_name())){
                        tv_nick.setText(bean.getNickname());
                    }
                }
                adapter = new GroupDetailAdapter(this, lists);
                mGridView.setAdapter(adapter);
                if (lists.size() < 46) {
                    tvLoogk.setVisibility(View.VISIBLE);
                } else {
                    tvLoogk.setVisibility(View.VISIBLE);
                }
            }
            String is_block = beans.getIs_block();
            // "0" means notifications are not blocked: the switch closes and the local ring is
            // enabled. Any other value opens the switch and disables the ring. This is the same
            // pairing toggleBlockMdr writes.
            if (is_block.equals("0")) {
                mswitch.closeSwitch();
                EaseSharedUtils.setEnableMsgRing(this, EMClient.getInstance().getCurrentUser(), groupId,  true);
            } else {
                mswitch.openSwitch();
                EaseSharedUtils.setEnableMsgRing(this, EMClient.getInstance().getCurrentUser(), groupId, false);
            }
            // Family codes select the layout: "2" is owner, "1" admin and "0" ordinary member.
            // Calling setClickable(false) after ButterKnife has attached click listeners keeps
            // touch taps on those views from reaching onViewClicked. For members, the adapter mode
            // depends on is_invite being "1".
            if (beans.getFamily().equals("2")) {
                //群主
                btnCreate.setText("解散该群");
                adapter.setIntex(2);
                adapter.notifyDataSetChanged();
                iv_1.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                rl_jinyan.setVisibility(View.VISIBLE);
                TvManage.setVisibility(View.VISIBLE);
            } else if (beans.getFamily().equals("1")) {
                //管理员
                TvManage.setVisibility(View.GONE);
                adapter.setIntex(2);
                iv_2.setVisibility(View.VISIBLE);
                rl_jinyan.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                ivGroupHead.setClickable(false);
                ll_name.setClickable(false);
                llPermissions.setClickable(false);
                btnCreate.setText("删除并退出");
            } else if (beans.getFamily().equals("0")) {
                //普通用户
                TvManage.setVisibility(View.GONE);
                if (beans.getIs_invite().equals("1")){
                    adapter.setIntex(0);
                }else {
                    adapter.setIntex(1);
                }
                adapter.notifyDataSetChanged();
                ivGroupHead.setClickable(false);
                ll_name.setClickable(false);
                llPermissions.setClickable(false);
                rlNotice.setClickable(false);
                btnCreate.setText("删除并退出");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onResume.
        EventBusUtils.unregister(this);
    }

    /**
     * 退群成功
     */
    @Override
    public void groupQuitSrcceed() {
        // getConversation is called with create true, so a conversation object is returned even if
        // none was stored. Its ID is read before deleteConversation runs and is then reused to
        // clear invite messages and ding records. Result code 30 tells the caller the user left.
        EventBusUtils.post(new EventBusUtils.EventMessage<>(8));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
        inviteMessgeDao.deleteMessage(conversation.conversationId());
        //删除消息提醒
        EaseDingMessageHelper.get().delete(conversation);
        setResult(30);
        finish();
    }

    /**
     * 删除群成功
     */
    @Override
    public void groupDissolve() {
        // Closes this screen and any open ChatActivity as well, so the user is not left inside the
        // dissolved group's chat.
        finish();
        ActivityUtils.finishActivity(ChatActivity.class);
    }

    /**
     * 群头像设置成功
     */
    @Override
    public void changeGroupImg(String logoUrl) {
        //修改群组头像
        new Thread(() -> {
            // Merges the new logo URL into the SDK group's extension JSON under "avatar" and keeps
            // other keys. For example, {"nickname":"T"} becomes {"nickname":"T","avatar":"<url>"}.
            // The fetch and the update both block, so each runs off the main thread. Event 1 is
            // posted only in the non-empty-extension branch.
            try {
                group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                String extension = group.getExtension();
                if(TextUtils.isEmpty(extension)){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("avatar",logoUrl);
                    String jsonString = jsonObject.toString();
                    new Thread(() -> {
                        try {
                            EMClient.getInstance().groupManager().updateGroupExtension(groupId, jsonString);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                else{
                    JSONObject jsonObject = new JSONObject(extension);
                    jsonObject.put("avatar",logoUrl);
                    String jsonString = jsonObject.toString();
                    new Thread(() -> {
                        try {
                            EMClient.getInstance().groupManager().updateGroupExtension(groupId, jsonString);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }).start();
                    EventBusUtils.post(new EventBusUtils.EventMessage<Integer>(1));
                }
            } catch (HyphenateException | JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void showNewfriendData(List<ContactFriendBean> data) {
    }

    /**
     * 跳转到选择人员页面
     */
    @Override
    public void afterGetAllMembers(List<EaseUser> group_member) {
        // Replaces the member names with the full list from the presenter. It passes them to the
        // picker under "group_member", and the picker's choice returns under request code 20.
        groupMember.clear();
        for (EaseUser easeUser : group_member){
            groupMember.add(easeUser.getUser_emchat_name());
        }
        Intent intent = new Intent(this, GroupPickContactsActivity.class);
        intent.putExtra("type", "addMembersToGroup");
        intent.putExtra("groupId", groupId);
        intent.putExtra("group_member", (Serializable) groupMember);
        startActivityForResult(intent, 20);
    }

    /**
     * Posts only the group ID and token to the gag endpoint and shows the server's info text as a
     * toast. The caller has already changed the local flag and icon.
     */
    public void jinyanGroup() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<Void>>post(UrlUtils.totalGag).params(httpParams).execute(new JsonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(Response<LazyResponse<Void>> response) {
                super.onSuccess(response);
                ToastUtil.showToast(response.body().getInfo());
            }

            @Override
            public void onError(Response<LazyResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        // Event code 1 is matched but does nothing, and other codes fall through unhandled.
        switch (messageEvent.getCode()) {
            case 1:
                break;
        }
    }


    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }
}
