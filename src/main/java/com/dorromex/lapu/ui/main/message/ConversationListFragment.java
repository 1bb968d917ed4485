/*
 * Conversation list screen that adds app-specific behaviour on top of its parent list fragment. It
 * registers on the event bus in onCreate and unregisters in onDestroy; in between it syncs a lock
 * state, and on every resume it checks a web-device login list and asks the group presenter for
 * the friend list. Item clicks send a conversation to one of several activities based on its last
 * message's sender, its user name or whether the id is the current user; the context menu pins,
 * clears or deletes conversations. A popup from the add button leads to group creation, contact
 * adding or a camera-guarded scan, whose result onActivityResult parses as a query string or else
 * as JSON, while bus events and presenter callbacks refresh the list and cache group names and
 * logos.
 */
package com.dorromex.lapu.ui.main.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupPickContactsActivity;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.chatuidemo.ui.MyEaseConversationListFragment;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.NetUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.bean.ManyDevLoginBean;
import com.dorromex.lapu.bean.SafeSynStateResult;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.Mine.system.SystemInformsActivity;
import com.dorromex.lapu.ui.main.contact.GroupNotifyActivity;
import com.dorromex.lapu.ui.main.contact.WebLogingActivity;
import com.dorromex.lapu.ui.main.contact.bean.AddGroupBean;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.contract.GroupDetailContract;
import com.dorromex.lapu.ui.main.contact.presenter.GroupDetailPresenter;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ManyDevLoginUtil;
import com.dorromex.lapu.util.utilcode.ActivityUtils;
import com.dorromex.lapu.util.utilcode.LogUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表界面
 */
public class ConversationListFragment extends MyEaseConversationListFragment implements GroupDetailContract.View {
    /**
     * Message label inside the network-error row that initView adds; onConnectionDisconnected
     * picks its text, so initView must have run before any disconnect is reported.
     */
    private TextView errorText;


