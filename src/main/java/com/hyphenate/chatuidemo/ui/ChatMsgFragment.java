/*
 * Drives one chat screen built on MyEaseChatFragment and registered as its own helper, so the
 * superclass calls back here for message attributes, row presenters, avatar and bubble taps and
 * extend-menu items. For group chats it pulls group info from the server to choose between the
 * input bar and layout_jinyan, set the title, and cache the group name and logo as JSON.
 * Red-packet and transfer bubbles lead to dialogs and server posts whose replies rewrite message
 * attributes and save or send follow-up messages. Bus events posted elsewhere trigger sends, list
 * refreshes and closing the screen.
 */
package com.hyphenate.chatuidemo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.domain.RobotUser;
import com.hyphenate.chatuidemo.utils.SoftKeyBroadManager;
import com.hyphenate.chatuidemo.widget.ChatRowConferenceInvitePresenter;
import com.hyphenate.chatuidemo.widget.ChatRowLivePresenter;
import com.hyphenate.chatuidemo.widget.EaseChatRecallPresenter;
import com.hyphenate.chatuidemo.widget.EaseChatVoiceCallPresenter;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseDingMsgSendActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MyFileUtil;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.ServiceUtils;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.CollectEmoticonBean;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.ContactListActivity;
import com.dorromex.lapu.ui.main.contact.GroupDetailActivity;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.ui.main.contact.chatrow.EaseChatAccountPresenter;
import com.dorromex.lapu.ui.main.contact.chatrow.EaseChatIsDeletePresenter;
import com.dorromex.lapu.ui.main.contact.chatrow.EaseChatMingpianPresenter;
import com.dorromex.lapu.ui.main.contact.chatrow.EaseChatRedPresenter;
import com.dorromex.lapu.ui.main.contact.chatrow.EaseChatRedRecivePresenter;
import com.dorromex.lapu.ui.main.contact.red.RedActivity;
import com.dorromex.lapu.ui.main.contact.red.RedInfoActivity;
import com.dorromex.lapu.ui.main.contact.red.RedSpecialActivity;
import com.dorromex.lapu.ui.main.dialog.DialogUtils;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.ui.main.message.PickUserActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.message.chatfragment.MyEaseChatFragment;
import com.dorromex.lapu.ui.main.new_1.TransferAccountActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.CollectEmojiconUtil;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ListScrollUtils;
import com.dorromex.lapu.util.MyEmojiconUtil;
import com.dorromex.lapu.util.RSAUtils;
import com.dorromex.lapu.util.URLMatcher;
import com.dorromex.lapu.util.utilcode.FileUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.dialog.ClickHeadDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as chatType, toChatUsername, conversation, group, inputMenu, messageList and
 * titleBar come from the superclass, and this class assigns conversation and group again in
 * onEvent. chatType 2 is the group case here: it looks up an EMGroup and marks command messages as
 * GroupChat. chatType 3 opens ChatRoomDetailsActivity.
 */
public class ChatMsgFragment extends MyEaseChatFragment implements MyEaseChatFragment.EaseChatFragmentHelper {

    //define some final int to send custom message
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    /**
     * These row types come back from CustomChatRowProvider.getCustomChatRowType. The card rows
     * reuse REQUEST_CODE_MINGPIAN_SEND and _RECV (7 and 8), and transfers use the literals 14 and
     * 15, so every number from 1 to 15 is already a row type and 0 is left for ordinary messages.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_CONFERENCE_INVITE = 5;
    private static final int MESSAGE_TYPE_LIVE_INVITE = 6;
    private static final int MESSAGE_TYPE_RECALL = 9;
    private static final int MESSAGE_TYPE_SEND_RED_PACKET = 11;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET = 10;
    private static final int MESSAGE_TYPE_SEND_RED_PACKET_ACK = 13;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET_ACK = 12;
    /**
     * getCustomChatRowType returns the transfer rows as the plain literals 14 and 15, which match
     * these two constants only by value.
     */
    private static final int MESSAGE_TYPE_SEND_ACCOUNT_PACKET_ACK = 15;
    private static final int MESSAGE_TYPE_RECV_ACCOUNT_PACKET_ACK = 14;
    /**
     * Public request code for the @-member picker. Its value 15 only has to differ from the other
     * request codes checked in onActivityResult, not from the row types above.
     */
    public static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_MINGPIAN = 0x201;
    private static final int REQUEST_CODE_MINGREWARD = 0x202;
    /**
     * Used only as row-type values for action_contact_mingpian messages in getCustomChatRowType,
     * never passed to startActivityForResult.
     */
    private static final int REQUEST_CODE_MINGPIAN_SEND = 7;
    private static final int REQUEST_CODE_MINGPIAN_RECV = 8;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    /**
     * ContextMenuActivity returns the chosen action as its resultCode, so onActivityResult
     * switches on resultCode for this request whether or not it is RESULT_OK.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    /**
     * RedActivity is started with this code. The red-packet message itself is built in onEvent
     * when bus code 19 arrives, not in onActivityResult.
     */
    private static final int REQUEST_CODE_RED = 19;

    /**
     * True only for chatType 1 when the peer username is a key of the robot map.
     * onSetMessageAttributes copies it onto messages.
     */
    private boolean isRobot;
    /**
     * Created once in setUpView. The userName it holds, set through setData on an avatar long
     * press, is what the sendRed and at callbacks act on.
     */
    private ClickHeadDialog clickHeadDialog;
    /**
     * Copied from the group info reply. onAvatarClick lets any member open a profile when this
     * equals "1"; otherwise only the owner and admins can.
     */
    private String is_protect;
    /**
     * The server member count as text. It is null until a group info reply arrives, then shown in
     * the title and passed to RedActivity as MemBerCount.
     */
    private String member_count;


    /**
     * Requested before ImageGridActivity opens from extend item 2. Inside case 6 of
     * onActivityResult, a local two-entry storage array with the same name hides this one.
     */
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void sendBigExpressionMessage(String name, String identityCode) {
        super.sendBigExpressionMessage(name, identityCode);
    }

    /**
     * Message roaming is switched on only when the model enables it and chatType is not 3. The
     * four-argument overload further down just forwards to the superclass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState,
                DemoHelper.getInstance().getModel().isMsgRoaming() && (chatType != 3));
    }

    /**
     * Reads the typing-indicator setting from the model on every call.
     */
    @Override
    protected boolean turnOnTyping() {
        return DemoHelper.getInstance().getModel().isShowMsgTyping();
    }


    /**
     * The helper and isRobot are set before super.setUpView. The keyboard listener, back handler,
     * emoji groups, @ watcher and avatar dialog are attached after it, and they use titleBar,
     * inputMenu, listView and messageList.
     */
    @Override
    protected void setUpView() {
        titleBar.setLeftImageResource(R.mipmap.icon_back);
        setChatFragmentHelper(this);
        if (chatType == 1) {
            Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobot = true;
            }

        }

        super.setUpView();

        SoftKeyBroadManager.OnSoftKeyBoardChangeListener softKeyboardStateListener = new SoftKeyBroadManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Both calls halt any fling in progress so that it cannot carry the list away
                // after scrollToLastMessage. This keeps the newest message in view above the
                // keyboard.
                ListScrollUtils.stop(listView);
                messageList.getListView().smoothScrollBy(0, 0);

