/*
 * Shows the user's friends as a sorted list under a header of shortcut rows, and offers a popup
 * for scanning a QR code or opening phone contacts. On resume it asks the presenter for the friend
 * list and posts a group list request. Friend data handed to showFriendData is cached, turned into
 * a map keyed by chat name, sorted into contactList and redrawn. The map and the list are shared
 * state: getSortList rebuilds the list from the map, and the item click handler checks both. Bus
 * events with certain codes, including the one sent after groups are saved, start a fresh friend
 * fetch.
 */
package com.dorromex.lapu.ui.main.contact;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.chatuidemo.widget.ContactItemView;
import com.hyphenate.chatuidemo.widget.ContactItemView2;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.addressbook.AddressBookActivity;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;
import com.dorromex.lapu.ui.main.find.scan.CapTureActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.BarUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.utilcode.LogUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.EaseContactList;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactListFragment extends BaseFragment implements ContectContract.View, View.OnClickListener {
    /**
     * Request code for the scanner activity; onActivityResult only parses results that carry this
     * same value.
     */
    private static final int REQUEST_CODE = 12;
    @BindView(R.id.contact_list)
    EaseContactList contactListView;
    @BindView(R.id.content_container)
    FrameLayout contentContainer;
    @BindView(R.id.iv_btn_add)
    ImageView ivBtnAdd;
    @BindView(R.id.iv_to_search)
    ImageView ivToSearch;
    @BindView(R.id.ll_top_view)
    LinearLayout ll_top_view;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    Unbinder unbinder;
    /**
     * Rows shown by contactListView. The same instance is handed to init once, so getSortList
     * refills it in place rather than replacing it.
     */
    protected List<EaseUser> contactList;
    /**
     * Last friend list received. It starts empty in processLogic and is replaced by the non-null
     * list given to showFriendData.
     */
    List<ContactFriendBean> beans;
    /**
     * Friends keyed by chat name, rebuilt by addContactList. It is null until the first friend
     * response, so the list stays empty before then.
     */
    private Map<String, EaseUser> contactsMap;
    ContactItemView signatureItem;
    ContactItemView2 newFriendItem;
    ContactItemView2 groupChatItem;
    private ContectContract.Presenter presenter;
    protected ListView listView;
    private PopupWindow mPopupWindow;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView unread_msg_number;
    @Override
    public View getLayout(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_contact, null);
        ButterKnife.bind(this, view);
        // The inner ListView is taken so the header row and the item click listener can be
        // attached to it directly.
        listView = contactListView.getListView();

        // Pushes the top bar down by the status bar height so it is not drawn underneath it.
        BarUtils.addMarginTopEqualStatusBarHeight(ll_top_view);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.my_contacts_header_layout, null);


        newFriendItem = (ContactItemView2) headerView.findViewById(R.id.item_new_friend);

        unread_msg_number = (TextView) headerView.findViewById(R.id.unread_msg_number);

        groupChatItem = (ContactItemView2) headerView.findViewById(R.id.item_group_chat);


        signatureItem = (ContactItemView) headerView.findViewById(R.id.item_signature);

        newFriendItem.setOnClickListener(this);
        groupChatItem.setOnClickListener(this);
        signatureItem.setOnClickListener(this);

        listView.setOnItemClickListener((adapterView, view1, position, l) -> {
            // Positions include the header view, so subtracting the header count maps a tap onto
            // contactList; with one header, position 1 becomes index 0.
            int index = position - listView.getHeaderViewsCount();
            // The header and the appended friend-count row are not friends, so they open nothing.
            if (index < 0 || index >= contactList.size() || contactsMap == null
                    || !contactsMap.containsKey(contactList.get(index).getUser_emchat_name())) {
                return;
            }
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("user_emchat_name", contactList.get(index).getUser_emchat_name());
            startActivity(intent);
        });
        listView.addHeaderView(headerView);

        return view;
    }
    /**
     * Posts the user's token to the group endpoint and stores each returned group's id, name and
     * logo through DemoHelper. The code 8 event posted afterwards reaches onReceiveEvent, which
     * fetches the friend list again, so a successful group load also causes a second friend
     * request.
     */
    private void getGroupList() {
        HttpParams httpParams = new HttpParams();

        httpParams.put("token", AccountUtils.getUserToken());



        OkGo.<LazyResponse<List<MyGroupBean>>>post(UrlUtils.group)

                .params(httpParams)

                .execute(new JsonCallback<LazyResponse<List<MyGroupBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<MyGroupBean>>> response) {
                        super.onSuccess(response);
                        List<MyGroupBean>lists=response.body().getResult();
                        for (MyGroupBean bean : lists) {
                            DemoHelper.saveGroupSingleInfo(bean.getGroup_emchat_id(),bean.getGroup_name(),bean.getGroup_logo());
                        }
                        //保存完后，刷新id和群昵称
                        EventBusUtils.post(new EventBusUtils.EventMessage<String>(8));
                    }
                });
    }

    @Override
    protected void processLogic() {
        // Registering here, before any request is made, lets the events posted by getGroupList be
        // received; onDestroy undoes it.
        EventBusUtils.register(this);
        mPopupWindow = new PopupWindow(getActivity());
        presenter = new ContectPresenter(getContext(), this);
        beans = new ArrayList<>();
        // Sets up the list with no rows, since no friend data has arrived yet.
        setContact();
    }
    private void setContact(){
        contactList = new ArrayList<EaseUser>();
        // init receives this list, so the changes getSortList later makes to it show after
        // refresh.
        contactListView.init(contactList);
        getSortList();
        contactListView.refresh();
    }

    public void getData() {
        // The presenter is created with this fragment as its view; it is null until processLogic
        // runs, so calls made before then do nothing.
        if (presenter != null) {
            presenter.getMyFriendList("");
        }
    }

    private void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    public void showDot(String count) {
        if (newFriendItem != null) {
            newFriendItem.showUnreadMsgView(count);
        }
    }

    public void hiddenDot() {
        if (newFriendItem != null) {
            newFriendItem.hideUnreadMsgView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded each time the fragment resumes, so changes made on other screens
        // show on return.
        getData();
        getGroupList();
    }

    private void getSortList() {
        // Before processLogic there is no list to fill; a null map just leaves the list cleared.
        if (contactList == null) {
            return;
        }
        contactList.clear();
        if (contactsMap == null) {
            return;
        }
        // Each user's initial letter is set before sorting, because the comparator reads it.
        synchronized (MyContactListFragment.class) {
            for (Map.Entry<String, EaseUser> entry : contactsMap.entrySet()) {
                EaseUser user = entry.getValue();
                EaseCommonUtils.setUserInitialLetter(user);
                contactList.add(user);

            }
        }
        // Users with the same initial letter are ordered by nickname. Otherwise '#' goes after
        // every letter and letters compare as strings, so initials A, #, B end up as A, B, #.
        Collections.sort(contactList, (lhs, rhs) -> {
            if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                return lhs.getNickname().compareTo(rhs.getNickname());
            } else {
                if ("#".equals(lhs.getInitialLetter())) {
                    return 1;
                } else if ("#".equals(rhs.getInitialLetter())) {
                    return -1;
                }
                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
            }

        });
        // Counts users with a non-empty nickname; with three friends, one of them without a
        // nickname, the appended row reads 共2位朋友.
        int count = 0;
        for (int i = 0; i < contactList.size(); i++) {
            if (!TextUtils.isEmpty(contactList.get(i).getNickname())) {

                count++;
            }
        }
        if (count != 0) {//再增加一个人数统计
            EaseUser easeUser = new EaseUser("共" + count + "位朋友");

            // Added after sorting, so the count row stays at the end of the list.
            contactList.add(easeUser);
        }

    }

    @OnClick({R.id.iv_to_search, R.id.iv_btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_to_search:

                startActivity(new Intent(getContext(), AddContactActivity.class));
                //搜索
                break;
            case R.id.iv_btn_add:
                showPop();
                break;
        }
    }

    /**
     * Builds the popup content afresh on each open. The fourth row and its divider are hidden, and
     * the first two rows get the scan and phone-contacts labels while the third keeps its layout
     * text.
     */
    private void showPop() {
        View contentViewGroup = LayoutInflater.from(getActivity()).inflate(R.layout.pop_message_two, null, false);
        mPopupWindow.setContentView(contentViewGroup);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Shown below the add button, shifted 100 pixels to the left.
        mPopupWindow.showAsDropDown(ivBtnAdd, -100, 0);
        tv_1 = mPopupWindow.getContentView().findViewById(R.id.tv_1);
        tv_2 = mPopupWindow.getContentView().findViewById(R.id.tv_2);
        tv_3 = mPopupWindow.getContentView().findViewById(R.id.tv_3);
        tv_4 = mPopupWindow.getContentView().findViewById(R.id.tv_4);
        View view_4 = mPopupWindow.getContentView().findViewById(R.id.view_4);
        tv_4.setVisibility(View.GONE);
        view_4.setVisibility(View.GONE);

        tv_1.setText("扫一扫");
        tv_2.setText("手机联系人");

        // All four rows route to onClick; being focusable and outside-touchable lets a tap
        // elsewhere close the popup.
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventBusUtils.EventMessage event) {
        // Any of these codes, or 6 and 7 below, reloads the friend list; code 8 is the one
        // getGroupList posts.
        if ((event.getCode() == 1000007) || (event.getCode() == 1000008)
                ||(event.getCode() == 1000014) ||(event.getCode() == 1000015) ||(event.getCode() == 8)
        ) {
            getData();
        }
        if ((event.getCode() == 6)||(event.getCode() == 7)) {
            getData();

        }
    }

    /**
     * The map must be rebuilt from beans before getSortList reads it, and the view is refreshed
     * last.
     */
    private void refresh() {
        addContactList();
        getSortList();
        contactListView.refresh();
    }

    /**
     * Turns each friend bean into an EaseUser keyed by chat name and saves it through DemoHelper.
     * An empty bean list gives an empty map, so friends who are gone vanish; a null list leaves
     * the old map untouched.
     */
    private void addContactList() {
        if (beans != null && beans.size() > 0) {

            Map<String, EaseUser> userlist = new HashMap<>();
            for (ContactFriendBean item :
                    beans) {
                EaseUser user = new EaseUser(item.getUser_emchat_name());
                user.setNickname(item.getNickname());
                user.remarkName = item.getAlias();
                String user_logo_thumb = item.getUser_logo_thumb();
                // Absolute http(s) logos, or a missing one, are used as they are. Any other value
                // is prefixed with ROOT_BASE_ONLINE.
                if (user_logo_thumb == null || user_logo_thumb.startsWith("http")) {
                    user.avatar = user_logo_thumb;
                } else {
                    user.avatar = UrlUtils.ROOT_BASE_ONLINE + user_logo_thumb;
                }
                user.name = item.getUser_emchat_name();
                user.mobile = item.getMobile();
                user.sex = item.getGender();
                user.lapu_number = item.getUser_name();
                userlist.put(item.getUser_emchat_name(), user);
                //添加user到内存以及数据库
                DemoHelper.getInstance().saveContact(user);
            }
            setContactsMap(userlist);
        } else {
            if (beans != null) {
                beans.size();
                Map<String, EaseUser> userlist = new HashMap<>();
                setContactsMap(userlist);
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder comes from onCreateView; the bus is unregistered here to pair with
        // processLogic.
        unbinder.unbind();
        EventBusUtils.unregister(this);
    }

    @Override
    public void showFriendData(List<ContactFriendBean> contactFriendBeans) {
        beans.clear();
        // Only users already known to EaseUserUtils are updated here; new friends are saved later
        // by addContactList.
        updateContractCache(contactFriendBeans);
        if (contactFriendBeans != null) {
            beans = contactFriendBeans;
        }
        // Aliases are also stored in MMKV under USERREMARKNAMEINFO as one JSON object that maps
        // each chat name to its alias.
        if (beans.size() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (ContactFriendBean bean : beans) {
                        jsonObject.put(bean.getUser_emchat_name(),bean.getAlias());
                    }
                    MMKV.defaultMMKV().encode("USERREMARKNAMEINFO",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        refresh();
    }


    /**
     * Copies nickname, logo, gender and alias onto each friend already in the user cache and saves
     * the changed users in one call. Unlike addContactList, it stores the logo as received,
     * without the base URL prefix.
     */
    private void updateContractCache(final List<ContactFriendBean> results) {
        List<EaseUser> users=new ArrayList<>();
        for (ContactFriendBean contactFriendBean:results){
            String name=contactFriendBean.getUser_emchat_name();
            EaseUser easeUser=EaseUserUtils.getUserInfo(name);
            if(easeUser!=null){
                String remark = contactFriendBean.getAlias();
                String nickName = contactFriendBean.getNickname();
                String pic = contactFriendBean.getUser_logo_thumb();
                String sex = contactFriendBean.getGender();

                easeUser.setNickname(nickName);
                easeUser.setAvatar(pic);
                easeUser.setSex(sex);
                easeUser.setRemarkName(remark);
                users.add(easeUser);
            }
        }
        if(users!=null&&users.size()>0){
            DemoHelper.getInstance().getModel().saveContactList(users);
        }


    }

    @Override
    public void showNewfriendData(List<NewfriendBean> newfriendBeans) {

    }

    @Override
    public void operateSuccess() {

    }

    @Override
    public void showApplyData(List<GroupApplyInfoBean> applyInfoBeans) {

    }

    @Override
    public void aggreeSuccess() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Header rows open their screens. Popup rows 1 and 3 start the camera permission flow and
        // rows 2 and 4 open phone contacts, and each of these dismisses the popup.
        switch (v.getId()) {
            case R.id.item_new_friend://新朋友
                Intent intent = new Intent(getContext(), NewFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.item_signature://个性签名
                Intent iSignatureActivity = new Intent(getContext(), SignatureActivity.class);
                startActivity(iSignatureActivity);
                break;
            case R.id.item_group_chat://我的群组
                Intent iGroup = new Intent(getContext(), MyGroupsActivity.class);
                startActivity(iGroup);
                break;
            case R.id.tv_1:
            case R.id.tv_3:
                initPermission();
                mPopupWindow.dismiss();

                break;
            case R.id.tv_4:
            case R.id.tv_2:
                Intent intent_tv_2 = new Intent(getContext(), AddressBookActivity.class);

                startActivity(intent_tv_2);
                mPopupWindow.dismiss();
                break;

        }
    }


    /**
     * Requests the camera. Only when it is granted does the scanner start for a result with
     * REQUEST_CODE; otherwise a toast reports the denial.
     */
    private void initPermission() {
        String permissions[] = {

                Manifest.permission.CAMERA

        };
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(permissions).subscribe(aBoolean -> {
            if (aBoolean) {
                Intent intent = new Intent(getActivity(), CapTureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                ToastUtils.showShort("权限被禁止，无法使用");

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries a decoded string; 2 means decoding failed.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");

                    LogUtils.e(result);

                    try {

                        // Expects a query after '?' whose first two parameters are name=value. For
                        // 'x?t=1&id=42' the key is 1 and the value 42, which opens the user page;
                        // any other key opens the group page with that id.
                        String[] result2 = {};
                        if (result != null) {
                            result2 = result.split("\\?");
                        }

                        String[] split = result2[1].split("&");
                        String[] split1 = split[0].split("=");
                        String[] split2 = split[1].split("=");
                        String key = split1[1];
                        String value = split2[1];
                        if (key.equals("1")) {
                            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                            intent.putExtra("userId", value);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), GroupSimpleDetailActivity.class);
                            intent.putExtra("groupId", value);
                            startActivity(intent);

                        }

                    } catch (Exception e) {
                        // Any failure above, such as a string with no '?' or fewer than two
                        // parameters, lands here, and the string is parsed as JSON instead. Type 1
                        // opens the web-login screen with random_string, and anything else shows a
                        // failure toast.
                        String result2 = bundle.getString("result_string");
                        try {
                            JSONObject jsonObject = new JSONObject(result2);
                            int type = jsonObject.optInt("type");
                            if (type == 1) {
                                String random_string = jsonObject.optString("random_string");
                                //登录pc端 的uuid
                                Intent intent = new Intent(getActivity(), WebLogingActivity.class);
                                intent.putExtra("result2", random_string);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast("解析二维码失败");
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            ToastUtil.showToast("解析二维码失败");
                        }
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil.showToast("解析二维码失败");
                }
            }
        }

    }


}