    /**
     * Created once in initView and reused by every showPop call, which replaces its content view
     * each time; onClick dismisses it after each option.
     */
    private PopupWindow mPopupWindow;
    /**
     * Built in onCreate so onResume can call it; its results come back through the
     * GroupDetailContract.View methods at the end of the class.
     */
    private GroupDetailContract.Presenter mPresenter;
    /**
     * Set by event code 4 just before the presenter's getMineData call, and read later by
     * refreshData to know which group the returned name and logo belong to.
     */
    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; between the two, onReceiveEvent receives posted
        // EventMessage objects on the main thread.
        EventBusUtils.register(this);
        getSafeSynState(AccountUtils.getUserToken());
        // The presenter exists from here on, before any onResume, which calls it without a null
        // check.
        mPresenter = new GroupDetailPresenter(getContext(), this);
    }

    /*
        同步安全锁状态到本地
            param:	token：会员身份令牌
     */
    private void getSafeSynState(String token) {

        // Posts the member token; on success the returned safety_lock value is stored through
        // AccountUtils, and errors are left to the JsonCallback base handling.
        HttpParams params = new HttpParams();
        params.put("token", token);
        OkGo.<LazyResponse<SafeSynStateResult>>post(UrlUtils.getSafeSynState)
                .params(params)
                .execute(new JsonCallback<LazyResponse<SafeSynStateResult>>(getActivity(),false) {

                    @Override
                    public void onSuccess(Response<LazyResponse<SafeSynStateResult>> response) {

                        SafeSynStateResult result =
                                response.body().getResult();
                        String safety_lock = result.getSafety_lock();

                        AccountUtils.setUserSafeLockState(safety_lock);
                    }

                    @Override
                    public void onError(Response<LazyResponse<SafeSynStateResult>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();

        // The error row is inflated without a parent and appended to the parent class's
        // errorItemContainer; its label is kept in errorText for later updates.
        View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        // Only construction happens here; size, content, background and touch behaviour are
        // applied on each showPop call.
        mPopupWindow = new PopupWindow(getActivity());
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
    }


    @Override
    public void onResume() {
        super.onResume();
         // Only when the device config string is "2" is the web-device login list fetched, and
         // that fetch decides the banner's visibility; for any other value the banner is hidden
         // outright. Calling equals on the returned value requires getDevConfig to return
         // non-null.
         if (AccountUtils.getDevConfig().equals("2")){
            getListData(true);
         }else{
             rl_many_dev_login.setVisibility(View.GONE);
         }
        // Runs on every resume with an empty argument; the presenter answers through
        // showNewfriendData, which updates cached contact names and avatars and refreshes the
        // list.
        mPresenter.getMyFriendList("");
    }

    /*
        网页设备登录列表

        @Params：token   用户token
		imei   安卓设备码
     */
    public void getListData(boolean isRefresh) {

        // Sends the user token and the device IMEI obtained from ManyDevLoginUtil.
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("imei", ManyDevLoginUtil.getIMEI(getActivity()));

        OkGo.<LazyResponse<ManyDevLoginBean>>post(UrlUtils.getManyDevLoginList)
                .params(params)
                .execute(new JsonCallback<LazyResponse<ManyDevLoginBean>>(getActivity(),false) {


                    @Override
                    public void onSuccess(Response<LazyResponse<ManyDevLoginBean>> response) {

                        // Status 1 counts as success: the rl_many_dev_login banner is shown when
                        // the device list has at least one entry and hidden when it is empty. Any
                        // other status shows the server's info text as a toast and leaves the
                        // banner as it was.
                        if (response.body().status == 1) {
                            ManyDevLoginBean result =
                                    response.body().getResult();
                            if (result.getDev_list().size() != 0) {
                                rl_many_dev_login.setVisibility(View.VISIBLE);
                            }else{
                                rl_many_dev_login.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<ManyDevLoginBean>> response) {
                        super.onError(response);
                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Registering the list makes a long press call onCreateContextMenu, and
        // onContextItemSelected then acts on the pressed row.
        registerForContextMenu(conversationListView);
        // Routing checks, in order, the last message's sender against two fixed names, then its
        // user name against a third, then whether the conversation id is the current user; the
        // first match wins and everything else opens ChatActivity. For example, a group whose last
        // message came from the first fixed sender name opens QBZSListActivity, not the group
        // chat.
        conversationListView.setOnItemClickListener((parent, view, position, id) -> {

            EMConversation conversation = conversationListView.getItem(position);
            String username = conversation.conversationId();
            // The last message is dereferenced at once, so each listed conversation is expected to
            // hold at least one message.
            EMMessage message = conversation.getLastMessage();
            if (message.getFrom().equals("钱包助手")) {
                Intent intent = new Intent(getActivity(), QBZSListActivity.class);
                intent.putExtra("userId", username);

                // chatType is 3 for chat rooms and 2 for other group conversations; one-to-one
                // conversations get no chatType extra, leaving the target activity to its own
                // default.
                if (conversation.isGroup()) {
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                intent.putExtra("userId", username);

                // Each branch looks up the peer's cached EaseUser; only when its mobile equals the
                // fixed value below is the extra is_server = "1" added, and an empty mobile skips
                // the check.
                EaseUser user = DemoHelper.getInstance().getUserInfo(username);
                String mobile = user.mobile;
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.equals("99999999999999")) {
                        intent.putExtra("is_server", "1");

                    }
                }

                startActivity(intent);
            } else if (message.getFrom().equals("啦扑")) {
                Intent intent = new Intent(getActivity(), SystemInformsActivity.class);
                intent.putExtra("userId", username);

                if (conversation.isGroup()) {
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                intent.putExtra("userId", username);

                EaseUser user = DemoHelper.getInstance().getUserInfo(username);
                String mobile = user.mobile;
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.equals("99999999999999")) {
                        intent.putExtra("is_server", "1");

                    }
                }

                startActivity(intent);
            } else if (message.getUserName().equals("群通知")) {
                Intent intent = new Intent(getActivity(), GroupNotifyActivity.class);
                intent.putExtra("userId", username);

                if (conversation.isGroup()) {
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                intent.putExtra("userId", username);

                EaseUser user = DemoHelper.getInstance().getUserInfo(username);
                String mobile = user.mobile;
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.equals("99999999999999")) {
                        intent.putExtra("is_server", "1");

                    }
                }

                startActivity(intent);
            } else if (username.equals(EMClient.getInstance().getCurrentUser())) {
                ToastUtil.showToast(R.string.Cant_chat_with_yourself);
            } else {
                // start chat acitivity
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                if (conversation.isGroup()) {

                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                intent.putExtra("userId", username);
                Log.d("mTest", "setEaseUIProviders: ConversationListFragment190");
                EaseUser user = DemoHelper.getInstance().getUserInfo(username);
                String mobile = user.mobile;
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.equals("99999999999999")) {
                        intent.putExtra("is_server", "1");

                    }
                }
                // This branch starts through ActivityUtils, while the other branches use the
                // fragment's own startActivity.
                ActivityUtils.startActivity(intent);
            }
        });

        // The parent's setUpView runs again after the click listener is set; the divider is then
        // removed by zeroing its height and clearing its drawable.
        super.setUpView();
        conversationListView.setDividerHeight(0);
        conversationListView.setDivider(null);
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // After the parent handles the disconnect, the label distinguishes a working network that
        // cannot reach the chat server from having no network at all.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu comes from em_delete_message; only the pin item is adjusted, with createShow
        // true so its title shows the current state without changing anything.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
        MenuItem item = menu.findItem(R.id.top_message);
        updateItemState(item, true);

    }

    /**
     * Pin state lives in the conversation's ext field: "toTop" means pinned, and anything else,
     * null included, since the constant-first equals handles it, means not pinned. With createShow
     * true only the title changes; with false the state flips, so "toTop" becomes "default" and
     * any other value becomes "toTop".
     */
    private void updateItemState(MenuItem item, boolean createShow) {
        // The row is found through the AdapterContextMenuInfo of the long-pressed item, so this
        // relies on the menu having been created for conversationListView.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        String isTop = tobeDeleteCons.getExtField();
        if ("toTop".equals(isTop)) {
            if (createShow) {
                item.setTitle("取消置顶");
            } else {
                tobeDeleteCons.setExtField("default");
            }
        } else {
            if (createShow) {
                item.setTitle("置顶聊天");
            } else {
                tobeDeleteCons.setExtField("toTop");
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Clear-messages and delete-conversation both go through deal, differing only in whether a
        // clear command is also sent to the peer.
        if (item.getItemId() == R.id.delete_message) {
            deal(true, item);
        } else if (item.getItemId() == R.id.delete_conversation) {
            deal(false, item);
        } else if (item.getItemId() == R.id.top_message) {
            updateItemState(item, false);
        }
        // The list is refreshed after any selection, including ids not handled above, and
        // returning true marks the event consumed.
        refresh();
        return true;
    }

    private void deal(boolean deleteMessage, MenuItem item) {
        // Group conversations are first removed from EaseAtMessageHelper's at-me group set before
        // any deletion.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // delete conversation
        if (tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
        }
        if (deleteMessage) {
            // When deleteMessage is true, a CMD message carrying the fixed action text is sent to
            // the conversation id before local cleanup, so the peer receives the clear instruction
            // too.
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            String action = "清空消息记录";
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            cmdMsg.setTo(tobeDeleteCons.conversationId());//接收方username
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);  //发送消息
        }

        try {
            // Local cleanup walks the loaded messages and removes each one unless it carries the
            // boolean ext attribute action_contact_account or action_contact_red, then deletes the
            // conversation with false as the second argument. Any exception is only printed, and
            // the caller still refreshes the list.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tobeDeleteCons.conversationId());
            List<EMMessage> messageList = conversation.getAllMessages();
            if (messageList != null) {
                // 转账和红包消息保留，其余删除
                for (int j = 0; j < messageList.size(); j++) {
                    EMMessage message2 = messageList.get(j);
                    if (message2.getBooleanAttribute("action_contact_account", false) || message2.getBooleanAttribute("action_contact_red", false)) {
                    } else {
                        conversation.removeMessage(message2.getMsgId());
                    }
                }
            }
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入搜索页面
     */
    @Override
    public void toSearch() {
        // After the parent's handling, the search screen is SearchUserActivity.
        super.toSearch();
        startActivity(new Intent(getContext(), SearchUserActivity.class));
    }

    @Override
    public void toAdd() {
        super.toAdd();
        // The add button opens the popup menu rather than a direct action.
        showPop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void showPop() {
        // A fresh content view is inflated on each call, so the three option listeners are
        // attached again every time. The transparent background, together with focusable and
        // outside-touchable, lets a touch outside the popup close it.
        mPopupWindow.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.pop_message, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below iv_btn_add and shifted 150 pixels to the left.
        mPopupWindow.showAsDropDown(iv_btn_add, -150, 0);

        TextView tv_1 = mPopupWindow.getContentView().findViewById(R.id.tv_1);
        TextView tv_2 = mPopupWindow.getContentView().findViewById(R.id.tv_2);
        TextView tv_3 = mPopupWindow.getContentView().findViewById(R.id.tv_3);

        // All three options route to this fragment's onClick.
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option dismisses the popup after starting its screen; the third first goes through
        // the camera permission request.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_1:
                startActivity(new Intent(getContext(), GroupPickContactsActivity.class));
                mPopupWindow.dismiss();
                break;
            case R.id.tv_2:
                startActivity(new Intent(getContext(), AddContactActivity.class));
                mPopupWindow.dismiss();
                break;
            case R.id.tv_3:
                initPermission();
                mPopupWindow.dismiss();
                break;
        }
    }

    private void initPermission() {
        // Only a granted CAMERA permission opens the scanner with REQUEST_CODE, so its result
        // lands in onActivityResult; a denial shows a toast instead.
        String[] perms = {Manifest.permission.CAMERA};
        RxPermissions rxPermissions = new RxPermissions((Activity) getActivity());
        rxPermissions.request(perms)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Intent intent = new Intent(getActivity(), CapTureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        ToastUtils.showShort("权限被禁止，无法使用");
                    }
                });
    }

    /**
     * Ties the scanner activity's result back to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUEST_CODE) {
            // Missing data or missing extras end handling silently.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("result_string");
            LogUtils.e(result);
            try {
                // The text is split at '?' and the query at '&'; the first two pairs give a type
                // key and a value. For "x?k=1&id=abc" the key is "1" and the value "abc", which
                // opens UserInfoActivity; key "2" also needs a third pair whose value goes to
                // GroupSimpleDetailActivity as value2, and other keys do nothing. A null result,
                // text without '?' or missing pairs throw here and fall to the JSON branch.
                String[] urlParts = new String[0];
                if (result != null) {
                    urlParts = result.split("\\?");
                }
                String[] queryParts = urlParts[1].split("&");
                com.blankj.utilcode.util.LogUtils.eTag("xxx", Arrays.toString(queryParts));

                String[] keys = (queryParts[0]).split("=");
                String[] valus = (queryParts[1]).split("=");

                String kye = keys[1];
                String valu = valus[1];
                if (kye.equals("1")) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("userId", valu);
                    intent.putExtra("type2", 3);
                    startActivity(intent);
                } else if (kye.equals("2")) {
                    String[] valus3 = (queryParts[2]).split("=");
                    String valu2 = valus3[1];
                    com.blankj.utilcode.util.LogUtils.eTag("xxx", valu2);
                    Intent intent = new Intent(getActivity(), GroupSimpleDetailActivity.class);
                    intent.putExtra("groupId", valu);
                    intent.putExtra("value2", valu2);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 不是链接形式时按网页登录的 JSON 解析
                String result2 = bundle.getString("result_string");

                // Only a JSON object whose type is 1 counts as a web login: its random_string goes
                // to WebLogingActivity as result2. A null result, a missing type (optInt yields 0)
                // or any other type shows the parse-failure toast, and text that is not JSON
                // reaches the catch with the same toast.
                JSONObject jsonObject = null;
                try {
                    if (result2 != null) {
                        jsonObject = new JSONObject(result2);
                    }
                    int type = 0;
                    if (jsonObject != null) {
                        type = jsonObject.optInt("type");
                    }

                    if (type == 1) {
                        String random_string = jsonObject.optString("random_string");
                        Intent intent = new Intent(getActivity(), WebLogingActivity.class);
                        intent.putExtra("result2", random_string);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("解析二维码失败");
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToastUtil.showToast("解析二维码失败");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventBusUtils.EventMessage event) {
        // Codes in the first group only refresh the list; codes not listed anywhere are ignored.
        switch (event.getCode()) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 273:
            case 1000007:
            case 1000021:
            case 1000023:
            case 1000025:
                LogUtils.eTag(getClass().getName(), "RERESH_GROUOP");
                refresh();
                break;

            // The event data must be an EMMessage whose ext holds an Integer action; action
            // 8700001 schedules refreshGroupInfo for the message's recipient after 500 ms.
            // Whatever the action, control continues into the 1000090 handling.
            case 1000024:
                EMMessage data = (EMMessage) event.getData();
                int action = (Integer) data.ext().get("action");
                if (action == 8700001) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String to = data.getTo();

                            refreshGroupInfo(to);
                        }
                    }, 500);

                }
                // falls through
            case 1000090:
                // Both codes fetch, creating it if absent, the conversation with id "group" and
                // the type from getConversationType(1). They then send the event's message, add
                // that conversation to conversationList and refresh.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation("group", EaseCommonUtils.getConversationType(1), true);
                EMClient.getInstance().chatManager().getAllConversations();
                EMMessage messagez = (EMMessage) event.getData();
                EMClient.getInstance().chatManager().sendMessage(messagez);

                conversationList.add(conversation);
                refresh();

                break;

            case 1000011:
                ((MainActivity)getActivity()).refreshUIWithMessage();
                break;
            case 1000101:

                // Re-runs the web-device login check so the banner matches the server list.
                getListData(true);

                break;
            case 4:
                // The group id is stored, and details are requested only when a group cache JSON
                // already exists; the answer arrives in refreshData, which saves name and logo
                // under this groupId.
                groupId = (String) event.getData();
                JSONObject groupsJson = DemoHelper.getUserConnectGroupJson();
                if (groupsJson != null) {
                    mPresenter.getMineData(groupId);
                }

                break;
            default:
        }
    }

    private void refreshGroupInfo(String toChatUsername) {
        // Fetches, creating it if absent, the conversation of type getConversationType(2) and
        // marks it read; a resulting Chat type stops here, otherwise group info is requested from
        // the server.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(2), true);
        conversation.markAllMessagesAsRead();
        EMConversation.EMConversationType type = conversation.getType();
        if (type == EMConversation.EMConversationType.Chat) {
            return;
        }
        HttpParams httpParams = new HttpParams();
        // The "" + prefix turns a null id into the text "null" rather than failing.
        httpParams.put("group_emchat_id", "" + toChatUsername);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<AddGroupBean>>post(UrlUtils.get_group_info)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<AddGroupBean>>(getActivity(), true) {


                    @Override
                    public void onSuccess(Response<LazyResponse<AddGroupBean>> response) {
                        super.onSuccess(response);
                        AddGroupBean group = response.body().getResult();
                        group.getMember_count();

                        int i;
                        for (i = 0; i < group.getHead_sculpture().size(); i++) {
                            String user_emchat_name = group.getHead_sculpture().get(i).getUser_emchat_name();
                            if (user_emchat_name.equals(AccountUtils.getUser().getUser_emchat_name())) {
                                break;
                            }
                        }
                        String group_name = group.getGroup_name();
                        String group_logo = group.getGroup_logo();
                        try {
                            // Names and logos are cached in one JSON object keyed by group id,
                            // each entry holding CACHGROUPAVATAR and CACHGROUPNAME. With no cache
                            // yet, a new object holding just this group is saved; otherwise the
                            // group's entry is updated or added and the whole object saved back,
                            // so {"g1":{...}} gains "g2" beside g1.
                            JSONObject groupsInfoJson = DemoHelper.getUserConnectGroupJson();
                            if (groupsInfoJson == null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("CACHGROUPAVATAR", group_logo);
                                jsonObject.put("CACHGROUPNAME", group_name);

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

                        // Redraws the rows so the newly cached name and logo can be shown.
                        conversationListView.refresh();
                    }

                    @Override
                    public void onError(Response<LazyResponse<AddGroupBean>> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * The presenter callbacks here and in groupDissolve and changeGroupImg need no action on this
     * screen.
     */
    @Override
    public void groupQuitSrcceed() {

    }

    @Override
    public void groupDissolve() {
    }

    @Override
    public void changeGroupImg(String url) {

    }

    @Override
    public void refreshData(AddGroupBean bean) {
        // Saves name and logo under the groupId set by event code 4; a null bean is ignored.
        if (bean != null){
            DemoHelper.saveGroupSingleInfo(groupId, bean.getGroup_name(), bean.getGroup_logo());
        }


    }

    @Override
    public void showNewfriendData(List<ContactFriendBean> result) {


        // Only friends already known to EaseUserUtils get their nickname, avatar, gender and alias
        // updated; unknown ones are skipped. Matched users are saved in one batch when at least
        // one matched, and the list refreshes whenever the result was non-empty.
        List<EaseUser> users = new ArrayList<>();
        if (result.size() > 0) {
            for (ContactFriendBean contactFriendBean : result) {
                EaseUser easeUser = EaseUserUtils.getUserInfo(contactFriendBean.getUser_emchat_name());
                if (easeUser != null) {
                    String alias = contactFriendBean.getAlias();//备注
                    String nickname = contactFriendBean.getNickname();//昵称

                    String user_logo_thumb = contactFriendBean.getUser_logo_thumb();//环信头像
                    String gender = contactFriendBean.getGender();//性别
                    easeUser.setNickname(nickname);
                    easeUser.setAvatar(user_logo_thumb);
                    easeUser.setSex(gender);
                    easeUser.setRemarkName(alias);
                    users.add(easeUser);
                }
            }
            if (users.size() > 0) {
                DemoHelper.getInstance().getModel().saveContactList(users);
            }
            refresh();
        }

    }

    @Override
    public void afterGetAllMembers(List<EaseUser> users) {

    }

    @Override
    public void onEmpty() {

    }


    @Override
    public void onError() {

    }
}