                messageList.scrollToLastMessage();
            }

            @Override
            public void keyBoardHide(int height) {
            }
        };

        SoftKeyBroadManager softKeyBroadManager = new SoftKeyBroadManager(getActivity());
        softKeyBroadManager.setOnSoftKeyBoardChangeListener(softKeyboardStateListener);

        titleBar.setLeftLayoutClickListener(v -> {
            // 当前是唯一的页面时先打开主页
            if (EasyUtils.isSingleActivity(getActivity())) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            onBackPressed();
        });

        // The panel gets the collected-emoji group first, when CollectEmojiconUtil returns one,
        // then every custom group from MyEmojiconUtil; a null or empty result adds nothing. The
        // same list is built again in case 5 of onActivityResult, in getCollectEmjion and in
        // updateCollectEmojion, so a change to the order belongs in all four places.
        List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities=new ArrayList<>();
        EaseEmojiconGroupEntity entity = CollectEmojiconUtil.createData();
        if (entity!=null){
            EaseEmojiconGroupEntities.add(entity);
        }
        List<EaseEmojiconGroupEntity> myEomojionGroupEntities = MyEmojiconUtil.createData();
        if (myEomojionGroupEntities!=null&&myEomojionGroupEntities.size()>0){
            EaseEmojiconGroupEntities.addAll(myEomojionGroupEntities);
        }
        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EaseEmojiconGroupEntities);


        if (chatType==2){
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted at start. Typing '@'
                    // after "hi " (start 3) opens the member picker, while pasting "@bob" (count
                    // 4) or deleting text does not. The pick comes back under
                    // REQUEST_CODE_SELECT_AT_USER.
                    if(count == 1 && "@".equals(String.valueOf(s.charAt(start)))){
                        startActivityForResult(new Intent(getActivity(), PickUserActivity.class).putExtra("groupId",toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        clickHeadDialog=new ClickHeadDialog(getActivity());
        // sendRed looks the tapped member up on the server, then opens the special red-packet
        // screen for them. at inserts a mention of that member. Both dismiss the dialog first.
        clickHeadDialog.setListener(new ClickHeadDialog.OnCheckListener() {
            @Override
            public void sendRed() {
                clickHeadDialog.dismiss();
                getUserInfoFromServer(clickHeadDialog.userName);
            }

            @Override
            public void at() {
                clickHeadDialog.dismiss();
                inputAtUsername(clickHeadDialog.userName);
            }
        });
    }

    /**
     * Sends the token and the member's chat username. On success, the reply's user id and nickname
     * go with the current group id to RedSpecialActivity. Failures are left to the JsonCallback
     * base handling.
     */
    public void getUserInfoFromServer(String username) {
        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("user_emchat_name",username);

        OkGo.<LazyResponse<FriendInfobean>>post(UrlUtils.userInfo1)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<FriendInfobean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<FriendInfobean>> response) {
                        super.onSuccess(response);
                        FriendInfobean bean=response.body().getResult();
                        RedSpecialActivity.enter(getActivity(),toChatUsername,bean.getUser_id(),bean.getNickname());
                    }

                    @Override
                    public void onError(Response<LazyResponse<FriendInfobean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Same request and reply handling as refreshGroupInfo, differing only in the false passed as
     * the second JsonCallback argument; it runs on bus code 1000006. Single chats return at once
     * because they have no group record to fetch.
     */
    private void refreshGroupNoShow(){
        EMConversation.EMConversationType conversationType = conversation.getType();
        if (conversationType == EMConversation.EMConversationType.Chat) {
            return;
        }

        HttpParams httpParam = new HttpParams();
        httpParam.put("group_emchat_id", "" + toChatUsername);
        httpParam.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<AddGroupBean>>post(UrlUtils.get_group_info)
                .params(httpParam)
                .execute(new JsonCallback<LazyResponse<AddGroupBean>>(getActivity(),false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<AddGroupBean>> response) {
                        super.onSuccess(response);
                        AddGroupBean group = response.body().getResult();
                        // The input bar shows when stopper is "1", or otherwise when family is "1"
                        // or "2". Any other combination hides it and shows layout_jinyan. Example:
                        // stopper "0" with family "3" hides the input bar.
                        if (group.getStopper().equals("1")) {
                            inputMenu.setVisibility(View.VISIBLE);
                            layout_jinyan.setVisibility(View.GONE);
                        } else if (group.getFamily().equals("1") || group.getFamily().equals("2")) {
                            inputMenu.setVisibility(View.VISIBLE);
                            layout_jinyan.setVisibility(View.GONE);
                        } else {
                            inputMenu.setVisibility(View.GONE);
                            layout_jinyan.setVisibility(View.VISIBLE);
                        }

                        member_count = String.valueOf(group.getMember_count());
                        if (group != null) {
                            group.getGroup_name();
                            // The title is the name followed by the count in parentheses, e.g.
                            // group "Team" with 12 members gives "Team(12)".
                            titleBar.setTitle(group.getGroup_name() + "(" + member_count + ")");
                        }

                        // Scans the member list for the logged-in user's chat username and takes
                        // that entry's nickname as groupNick. If no entry matches, groupNick keeps
                        // its previous value.
                        for (int i = 0; i < group.getHead_sculpture().size(); i++) {
                            if (group.getHead_sculpture().get(i).getUser_emchat_name().equals(AccountUtils.getUser().getUser_emchat_name())) {
                                groupNick = group.getHead_sculpture().get(i).getNickname();
                                break;
                            }
                        }

                        String group_name=group.getGroup_name();
                        String group_logo = group.getGroup_logo();
                        is_protect =group.getIs_protect();
                        // The cache is one JSON object keyed by group id, each value holding
                        // CACHGROUPAVATAR and CACHGROUPNAME. With no cache, a new object holding
                        // just this group is saved; an existing entry gets both fields
                        // overwritten; a missing entry is added beside the others. Example: cached
                        // {"g1":{...}} opened as g2 saves {"g1":{...},"g2":{...}}. A JSONException
                        // is only printed, after the UI changes above are already applied.
                        try {
                            JSONObject groupsInfoJson = DemoHelper.getUserConnectGroupJson();
                            if (groupsInfoJson == null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("CACHGROUPAVATAR", group_logo);
                                jsonObject.put("CACHGROUPNAME",  group_name);
                                JSONObject groupJson = new JSONObject();

                                groupJson.put(toChatUsername, jsonObject);
                                DemoHelper.saveContactGroup(groupJson.toString());
                            } else {
                                if (groupsInfoJson.has(toChatUsername)) {
                                    JSONObject gorupInfoJson = groupsInfoJson.getJSONObject(toChatUsername);
                                    gorupInfoJson.put("CACHGROUPAVATAR", group_logo);
                                    gorupInfoJson.put("CACHGROUPNAME", group_name);
                                    DemoHelper.saveContactGroup(groupsInfoJson.toString());
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("CACHGROUPAVATAR", group_logo);
                                    jsonObject.put("CACHGROUPNAME", group_name);
                                    groupsInfoJson.put(toChatUsername, jsonObject);
                                    DemoHelper.saveContactGroup(groupsInfoJson.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<AddGroupBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Runs from onResume and on bus code 1, so every resume reloads the group name, count and
     * input state. The reply is handled exactly as in refreshGroupNoShow, with true as the second
     * JsonCallback argument.
     */
    private void refreshGroupInfo() {


        EMConversation.EMConversationType conversationType = conversation.getType();
        if (conversationType == EMConversation.EMConversationType.Chat) {
            return;
        }


        HttpParams httpParam = new HttpParams();
        httpParam.put("group_emchat_id", "" + toChatUsername);
        httpParam.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<AddGroupBean>>post(UrlUtils.get_group_info)
                .params(httpParam)
                .execute(new JsonCallback<LazyResponse<AddGroupBean>>(getActivity(),true) {
                    @Override
                    public void onSuccess(Response<LazyResponse<AddGroupBean>> response) {
                        super.onSuccess(response);
                        AddGroupBean group = response.body().getResult();
                        if (group.getStopper().equals("1")) {
                            inputMenu.setVisibility(View.VISIBLE);
                            layout_jinyan.setVisibility(View.GONE);
                        } else if (group.getFamily().equals("1") || group.getFamily().equals("2")) {
                            inputMenu.setVisibility(View.VISIBLE);
                            layout_jinyan.setVisibility(View.GONE);
                        } else {
                            inputMenu.setVisibility(View.GONE);
                            layout_jinyan.setVisibility(View.VISIBLE);
                        }

                        member_count = String.valueOf(group.getMember_count());
                        if (group != null) {
                            group.getGroup_name();
                            titleBar.setTitle(group.getGroup_name() + "(" + member_count + ")");
                        }

                        for (int i = 0; i < group.getHead_sculpture().size(); i++) {
                            if (group.getHead_sculpture().get(i).getUser_emchat_name().equals(AccountUtils.getUser().getUser_emchat_name())) {
                                groupNick = group.getHead_sculpture().get(i).getNickname();
                                break;
                            }
                        }

                        String group_name=group.getGroup_name();
                        String group_logo = group.getGroup_logo();
                        is_protect =group.getIs_protect();
                        try {
                            JSONObject groupsInfoJson = DemoHelper.getUserConnectGroupJson();
                            if (groupsInfoJson == null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("CACHGROUPAVATAR", group_logo);
                                jsonObject.put("CACHGROUPNAME",  group_name);
                                JSONObject groupJson = new JSONObject();

                                groupJson.put(toChatUsername, jsonObject);
                                DemoHelper.saveContactGroup(groupJson.toString());
                            } else {
                                if (groupsInfoJson.has(toChatUsername)) {
                                    JSONObject gorupInfoJson = groupsInfoJson.getJSONObject(toChatUsername);
                                    gorupInfoJson.put("CACHGROUPAVATAR", group_logo);
                                    gorupInfoJson.put("CACHGROUPNAME", group_name);
                                    DemoHelper.saveContactGroup(groupsInfoJson.toString());
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("CACHGROUPAVATAR", group_logo);
                                    jsonObject.put("CACHGROUPNAME", group_name);
                                    groupsInfoJson.put(toChatUsername, jsonObject);
                                    DemoHelper.saveContactGroup(groupsInfoJson.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<AddGroupBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Each resume refreshes the stored user info and, for group chats, reloads the group record.
     */
    @Override
    public void onResume() {
        super.onResume();
        ServiceUtils.updateUserInfo();
        refreshGroupInfo();

        try {

            if (this.chatType == 1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Extra items are added only when is_server is empty. Single chats get video call (14),
     * location (3), person info (18), red packet (17) and transfer (20). Other chats get red
     * packet (17), special red packet (19), person info (18) and location (3).
     * onExtendMenuItemClick dispatches these ids, and 3 falls through to its default branch.
     */
    @Override
    protected void registerExtendMenuItem() {

        super.registerExtendMenuItem();

        if (TextUtils.isEmpty(is_server)) {
            if (chatType == 1) {
                inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.icon_shi_pin_tong_hua, 14, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.icon_wei_zhi, 3, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_person_info, R.drawable.icon_mingpian, 18, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_red_packet, R.drawable.icon_hongbao, 17, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("转账", R.drawable.icon_zhuan_zhang, 20, extendMenuItemClickListener);



            } else {
                inputMenu.registerExtendMenuItem(R.string.attach_red_packet, R.drawable.icon_hongbao, 17, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_special_red_packet, R.drawable.icon_hongbao, 19, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_person_info, R.drawable.icon_mingpian, 18, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.icon_wei_zhi, 3, extendMenuItemClickListener);

            }
        }
    }

    /**
     * Three independent checks run in turn: context-menu actions keyed by resultCode, then
     * RESULT_OK replies for video, file, card and @ picks, then a group-detail reply with
     * resultCode 8.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息

                    // The body text is run through RSAUtils.decrypt before copying, so the
                    // clipboard gets the decrypted text. The cast requires contextMenuMessage to
                    // have a text body.
                    String str=RSAUtils.decrypt(RSAUtils.PRIVATE_KEY,((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,str));
                    break;
                case 2: // 删除消息
                    // Removes the message from the local conversation, redraws the list, then
                    // drops the message's EaseDingMessageHelper record.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;

                case 3:
                case 7: // 转发
                    // Forwarding opens the contact list in mode 1 with the message id. Result
                    // codes 3 and 7 both lead to this screen.
                    Intent intent = new Intent(getActivity(), ContactListActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case 4: // 撤回

                    // The SDK recall and save run on a new thread, and recallMessage goes first.
                    // If it throws a HyphenateException, the local notice is never saved and a
                    // failure toast is posted to the UI thread. The notice takes the original's
                    // time. It carries message_recall, so CustomChatRowProvider draws it with
                    // EaseChatRecallPresenter. It is saved locally with SUCCESS status rather than
                    // sent.
                    new Thread(()->{
                        try {

                            EMMessage msgNotification = EMMessage.createTxtSendMessage(" ", contextMenuMessage.getTo());
                            EMTextMessageBody txtBody = new EMTextMessageBody(getResources().getString(R.string.msg_recall_by_self));
                            msgNotification.addBody(txtBody);
                            msgNotification.setMsgTime(contextMenuMessage.getMsgTime());
                            msgNotification.setLocalTime(contextMenuMessage.getMsgTime());
                            msgNotification.setAttribute("nickname", AccountUtils.getUser().getNickname());
                            msgNotification.setAttribute("from", AccountUtils.getUser().getUser_emchat_name());
                            msgNotification.setAttribute("avatar", AccountUtils.getUser().getUser_logo_thumb());
                            msgNotification.setAttribute("message_recall", true);
                            msgNotification.setAttribute("em_recall", true);
                            msgNotification.setStatus(EMMessage.Status.SUCCESS);
                            EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                            EMClient.getInstance().chatManager().saveMessage(msgNotification);
                            messageList.refresh();

                        }  catch (HyphenateException e1) {
                            e1.printStackTrace();
                            getActivity().runOnUiThread(()->{
                                ToastUtil.showToast("消息撤回失败：已超过2分钟");
                            });
                        }
                    }).start();
                    // Runs right after the thread starts, without waiting for the recall result.
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;
                // Posts em_expression_id as image_url. On success, an empty MMKV cache triggers a
                // full reload through getCollectEmjion. Otherwise the id is appended to the cached
                // list (cached [a, b] becomes [a, b, c]) and the bean is re-encoded. The panel
                // groups are then removed and rebuilt, the lookup provider is reinstalled and
                // setSelect is called. On error, the server's info text is shown when a body
                // exists.
                case 5:
                    // 收藏表情
                    String emojiconId=contextMenuMessage.getStringAttribute("em_expression_id",null);
                        HttpParams httpParams=new HttpParams();
                        httpParams.put("token",AccountUtils.getUserToken());
                        httpParams.put("image_url",emojiconId);
                        OkGoRequest.post(UrlUtils.collectEmjion, this, httpParams, new JsonCallback<LazyResponse<Void>>() {
                            @Override
                            public void onSuccess(Response<LazyResponse<Void>> response) {
                                super.onSuccess(response);
                                ToastUtil.showToast(response.body().getInfo());
                                String CollectEmojiconCachStr = MMKV.defaultMMKV().decodeString("MyCollectEmojiconCach");
                                getActivity().runOnUiThread(()->{
                                    if (TextUtils.isEmpty(CollectEmojiconCachStr)){
                                        getCollectEmjion();
                                    }else{
                                        CollectEmoticonBean collecEmoticon=JSON.parseObject(CollectEmojiconCachStr,CollectEmoticonBean.class);
                                        List<String> collectImgs=collecEmoticon.getEmoticon_url();
                                        collectImgs.add(emojiconId);
                                        collecEmoticon.setEmoticon_url(collectImgs);
                                        MMKV.defaultMMKV().encode("MyCollectEmojiconCach",JSON.toJSONString(collecEmoticon));
                                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).removeEmojiconGroup();
                                        List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities=new ArrayList<>();
                                        EaseEmojiconGroupEntity entity = CollectEmojiconUtil.createData();
                                        if (entity!=null){
                                            EaseEmojiconGroupEntities.add(entity);
                                        }
                                        List<EaseEmojiconGroupEntity> myEomojionGroupEntities = MyEmojiconUtil.createData();
                                        if (myEomojionGroupEntities!=null&&myEomojionGroupEntities.size()>0){
                                            EaseEmojiconGroupEntities.addAll(myEomojionGroupEntities);
                                        }
                                        updateCollectEmojion();
                                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EaseEmojiconGroupEntities);
                                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).setSelect();
                                    }

                                });

                            }

                            @Override
                            public void onError(Response<LazyResponse<Void>> response) {
                                super.onError(response);
                                if (response.body()!=null){
                                    ToastUtils.showShort(response.body().getInfo());
                                }
                            }
                        });


                    break;
                // A video already on disk is copied straight away. Otherwise storage permission is
                // requested, the attachment is downloaded, and the copy runs from the download's
                // onSuccess. Both callbacks dismiss the progress dialog on the UI thread while the
                // fragment still has an activity. The break inside the first if leaves the switch.
                case 6: { // 保存视频

                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    final RxPermissions rxPermissions = new RxPermissions(getActivity());
                    EMVideoMessageBody messageBody = (EMVideoMessageBody) contextMenuMessage.getBody();
                    String localFilePath = messageBody.getLocalUrl();
                    if (localFilePath != null && new File(localFilePath).exists()) {
                        saveVideo(localFilePath);
                        break;
                    }
                    // RxPermissions emits true only when every listed permission is granted;
                    // otherwise a toast reports that saving failed.
                    rxPermissions.request(perms).subscribe(aBoolean -> {
                        if (aBoolean) {
                            // 已经拥有读写外部存储器的权限

                            progressDialog.show();
                            contextMenuMessage.setMessageStatusCallback(new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(() -> progressDialog.dismiss());
                                    }
                                    saveVideo(localFilePath);
                                }

                                @Override
                                public void onError(int code, String error) {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(() -> progressDialog.dismiss());
                                    }
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                            EMClient.getInstance().chatManager().downloadAttachment(contextMenuMessage);
                        } else {
                            ToastUtils.showShort("权限被禁止，保存失败");
                        }
                    });
                    break;
                }

                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the duration under "dur" and the file under "path". A thumbnail
            // is drawn from the video and written as a full-quality JPEG named "thvideo" plus the
            // current millis in the image folder; its path is sent with the video. If no thumbnail
            // can be made, compress throws and the catch shows the failure toast.
            if (requestCode == REQUEST_CODE_SELECT_VIDEO) { //发送视频
                if (data != null) {
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                        ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("视频发送失败");
                    }

                }
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) { //发送选中的文件
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFileByUri(uri);
                    }
                }
            } else if (requestCode == REQUEST_CODE_MINGPIAN) { //名片
                if (data != null) {
                    sendUserInfo(data);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_AT_USER) {
                if (data != null) {
                    String username = data.getStringExtra("username");
                    inputAtUsername(username, false);
                }
            }

        }

        // Checked outside the RESULT_OK block. resultCode 8 from the details screen opens
        // EaseDingMsgSendActivity for this conversation with request code 4.
        if (requestCode == REQUEST_CODE_GROUP_DETAIL && resultCode == 8) {
            EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
            Intent intent = new Intent(getActivity(), EaseDingMsgSendActivity.class);
            intent.putExtra("userId", toChatUsername);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Only when status is 1, replaces the whole cached collection with the server copy. It then
     * rebuilds the emoji panel on the UI thread in the same order as setUpView. Any other status
     * changes nothing.
     */
    private void getCollectEmjion() {
        HttpParams httpParams=new HttpParams();
        httpParams.put("token",AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.myCollectedEmjion, this, httpParams, new JsonCallback<LazyResponse<CollectEmoticonBean>>() {
            @Override
            public void onSuccess(Response<LazyResponse<CollectEmoticonBean>> response) {
                super.onSuccess(response);
                if (response.body().getStatus()==1){
                    CollectEmoticonBean collecEmoticon=response.body().getResult();
                    MMKV.defaultMMKV().encode("MyCollectEmojiconCach",JSON.toJSONString(collecEmoticon));
                    getActivity().runOnUiThread(()->{
                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).removeEmojiconGroup();
                        List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities=new ArrayList<>();
                        EaseEmojiconGroupEntity entity = CollectEmojiconUtil.createData();
                        if (entity!=null){
                            EaseEmojiconGroupEntities.add(entity);
                        }
                        List<EaseEmojiconGroupEntity> myEomojionGroupEntities = MyEmojiconUtil.createData();
                        if (myEomojionGroupEntities!=null&&myEomojionGroupEntities.size()>0){
                            EaseEmojiconGroupEntities.addAll(myEomojionGroupEntities);
                        }
                        updateCollectEmojion();
                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EaseEmojiconGroupEntities);
                        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).setSelect();
                    });
                }
            }

            @Override
            public void onError(Response<LazyResponse<CollectEmoticonBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Installs a global emoji lookup. Each call rebuilds the collected and custom groups and scans
     * them in order for the first emoji whose identity code equals the argument, returning null
     * when none matches. Example: a code present only in the second custom group is found after
     * the collected group and the first custom group are scanned. No text mapping is supplied.
     */
    private void updateCollectEmojion() {
        DemoHelper.getInstance().easeUI.setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
            @Override
            public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                List<EaseEmojiconGroupEntity> EaseEmojiconGroupEntities=new ArrayList<>();
                EaseEmojiconGroupEntity CollectEmojicon = CollectEmojiconUtil.createData();
                if (CollectEmojicon!=null){
                    EaseEmojiconGroupEntities.add(CollectEmojicon);
                }
                List<EaseEmojiconGroupEntity> myEmojiconGroupEntities = MyEmojiconUtil.createData();
                if (myEmojiconGroupEntities!=null&&myEmojiconGroupEntities.size()>0){
                    EaseEmojiconGroupEntities.addAll(myEmojiconGroupEntities);
                }

                if (EaseEmojiconGroupEntities.size()>0){

                    for (EaseEmojiconGroupEntity emojiconGroupEntity : EaseEmojiconGroupEntities) {
                        for(EaseEmojicon emojicon : emojiconGroupEntity.getEmojiconList()){
                            if(emojicon.getIdentityCode().equals(emojiconIdentityCode)){
                                return emojicon;
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            public Map<String, Object> getTextEmojiconMapping() {
                return null;
            }
        });

    }


    /**
     * Copies the video to a new file named by the current millis plus ".mp4", on a background
     * thread. The lambda given to FileUtils.copyFile posts the media-scanner broadcast and a
     * success toast to the UI thread, skipping them when the fragment has no activity. An
     * IOException is only printed.
     */
    final void saveVideo(String localFilePath) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = MyFileUtil.getFirstFile(System.currentTimeMillis() + ".mp4");
                    FileUtils.copyFile(localFilePath, file.getPath(), () -> {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                ToastUtil.showToast("保存成功");
                            });
                        }
                        return true;
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Adds em_robot_message = true when the peer is a robot; messages in other chats are left
        // unchanged.
        if (isRobot) {
            //设置消息扩展属性
            message.setAttribute("em_robot_message", isRobot);
        }
    }


    /**
     * Builds a fresh provider on each call. It holds no state, so separate instances behave the
     * same.
     */
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatMsgFragment.CustomChatRowProvider();
    }

    /**
     * Group details require the local group manager to know the group; otherwise a toast is shown.
     * chatType 3 opens the room details. Both use REQUEST_CODE_GROUP_DETAIL, whose resultCode 8 is
     * handled in onActivityResult. chatType 1 does nothing here.
     */
    @Override
    public void onEnterToChatDetails() {
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        } else if (chatType == 3) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        return super.onCreateView(inflater, container, savedInstanceState, roaming);
    }

    /**
     * In groups, a profile opens only for the owner, an admin, or when is_protect is "1";
     * otherwise a privacy toast appears. Example: a plain member with is_protect "0" gets the
     * toast. The group branch sends type as a String and adds groupId, while the single-chat
     * branch sends type as an int.
     */
    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
        if (chatType == 2) {
            boolean yes = false;
            if (group.getOwner().equals(DemoHelper.getInstance().getCurrentUsernName())) {
                yes = true;
            }
            for (int i = 0; i < group.getAdminList().size(); i++) {
                if (group.getAdminList().get(i).equals(DemoHelper.getInstance().getCurrentUsernName())) {
                    yes = true;
                }
            }

            if (!TextUtils.isEmpty(is_protect) && is_protect.equals("1")) {
                yes = true;
            }

            if (yes) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("user_emchat_name", username);
                intent.putExtra("groupId",toChatUsername);
                startActivity(intent);
            } else {
                ToastUtil.showToast("已开启群成员隐私保护");
            }
        } else if (chatType == 3) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("username", username);
            startActivity(intent);
        } else if (chatType == 1) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("user_emchat_name", username);
            startActivity(intent);
        }

    }

    /**
     * Long press is ignored in single chats, on the user's own avatar, and for the usernames
     * "group" and the group-notice literal. The dialog is only given new data and shown when it is
     * not already visible.
     */
    @Override
    public void onAvatarLongClick(String username) {
        //头像长按事件
        if (chatType==1){
            return;
        }
        if(username.equals(AccountUtils.getUser().getUser_emchat_name())||username.equals("group")||username.equals("群通知")){
            return;
        }

        if(!clickHeadDialog.isShowing()){
            clickHeadDialog.setData(username);
            clickHeadDialog.show();
        }
    }


    /**
     * Returning true marks the tap as handled; false leaves it to the superclass. Checks run in
     * order: contact card, red packet, transfer, then text containing a URL.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件

        boolean is_mingpian = message.getBooleanAttribute("action_contact_mingpian", false);
        // Card bubbles open the profile of the user stored in the message's id attribute.
        if (is_mingpian) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("type2", 2);
            intent.putExtra("user_emchat_name", message.getStringAttribute("id", ""));
            startActivity(intent);
            return true;
        }
        boolean is_red = message.getBooleanAttribute("action_contact_red", false);
        // After the verification check, red packets are routed as follows. A detail-shown flag
        // goes to the details, and an already opened packet reopens showRedDialog. The sender in a
        // single chat goes to the details. A gift_type 3 packet goes to the details for its
        // sender, to the special dialog for its named receiver (get_gift_user equals the own user
        // id), and to the read-only dialog for anyone else. Any other packet opens showRedDialog.
        // Example: if A sends a type 3 packet for B in a group, C sees the read-only dialog.
        if (is_red) {

            LoginBean user = AccountUtils.getUser();
            if (checkUserBindingState(user, "红包功能需要进行实名认证才能使用", "红包功能需要绑定银行卡才能使用")) return true;

            boolean isserList = message.getBooleanAttribute("action_contact_alredy_detail_showed", false);
            if (isserList) {
                navigateRedDetail(message);
                return true;
            }

            boolean isOpen = message.getBooleanAttribute("action_contact_red_isopen", false);


            if (isOpen) {
                showRedDialog(message);
            } else {
                if (message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name()) && chatType == 1) {
                    navigateRedDetail(message);
                } else {
                    if(message.getIntAttribute("gift_type",0)==3){
                        String get_gift_user_id=message.getStringAttribute("get_gift_user","");
                        String get_gift_user_nickname=message.getStringAttribute("get_gift_user_nickname","");

                        if (get_gift_user_id.equals(AccountUtils.getUserId())||message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name())){
                            if (message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name())){
                                navigateRedDetail(message);
                            }else{
                                showRedDialogForSpeicalRed(message,get_gift_user_nickname);

                            }

                        }else{
                            showRedDialogForSpeicalRedOtherMan(message,get_gift_user_nickname);
                        }


                    }else{
                        showRedDialog(message);
                    }

                }
            }

            return true;
        }
        // After the verification check, an opened transfer consumes the tap with no action. An
        // unopened one sent by the user in a single chat returns false. Any other unopened
        // transfer is received through openAccount.
        boolean is_account = message.getBooleanAttribute("action_contact_account", false);
        if (is_account) {

            LoginBean user = AccountUtils.getUser();
            if (checkUserBindingState(user, "转账功能需要进行实名认证后才能使用", "转账功能需要绑定银行卡才能使用")) return true;

            boolean isOpen = message.getBooleanAttribute("action_contact_red_isopen", false);


            if (isOpen) {

            } else {
                if (message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name()) && chatType == 1) {
                    return false;
                } else {
                    openAccount(message);
                }
            }

            return true;
        }
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();

            String decryptStr= com.hyphenate.easeui.utils.RSAUtils.decrypt(com.hyphenate.easeui.utils.RSAUtils.PRIVATE_KEY,txtBody.getMessage());

            String str;
            if (TextUtils.isEmpty(decryptStr)){
                str=txtBody.getMessage();
            }else{
                str=decryptStr;
            }
            final String url = URLMatcher.Url(str);
            if (!TextUtils.isEmpty(url)) {

                new AlertDialog.Builder(getActivity())
                                .setTitle("提示").setMessage("打开此链接？")
                                .setPositiveButton("打开", (dialogInterface, i) -> {
                                    if (url.startsWith("www")){
                                        Uri uri = Uri.parse("http://" + url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }else{
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                    }

                                }).setNegativeButton("取消", null).show();
                        return true;

            }
        }


        return false;
    }

    /**
     * Returns true and shows the verification dialog when the user's verify_id is "0". Callers
     * then stop and report the action as handled.
     */
    private boolean checkUserBindingState(LoginBean user, String redVerifyInfo, String redBankBindingInfo) {
        if (user.getVerify_id().equals("0")) {
            DialogUtils.showVerifyDialog(getContext(), user.getVerify_id(), redVerifyInfo).show();
            return true;
        }
        return false;
    }

    /**
     * Also stores the packet's RedId into the redId field as a side effect of building the intent.
     */
    private void navigateRedDetail(EMMessage message) {
        Intent intent = new Intent(getActivity(), RedInfoActivity.class);
        intent.putExtra("redId", redId = message.getStringAttribute("RedId", ""));
        intent.putExtra("message", message);
        startActivity(intent);
    }

    /**
     * Posts the transfer's Id attribute and the message id. Status 1 marks the message opened,
     * persists it and redraws the list; any other status shows the server info. Every outcome,
     * including a JSON parse error or a request error, dismisses whatever the shared dialog field
     * holds.
     */
    private void openAccount(EMMessage message) {
        String account_id = message.getStringAttribute("Id", "");

        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("account_id",account_id);
        httpParams.put("message_id",message.getMsgId());

        OkGoRequest.post(UrlUtils.receiveTransfer,getActivity(),httpParams,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());

                    int status = object.optInt("status");

                    String info = object.optString("info");


                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (status == 1) {
                        message.setAttribute("action_contact_red_isopen", true);

                        EMClient.getInstance().chatManager().updateMessage(message);
                        messageList.refresh();
                    } else {
                        ToastUtil.showToast(info);
                    }

                } catch (JSONException e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    /**
     * The message and a room flag go to ContextMenuActivity. The chosen action returns as
     * resultCode under REQUEST_CODE_CONTEXT_MENU.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class)
                .putExtra("message", message)
                .putExtra("ischatroom", chatType == 3), REQUEST_CODE_CONTEXT_MENU);
    }


    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        // Returns true only when a verification check blocks item 17, 19 or 20. Every other path,
        // including the handled items, returns false.
        switch (itemId) {

            // Item 14 asks for voice or video; both starters check the server connection first.
            case 14:
                String[] str2 = {"语音通话", "视频通话"};
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setItems(str2, (dialogInterface, i) -> {
                    if (i == 0) {
                        startVoiceCall();
                    } else {
                        startVideoCall();
                    }
                }).show();
                break;

            // The contact list in mode 2 picks a contact. Its name, head and id come back under
            // REQUEST_CODE_MINGPIAN and are sent by sendUserInfo.
            case 18:
                Intent intent2 = new Intent(getActivity(), ContactListActivity.class);
                intent2.putExtra("type", 2);

                startActivityForResult(intent2, REQUEST_CODE_MINGPIAN);
                break;


            case 12: //文件
                // 选择文件
                selectFileFromLocal();
                break;
            // After the check, only group chats open the special red-packet screen. It gets an
            // empty user id and nickname, unlike the avatar-dialog path, which fills both from the
            // server.
            case 19:
                //特定红包群红包
                LoginBean user = AccountUtils.getUser();

                if (checkUserBindingState(user, "红包功能需要进行实名认证后才能使用", "红包功能需要绑定银行卡才能使用")) {
                    return true;
                }
                if (chatType == 2) {
                    RedSpecialActivity.enter(getActivity(), toChatUsername, "", "");
                }

                break;
            // Both branches build the same intent. member_count may still be null if the group
            // reply has not arrived yet.
            case 17:

                LoginBean user2 = AccountUtils.getUser();

                if (checkUserBindingState(user2, "红包功能需要进行实名认证后才能使用", "红包功能需要绑定银行卡才能使用")) {
                    return true;
                }
                if (chatType == 2) {
                    Intent intent = new Intent(getActivity(), RedActivity.class);
                    intent.putExtra("toChatUsername", toChatUsername);
                    intent.putExtra("MemBerCount", member_count);
                    intent.putExtra("chatType", chatType);
                    startActivityForResult(intent, REQUEST_CODE_RED);
                } else {
                    Intent intent = new Intent(getActivity(), RedActivity.class);
                    intent.putExtra("toChatUsername", toChatUsername);
                    intent.putExtra("MemBerCount", member_count);
                    intent.putExtra("chatType", chatType);
                    startActivityForResult(intent, REQUEST_CODE_RED);
                }
                break;
            // The transfer screen is started without a request code. The transfer message is built
            // in onEvent on bus code 22.
            case 20:
                LoginBean user3 = AccountUtils.getUser();

                if (checkUserBindingState(user3, "转账功能需要进行实名认证才能使用", "转账功能需要绑定银行卡才能使用")) {
                    return true;
                }
                Intent intent3 = new Intent(getActivity(), TransferAccountActivity.class);
                intent3.putExtra("toChatUsername", toChatUsername);
                startActivity(intent3);
                break;
            // Item 2 offers camera or video. The video path needs the perms field granted first,
            // then ImageGridActivity returns under REQUEST_CODE_SELECT_VIDEO.
            case 2:
                String[] str = {"拍摄照片", "选择视频"};
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setItems(str, (dialogInterface, i) -> {
                    if (i == 0) {

                        selectPicFromCamera();

                    } else {

                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        rxPermissions.request(perms).subscribe(aBoolean -> {
                            if (aBoolean) {
                                Intent intent4 = new Intent(getActivity(), ImageGridActivity.class);
                                startActivityForResult(intent4, REQUEST_CODE_SELECT_VIDEO);
                            } else {
                                ToastUtils.showShort("权限被禁止，无法使用");
                            }
                        });


                    }
                }).show();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Shared by the three red-packet dialogs. Each new dialog replaces the reference, and the
     * network callbacks in openAccount and both open methods dismiss whatever it holds.
     */
    AlertDialog dialog;
    String name;
    String subtitle;
    /**
     * messageid holds the sender's username, not a message id, and Name holds the sender's display
     * name. Both are written into the receipt message as UserId and fromUser.
     */
    String messageid;
    String Name;
    private String redId;

    /**
     * Builds the standard red-packet dialog from message attributes. An ended packet (end true)
     * shows bg_denglong and the look link, hides the flip view and shows a fixed ended subtitle.
     * Otherwise the redtitle subtitle shows and tapping flips the view, whose flip listener calls
     * openRedPackAge. The sender also always sees the look link.
     */
    private void showRedDialog(EMMessage message) {
        String headuri = message.getStringAttribute("headuri", "");
        subtitle = message.getStringAttribute("redtitle", "恭喜发财");
        name = message.getStringAttribute("name", "");
        redId = message.getStringAttribute("RedId", "");
        boolean isEnd = message.getBooleanAttribute("end", false);
        View view = View.inflate(getActivity(), R.layout.layout_lialog_open_red_one, null);
        EaseImageView img_head = view.findViewById(R.id.img_head);
        GlideUtils.loadImage(img_head, headuri);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }

        });
        View bg_denglong = view.findViewById(R.id.bg_denglong);
        if (isEnd) {
            bg_denglong.setVisibility(View.VISIBLE);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
        LinearLayout ll_look = view.findViewById(R.id.ll_look);
        if (isEnd) {
            ll_look.setVisibility(View.VISIBLE);
        } else {
            ll_look.setVisibility(View.GONE);
        }
        boolean isSend = message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name());
        if (isSend) {
            ll_look.setVisibility(View.VISIBLE);
        }
        // The look link persists the message as it stands, redraws the list and opens the details.
        ll_look.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            EMClient.getInstance().chatManager().updateMessage(message);
            messageList.refresh();
            navigateRedDetail(message);

        });
        EasyFlipView easyFlipView = view.findViewById(R.id.easyFlipView);

        // Flips take 450 ms and stay on the new side. The server call starts from the flip
        // listener rather than from the tap itself.
        if (!isEnd) {
            easyFlipView.setFlipDuration(450);
            easyFlipView.setAutoFlipBack(false);
            easyFlipView.setFlipOnceEnabled(false);
            easyFlipView.setAutoFlipBackTime(100);
            easyFlipView.setOnClickListener(v -> easyFlipView.flipTheView());
            easyFlipView.setOnFlipListener((fv, newCurrentSide) -> openRedPackAge(message));

        } else {
            easyFlipView.setVisibility(View.GONE);
        }

        if (isEnd) {
            tv_subtitle.setText("来迟一步,领完咯!");
        } else {
            tv_subtitle.setText("" + subtitle);
        }
        setRemarkName(message, tv_name);
        // Gravity is set on the window attributes before show so the dialog appears at the bottom.
        dialog = new AlertDialog.Builder(getActivity(), R.style.RedPackageDialog).setView(view).create();
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Same as showRedDialog but uses layout_lialog_open_red_two and opens through
     * openRedPackAgeForSpecialRed. Its subtitle shows the designated receiver's nickname whether
     * or not the packet has ended.
     */
    private void showRedDialogForSpeicalRed(EMMessage message,String get_gift_user_nickname) {
        String headuri = message.getStringAttribute("headuri", "");
        subtitle = message.getStringAttribute("redtitle", "恭喜发财");
        name = message.getStringAttribute("name", "");
        redId = message.getStringAttribute("RedId", "");
        boolean isEnd = message.getBooleanAttribute("end", false);
        View view = View.inflate(getActivity(), R.layout.layout_lialog_open_red_two, null);
        EaseImageView img_head = view.findViewById(R.id.img_head);
        GlideUtils.loadImage(img_head, headuri);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }

        });
        View bg_denglong = view.findViewById(R.id.bg_denglong);
        if (isEnd) {
            bg_denglong.setVisibility(View.VISIBLE);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
        LinearLayout ll_look = view.findViewById(R.id.ll_look);
        if (isEnd) {
            ll_look.setVisibility(View.VISIBLE);
        } else {
            ll_look.setVisibility(View.GONE);
        }
        boolean isSend = message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name());
        if (isSend) {
            ll_look.setVisibility(View.VISIBLE);
        }
        ll_look.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            EMClient.getInstance().chatManager().updateMessage(message);
            messageList.refresh();
            navigateRedDetail(message);

        });
        EasyFlipView easyFlipView = view.findViewById(R.id.easyFlipView);

        if (!isEnd) {
            easyFlipView.setFlipDuration(450);
            easyFlipView.setAutoFlipBack(false);
            easyFlipView.setFlipOnceEnabled(false);
            easyFlipView.setAutoFlipBackTime(100);
            easyFlipView.setOnClickListener(v -> easyFlipView.flipTheView());
            easyFlipView.setOnFlipListener((fv, newCurrentSide) -> openRedPackAgeForSpecialRed(message));

        } else {
            easyFlipView.setVisibility(View.GONE);
        }

            tv_subtitle.setText("" + get_gift_user_nickname);

        setRemarkName(message, tv_name);
        dialog = new AlertDialog.Builder(getActivity(), R.style.RedPackageDialog).setView(view).create();
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Read-only version for members who are not the designated receiver, using layout three. The
     * look link is hidden in every case, and bg_denglong is hidden once the packet has ended. The
     * flip view gets no click or flip listener, so it cannot open the packet. The subtitle shows
     * the designated receiver's nickname.
     */
    private void showRedDialogForSpeicalRedOtherMan(EMMessage message,String get_gift_user_nickname) {
        Log.d("mTest", "showRedDialogForSpeicalRedOtherMan: "+message.ext());
        String headuri = message.getStringAttribute("headuri", "");
        subtitle = message.getStringAttribute("redtitle", "恭喜发财");
        name = message.getStringAttribute("name", "");
        redId = message.getStringAttribute("RedId", "");
        boolean isEnd = message.getBooleanAttribute("end", false);
        View view = View.inflate(getActivity(), R.layout.layout_lialog_open_red_three, null);
        EaseImageView img_head = view.findViewById(R.id.img_head);
        GlideUtils.loadImage(img_head, headuri);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }

        });
        View bg_denglong = view.findViewById(R.id.bg_denglong);
        if (isEnd) {
            bg_denglong.setVisibility(View.GONE);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
        LinearLayout ll_look = view.findViewById(R.id.ll_look);
        if (isEnd) {
            ll_look.setVisibility(View.GONE);
        } else {
            ll_look.setVisibility(View.GONE);
        }
        boolean isSend = message.getFrom().equals(AccountUtils.getUser().getUser_emchat_name());
        if (isSend) {
            ll_look.setVisibility(View.GONE);
        }
        EasyFlipView easyFlipView = view.findViewById(R.id.easyFlipView);

        if (!isEnd) {
            easyFlipView.setFlipDuration(450);
            easyFlipView.setAutoFlipBack(false);
            easyFlipView.setFlipOnceEnabled(false);
            easyFlipView.setAutoFlipBackTime(100);
        } else {
            easyFlipView.setVisibility(View.GONE);
        }

        tv_subtitle.setText("" + get_gift_user_nickname);

        setRemarkName(message, tv_name);
        dialog = new AlertDialog.Builder(getActivity(), R.style.RedPackageDialog).setView(view).create();
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * USERREMARKNAMEINFO in MMKV is a JSON object mapping username to remark; for example,
     * {"u1":"Bob"} with sender u1 shows "Bob". The contains test runs on the raw string, so a
     * sender name found only inside another key passes it. getString then throws, the catch leaves
     * remarkName empty, and the name field is shown instead.
     */
    private void setRemarkName(EMMessage message, TextView tv_name) {

        String remarkName = "";
        try {
            String remarkNameStr = MMKV.defaultMMKV().decodeString("USERREMARKNAMEINFO");
            if (!TextUtils.isEmpty(remarkNameStr)) {
                JSONObject jsonObject = new JSONObject(remarkNameStr);
                if (remarkNameStr.contains(message.getFrom())) {
                    remarkName = jsonObject.getString(message.getFrom());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(remarkName)) {
            tv_name.setText(remarkName);
        } else {
            tv_name.setText("" + name);
        }
    }


    /**
     * Posts the RedId as gift_id. Any non-zero status first marks the message opened with the
     * claimed label, adds redOwnerBack when the sender's username contains the user's own,
     * persists it and redraws. Status 2 is a successful claim, and 1 and 3 go to the details. 0
     * toasts the info. 5 and 6 reset the label to the unclaimed text, and 5 also toasts. The
     * dialog is dismissed on every reply and on error.
     */
    public void openRedPackAge(EMMessage message) {
        redId = message.getStringAttribute("RedId", "");
        Name = message.getStringAttribute("name", "");
        messageid = message.getFrom();

        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("gift_id",redId);

        OkGoRequest.post(UrlUtils.click_gift, getActivity(), httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());

                    int status = object.optInt("status");
                    String info = object.optString("info");

                    if (status != 0) {
                        if (message.getFrom().contains(AccountUtils.getUser().getUser_emchat_name())){
                            message.setAttribute("redOwnerBack",true);
                        }
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "已领取");

                        EMClient.getInstance().chatManager().updateMessage(message);
                        messageList.refresh();
                    }


                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // On status 2, a gift_count of "0" marks the packet as ended. In groups, only
                    // the claim that ends the packet sends the command carrying the message id and
                    // RedId and sets end; in single chats this happens on every claim. Example: in
                    // a group packet with 3 shares, the third claimer gets gift_count "0" and
                    // sends the command.
                    if (status == 2) {

                        String gift_count = object.optJSONObject("data").optString("gift_count");
                        String isEnd = "0";
                        if (gift_count.equals("0")) {

                            isEnd = "1";
                        }
                        if (chatType == 2) {

                            if (isEnd.equals("1")) {
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                if (chatType == 2) {
                                    cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                                }

                                String action = "红包透传";//action可以自定义
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(toChatUsername);
                                Log.e("红包", "红包发送:" + toChatUsername);
                                cmdMsg.addBody(cmdBody);
                                cmdMsg.setAttribute("id", message.getMsgId());
                                Log.e("红包", "消息ID:" + message.getMsgId());
                                cmdMsg.setAttribute("RedId", redId);
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                                message.setAttribute("end", true);
                                EMClient.getInstance().chatManager().saveMessage(message);
                            }
                        } else {

                            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

                            String action = "红包透传";//action可以自定义
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                            cmdMsg.setTo(toChatUsername);
                            cmdMsg.addBody(cmdBody);
                            cmdMsg.setAttribute("id", message.getMsgId());
                            cmdMsg.setAttribute("RedId", redId);
                            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                            message.setAttribute("end", true);
                            EMClient.getInstance().chatManager().saveMessage(message);
                        }

                        // The receipt text message is saved locally, not sent.
                        // action_contact_red_Return makes CustomChatRowProvider draw it with
                        // EaseChatRedRecivePresenter. UserId, messageId, fromUser and toUser
                        // record the sender username, own username, sender name and own nickname.
                        EMMessage messag2 = EMMessage.createTxtSendMessage("[领取红包]", toChatUsername);
                        messag2.setAttribute("action_contact_red_Return", true);
                        messag2.setAttribute("UserId", messageid);
                        messag2.setAttribute("messageId", DemoHelper.getInstance().getCurrentUsernName());
                        messag2.setAttribute("fromUser", Name);
                        messag2.setAttribute("toUser", AccountUtils.getUser().getNickname());
                        messag2.setAttribute("RedId", redId);
                        EMClient.getInstance().chatManager().saveMessage(messag2);
                        messageList.refresh();
                        navigateRedDetail(message);
                    } else if (status == 3) {

                        navigateRedDetail(message);
                    } else if (status == 1) {
                        navigateRedDetail(message);
                    } else if(status==0){
                        ToastUtil.showToast(info);
                    }else if(status==5){
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "领取红包");
                        EMClient.getInstance().chatManager().updateMessage(message);
                        ToastUtil.showToast(info);
                    }else if(status==6){
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "领取红包");
                        EMClient.getInstance().chatManager().updateMessage(message);
                    }

                } catch (JSONException e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * Mirrors openRedPackAge step for step against the getGroupSpecialRed endpoint, except that
     * the list is not refreshed after the receipt message is saved.
     */
    public void openRedPackAgeForSpecialRed(EMMessage message) {
        redId = message.getStringAttribute("RedId", "");
        Name = message.getStringAttribute("name", "");
        messageid = message.getFrom();
        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("gift_id",redId);
        OkGoRequest.post(UrlUtils.getGroupSpecialRed, getActivity(), httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());

                    int status = object.optInt("status");
                    String info = object.optString("info");

                    if (status != 0) {
                        if (message.getFrom().contains(AccountUtils.getUser().getUser_emchat_name())){
                            message.setAttribute("redOwnerBack",true);
                        }
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "已领取");

                        EMClient.getInstance().chatManager().updateMessage(message);
                        messageList.refresh();
                    }


                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (status == 2) {

                        String gift_count = object.optJSONObject("data").optString("gift_count");
                        String isEnd = "0";
                        if (gift_count.equals("0")) {

                            isEnd = "1";
                        }
                        if (chatType == 2) {

                            if (isEnd.equals("1")) {
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                if (chatType == 2) {
                                    cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                                }

                                String action = "红包透传";//action可以自定义
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(toChatUsername);
                                Log.e("红包", "红包发送:" + toChatUsername);
                                cmdMsg.addBody(cmdBody);
                                cmdMsg.setAttribute("id", message.getMsgId());
                                Log.e("红包", "消息ID:" + message.getMsgId());
                                cmdMsg.setAttribute("RedId", redId);
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                                message.setAttribute("end", true);
                                EMClient.getInstance().chatManager().saveMessage(message);
                            }
                        } else {

                            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

                            String action = "红包透传";//action可以自定义
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                            cmdMsg.setTo(toChatUsername);
                            cmdMsg.addBody(cmdBody);
                            cmdMsg.setAttribute("id", message.getMsgId());
                            cmdMsg.setAttribute("RedId", redId);
                            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                            message.setAttribute("end", true);
                            EMClient.getInstance().chatManager().saveMessage(message);
                        }

                        EMMessage messag2 = EMMessage.createTxtSendMessage("[领取红包]", toChatUsername);
                        messag2.setAttribute("action_contact_red_Return", true);
                        messag2.setAttribute("UserId", messageid);
                        messag2.setAttribute("messageId", DemoHelper.getInstance().getCurrentUsernName());
                        messag2.setAttribute("fromUser", Name);
                        messag2.setAttribute("toUser", AccountUtils.getUser().getNickname());
                        messag2.setAttribute("RedId", redId);
                        EMClient.getInstance().chatManager().saveMessage(messag2);
                        navigateRedDetail(message);
                    } else if (status == 3) {

                        navigateRedDetail(message);
                    } else if (status == 1) {

                        navigateRedDetail(message);
                    } else if(status==0){
                        ToastUtil.showToast(info);
                    }else if(status==5){
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "领取红包");
                        EMClient.getInstance().chatManager().updateMessage(message);
                        ToastUtil.showToast(info);
                    }else if(status==6){
                        message.setAttribute("action_contact_red_isopen", true);
                        message.setAttribute("draw", "领取红包");
                        EMClient.getInstance().chatManager().updateMessage(message);
                    }

                } catch (JSONException e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    //选取文件
    protected void selectFileFromLocal() {
        // Accepts any MIME type but only openable documents. The Uri returns under
        // REQUEST_CODE_SELECT_FILE and is sent with sendFileByUri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    //开始语音通话
    protected void startVoiceCall() {
        // Starts a call only while the client reports a server connection. The extend menu closes
        // after the outgoing call screen is launched.
        if (!EMClient.getInstance().isConnected()) {
            ToastUtil.showToast(R.string.not_connect_to_server);
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    //名片
    protected void sendUserInfo(Intent data) {
        // Card messages carry the picked contact's name, head and id as attributes on a
        // placeholder text body. The action_contact_mingpian flag selects
        // EaseChatMingpianPresenter, and tapping the bubble reads id to open the profile.
        String name = data.getStringExtra("name");
        String head = data.getStringExtra("head");
        String id2 = data.getStringExtra("id");
        EMMessage message2 = EMMessage.createTxtSendMessage("[名片]", toChatUsername);
        message2.setAttribute("action_contact_mingpian", true);
        message2.setAttribute("name", name);
        message2.setAttribute("id", id2);
        message2.setAttribute("headuri", head);
        sendMessage(message2);

    }

    //开始视频通话
    protected void startVideoCall() {
        // Same rule as startVoiceCall, but the offline case uses a plain Toast.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void clickSingleChatMenu(String user_wecht_name) {
        // Opens the profile after the superclass handler runs.
        super.clickSingleChatMenu(user_wecht_name);
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        intent.putExtra("user_emchat_name", user_wecht_name);
        startActivity(intent);
    }

    @Override
    public void clickGroupChatMenu(String group_chat_name) {
        // The group detail screen gets both the tapped group id and the current conversation id
        // and chat type.
        super.clickGroupChatMenu(group_chat_name);
        Intent intent = new Intent(getContext(), GroupDetailActivity.class);
        intent.putExtra("groupId", group_chat_name);
        intent.putExtra("toChatUsername", toChatUsername);
        intent.putExtra("chatType", chatType);
        startActivity(intent);
    }


    //自定义消息实现扩展
    private static final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * Row type and presenter selection check the flags in the same order: call flags, recall,
         * conference id, live invite, card, red packet, red receipt, transfer. The largest type
         * returned is 15.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            return 16;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {

            // Read before the type check. "1" forces 15 and "0" forces 14; otherwise direction
            // decides, 14 for received and 15 for sent. Example: a received transfer with type "1"
            // still gets 15.
            String action_contact_account_type = message.getStringAttribute("action_contact_account_type", "");
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return MESSAGE_TYPE_RECALL;
                }
                if (!"".equals(message.getStringAttribute("conferenceId", ""))) {
                    return MESSAGE_TYPE_CONFERENCE_INVITE;
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {
                    return MESSAGE_TYPE_LIVE_INVITE;
                } else if (message.getBooleanAttribute("action_contact_mingpian", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? REQUEST_CODE_MINGPIAN_RECV : REQUEST_CODE_MINGPIAN_SEND;
                } else if (message.getBooleanAttribute("action_contact_red", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RED_PACKET : MESSAGE_TYPE_SEND_RED_PACKET;
                } else if (message.getBooleanAttribute("action_contact_red_Return", false)) {

                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RED_PACKET_ACK : MESSAGE_TYPE_SEND_RED_PACKET_ACK;
                } else if (message.getBooleanAttribute("action_contact_account", false)) {
                    if (action_contact_account_type.equals("1")) {
                        return 15;
                    }else if (action_contact_account_type.equals("0")){
                        return 14;
                    }
                    return message.direct() == EMMessage.Direct.RECEIVE ? 14 : 15;
                }
            }
            // Non-text messages and text messages without any of these flags get 0.
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Returns null when the message is not text or no flag matches.
            // action_contact_is_delete also gets a presenter here, after the other checks.
            if (message.getType() == EMMessage.Type.TXT) {
                // voice call or video call
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    return new EaseChatVoiceCallPresenter();
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return new EaseChatRecallPresenter();
                }

                if (!"".equals(message.getStringAttribute("conferenceId", ""))) {//ConferenceId
                    return new ChatRowConferenceInvitePresenter();
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {
                    return new ChatRowLivePresenter();
                } else if (message.getBooleanAttribute("action_contact_mingpian", false)) {
                    return new EaseChatMingpianPresenter();
                } else if (message.getBooleanAttribute("action_contact_red", false)) {
                    return new EaseChatRedPresenter();
                } else if (message.getBooleanAttribute("action_contact_red_Return", false)) {
                    return new EaseChatRedRecivePresenter();
                } else if (message.getBooleanAttribute("action_contact_account", false)) {
                    return new EaseChatAccountPresenter();
                }else if (message.getBooleanAttribute("action_contact_is_delete", false)) {
                    return new EaseChatIsDeletePresenter();
                }

            }
            return null;
        }
    }
    //获取事件发送数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        // Runs on the main thread. The first chain handles at most one of codes 19, 22, 1, 273,
        // 23, 1000025 and 1000099. Codes 1000006, 2, 1000024, 1000021 and 1000023 are then checked
        // separately, unless code 23 or 1000099 returned early.
        int code = messageEvent.getCode();
        // Code 19 sends a red-packet message with RedId from the event's getRedId, redtitle from
        // its data, the sender's nickname and avatar, draw set to the unclaimed label, and
        // myChatType 1 or 2.
        if (code==19){
            String id = messageEvent.getRedId();
            String redtitle = (String) messageEvent.getData();
            EMMessage message = EMMessage.createTxtSendMessage("[红包]", toChatUsername);
            message.setAttribute("action_contact_red", true);
            message.setAttribute("subtitle", "啦扑");
            message.setAttribute("RedId", id);
            message.setAttribute("draw", "领取红包");

            message.setAttribute("redtitle", redtitle);
            message.setAttribute("name", AccountUtils.getUser().getNickname());
            message.setAttribute("headuri", AccountUtils.getUser().getUser_logo());
            if (chatType==1){
                message.setAttribute("myChatType",1);
            }else if (chatType==2){
                message.setAttribute("myChatType",2);
            }

            sendMessage(message);

        }else if (code==22){

            String redtitle = (String) messageEvent.getData();
            EMMessage message = EMMessage.createTxtSendMessage("[转账]", toChatUsername);
            message.setAttribute("action_contact_account", true);
            message.setAttribute("send_name", AccountUtils.getUser().getNickname());
            if(EaseUserUtils.getUserInfo(toChatUsername)!=null){
                EaseUser user=EaseUserUtils.getUserInfo(toChatUsername);
                if (user!=null){
                    message.setAttribute("rec_name",user.getNickname());
                }
            }
            if (chatType==1){
                message.setAttribute("myChatType",1);
            }else if (chatType==2){
                message.setAttribute("myChatType",2);
            }

            message.setAttribute("price", redtitle);
            message.setAttribute("Id", messageEvent.getRedId());
            sendMessage(message);
        }else if (code==1){
           refreshGroupInfo();
        }else if (code==273){
            messageList.refresh();
        }else if (code==23){
            String contxt = messageEvent.getRedId();
            String atall=getString(R.string.all_members);
            if (!(chatType==2)){
                return;
            }
            EaseAtMessageHelper.get().addAtUser(atall);
            sendTextMessage("@" + atall + "\n" + contxt);
        }else if (code==1000025){

            String data1= (String) messageEvent.getData();
        }else if (code==1000099){
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);

            EMMessage message = (EMMessage) messageEvent.getData();
            String gfromUser = message.getStringAttribute("fromUser", "");
            String gfromId = message.getStringAttribute("UserId", "");
            String gtoUser = message.getStringAttribute("toUser", "");
            String gToId = message.getStringAttribute("messageId", "");
            String redId = message.getStringAttribute("RedId", "");
            String to=message.getStringAttribute("to", "");
            String from=message.getFrom();
            String getTo=message.getTo();
            if (from.equals(getTo)){
                return;
            }
            Log.d("mTest", "onEvent: 打印1from"+from);
            Log.d("mTest", "onEvent: 打印1to"+getTo);
            Log.d("mTest", "onEvent: 打印111t00000o"+to);

            EMMessage messag2;
            if (!TextUtils.isEmpty(to)){
                messag2 = EMMessage.createTxtSendMessage("[领取红包]", to);
            }else{
                messag2 = EMMessage.createTxtSendMessage("[领取红包]", from);
            }

            messag2.setAttribute("action_contact_red_Return", true);
            messag2.setAttribute("fromUser", gfromUser);
            messag2.setAttribute("UserId", gfromId);
            messag2.setAttribute("toUser", gtoUser);
            messag2.setAttribute("messageId", gToId);
            messag2.setAttribute("RedId", redId);
            messag2.setAttribute("isRroupRed", "1");
            EMClient.getInstance().chatManager().saveMessage(messag2);
            messageList.refresh();

        }

        // Code 1000006 refreshes user info and reloads the group through refreshGroupNoShow.
        if (code==1000006){
            ServiceUtils.updateUserInfo();
            refreshGroupNoShow();
        }

        // Code 2 updates the title from the local group. If the local manager does not know the
        // group, it is fetched from the server on a new thread and 274 is posted to mhandler.
        if (code==2){
            group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null) {
                String groupname = group.getGroupName();


                titleBar.setTitle(group.getGroupName() + "(" + group.getMemberCount() + ")");
                titleBar.setTitle(group.getGroupName() + "(" + group.getMemberCount() + ")");
            } else {

                new Thread(() -> {
                    try {
                        group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername);
                        mhandler.sendEmptyMessage(274);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }

        if (code==1000024){
            EMMessage message = (EMMessage) messageEvent.getData();

            // Groups and rooms file messages under the recipient, single chats under the sender. A
            // match on that name, the recipient or the conversation id redraws the list and marks
            // the message read. The notifier's sound and vibration run for every code 1000024
            // event, matching or not.
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(toChatUsername) || message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                messageList.refreshMessageList();
                // mark conversation as read
                conversation.markMessageAsRead(message.getMsgId());
            }
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }


        // Codes 1000021 and 1000023 close the screen when the event's group id is this
        // conversation; 1000023 also shows a disbanded toast.
        if (code==1000021){
            String groupId = (String) messageEvent.getData();
            if (groupId.equals(toChatUsername)){
               getActivity().finish();
            }
        }

        if (code==1000023){

            String groupId = (String) messageEvent.getData();
            if (groupId.equals(toChatUsername)){
               ToastUtils.showLong("当前群被解散");
               getActivity().finish();

            }
        }

    }


}
