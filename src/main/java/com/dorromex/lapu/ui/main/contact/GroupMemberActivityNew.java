/*
 * Shows a group's members in a searchable, letter-indexed list, and either opens a member's
 * profile or hands a chosen member back to the caller. processLogic reads the group id and the
 * isprotect flag from the intent. It wires the index bar, search box and item clicks to the shared
 * listData and adapter, then starts both server requests. Every edit in the search box reruns
 * getPinyinList, which posts the keyword, splits the reply into admin and ordinary members,
 * pinyin-sorts the ordinary ones off the main thread and rebuilds listData on the main thread.
 * getDataFromServer2 separately fills the member-limit line, and onDestroy cancels any pending
 * conversion.
 */
package com.dorromex.lapu.ui.main.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.concat_new.adapter.ContactAdapterFinal;
import com.dorromex.lapu.ui.main.concat_new.cn.CNPinyin;
import com.dorromex.lapu.ui.main.concat_new.cn.CNPinyinFactory;
import com.dorromex.lapu.ui.main.concat_new.search.CharIndexView;
import com.dorromex.lapu.ui.main.concat_new.stickyheader.StickyHeaderDecoration;
import com.dorromex.lapu.ui.main.contact.bean.GroupMemberBean;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupMemberActivityNew extends BaseActivity {
    @BindView(R.id.rv_main)
    RecyclerView rv_main;
    @BindView(R.id.iv_main)
    CharIndexView iv_main;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_index)
    TextView tv_index;
    @BindView(R.id.tv_q)
    TextView tv_q;

    /**
     * Handle of the latest pinyin conversion. getPinyinList cancels it before each new request and
     * onDestroy cancels it at the end, so an older result is not delivered into listData.
     */
    private Subscription subscription;
    /**
     * Rows behind the adapter and the index bar, in display order: admin entries first, then
     * ordinary members in pinyin order. Click positions from the adapter index into this list.
     */
    private List<CNPinyin<EaseUser>> listData;
    private ContactAdapterFinal adapter;
    /**
     * Latest search text. Each response compares the keyword it captured against this field before
     * using its data.
     */
    private String keyword = "";
    String groupId;
    String isprotect;

    private ArrayList<EaseUser> mOriginalValues;
    private Map<Integer, Boolean> selectAdminState;

    /**
     * Starts this screen for a result with request code 10. toChatUsername becomes the "groupId"
     * extra, which is used both in the member request and in the EMGroup lookup on tap.
     */
    public static void enter(Activity activity,String toChatUsername,String isprotect) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupMemberActivityNew.class);
        intent.putExtra("groupId",toChatUsername);
        intent.putExtra("isprotect",isprotect);
        activity.startActivityForResult(intent,10);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_chat);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("群聊成员");
        groupId =getIntent().getStringExtra("groupId");
        isprotect = getIntent().getStringExtra("isprotect");
        // Created here, before the adapter is built on it and before any listener below can read
        // it.
        listData = new ArrayList<>();
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_main.setLayoutManager(manager);
        iv_main.setOnCharIndexChangedListener(new CharIndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char currentIndex) {
                // Scrolls so that the first row whose first char equals the touched letter sits at
                // the top. If no row matches, the list does not move.
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getFirstChar() == currentIndex) {
                        manager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }

            @Override
            public void onCharIndexSelected(String currentIndex) {
                // A null index hides the letter bubble; any other value shows it with that text.
                if (currentIndex==null){
                    tv_index.setVisibility(View.INVISIBLE);
                }else{
                    tv_index.setVisibility(View.VISIBLE);
                    tv_index.setText(currentIndex);
                }
            }
        });
        adapter = new ContactAdapterFinal(listData);
        rv_main.setAdapter(adapter);
        // Sticky section headers are drawn from the same adapter that holds listData.
        rv_main.addItemDecoration(new StickyHeaderDecoration(adapter));

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, sends a fresh request with the whole
                // current text.
                keyword = et_search.getText().toString();
                getPinyinList();
            }
        });

        adapter.setOnItemClick(new ContactAdapterFinal.OnItemListener() {
            @Override
            public void setGroupClick(int pos) {
                // When isprotect is "9", a tap picks a member and returns them to the caller
                // instead of opening a profile. Picking oneself is refused with a toast, and the
                // screen stays open.
                if (isprotect.equals("9")){
                    Intent it = new Intent();
                    String user_id=listData.get(pos).data.getUser_id();
                    String nickname = listData.get(pos).data.getNickname();
                    if (user_id.equals(AccountUtils.getUserId())) {
                        ToastUtil.showToast("不能发专属红包给自己");
                        return;
                    }
                    it.putExtra("user_id",user_id);
                    it.putExtra("nick_name",nickname);
                    // Result code 100, with "user_id" and "nick_name" extras, goes back to the
                    // activity that called enter.
                    setResult(100,it);
                    finish();
                }else{
                    // yes becomes true if the current user is the group owner, appears in the
                    // group's admin list, or isprotect is "1". Otherwise no profile opens and a
                    // toast is shown instead.
                    boolean yes = false;

                    EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                    if (group.getOwner().equals(DemoHelper.getInstance().getCurrentUsernName())) {
                        yes = true;
                    }
                    for (int i = 0; i < group.getAdminList().size(); i++) {
                        if (group.getAdminList().get(i).equals(DemoHelper.getInstance().getCurrentUsernName())) {
                            yes = true;
                        }
                    }

                    if (isprotect.equals("1")) {
                        yes = true;
                    }

                    if (yes) {
                        try {
                        // Opens the tapped member's profile, passing that member's chat user name,
                        // type "1" and the group id.
                        Intent intent = new Intent(GroupMemberActivityNew.this, UserInfoActivity.class);
                        intent.putExtra("user_emchat_name", listData.get(pos).data.getUsername());
                        intent.putExtra("type", "1");
                        intent.putExtra("groupId",groupId);
                        startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        ToastUtil.showToast("已开启群成员隐私保护");
                    }
                }

            }
        });
        getPinyinList();
        getDataFromServer2();
    }

    /**
     * 获取数据
     * 在子线程处理繁琐的数据
     */
    private void getPinyinList() {
        // The list is cleared and the adapter told before the request is sent. Only a response
        // for the current keyword is used, and it replaces whatever listData holds by then.
        if (subscription != null) {
            // Cancels the conversion started by an earlier response, so its sorted list never
            // reaches listData.
            subscription.unsubscribe();
        }
        listData.clear();
        adapter.notifyDataSetChanged();
        // Captured for the check in onSuccess. For example, typing "a" then "b" sends requests for
        // "a" and "ab"; if the reply for "a" arrives after the second edit, it is dropped.
        final String requestKeyword = keyword;
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_emchat_id", groupId);
        httpParams.put("keyword",keyword);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<List<GroupMemberBean>>>post(UrlUtils.getGroupMemberList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<GroupMemberBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<GroupMemberBean>>>  response) {
                        super.onSuccess(response);
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        List<GroupMemberBean> groupMemberBeanList = response.body().getResult();
                        final List<EaseUser> adminDatas = new ArrayList<>();//管理员
                        final List<EaseUser> userDatas = new ArrayList<>();//普通成员
                        if (groupMemberBeanList.size() != 0){
                            for(int i=0;i<groupMemberBeanList.size();i++){
                                // Types "2" and "1" go into adminDatas, and "0" goes into
                                // userDatas; any other type is skipped. Only type "2" also copies
                                // mobile, gender and user name.
                                if (groupMemberBeanList.get(i).getType().equals("2")){
                                    String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                    EaseUser easeUser = new EaseUser(nameid);
                                    easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                    easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                    easeUser.mobile = groupMemberBeanList.get(i).getMobile();
                                    easeUser.sex = groupMemberBeanList.get(i).getGender();
                                    easeUser.lapu_number = groupMemberBeanList.get(i).getUser_name();
                                    easeUser.user_id = groupMemberBeanList.get(i).getUser_id();
                                    easeUser.setGroupManType("2");
                                    adminDatas.add(easeUser);
                                }else if (groupMemberBeanList.get(i).getType().equals("1")){
                                    String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                    EaseUser easeUser = new EaseUser(nameid);
                                    easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                    easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                    easeUser.user_id = groupMemberBeanList.get(i).getUser_id();
                                    easeUser.setGroupManType("1");
                                    adminDatas.add(easeUser);
                                }else if (groupMemberBeanList.get(i).getType().equals("0")){
                                    String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                    EaseUser easeUser = new EaseUser(nameid);
                                    easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                    easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                    easeUser.user_id = groupMemberBeanList.get(i).getUser_id();
                                    easeUser.setGroupManType("0");
                                    userDatas.add(easeUser);
                                }
                            }
                            // Pinyin conversion and sorting run on an io thread. The result is
                            // delivered on the main thread, where listData and the adapter are
                            // changed.
                            subscription = Observable
                                    .create(new Observable.OnSubscribe<List<CNPinyin<EaseUser>>>() {
                                        @Override
                                        public void call(Subscriber<? super List<CNPinyin<EaseUser>>> subscriber) {
                                            // Does no work if the subscription was cancelled
                                            // before this ran.
                                            if (!subscriber.isUnsubscribed()) {
                                                List<CNPinyin<EaseUser>> contactList = CNPinyinFactory.createCNPinyinList(userDatas);
                                                // Sorted by CNPinyin's natural ordering before the
                                                // end-line pass below, which compares each entry
                                                // with its neighbour.
                                                Collections.sort(contactList);
                                                subscriber.onNext(contactList);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<List<CNPinyin<EaseUser>>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(List<CNPinyin<EaseUser>> cnPins) {
                                            // Cleared again so that only this result is shown,
                                            // even if another response for the same keyword filled
                                            // the list first.
                                            listData.clear();
                                            adapter.notifyDataSetChanged();

                                            // Marks the last member of each first-char run with an
                                            // end line. With first chars A, A, B, only the second
                                            // A is marked; the final entry is never marked by this
                                            // loop.
                                            if (cnPins.size() != 0){
                                                for(int i=0;i<cnPins.size();i++){
                                                    if (i != cnPins.size()-1){
                                                        String firstChar = cnPins.get(i).getFirstChar() + "";
                                                        String nextChar = cnPins.get(i+1).getFirstChar() + "";
                                                        if (!firstChar.equals(nextChar)){
                                                            cnPins.get(i).data.setEndLine(true);
                                                        }
                                                    }
                                                }
                                            }

                                            // Decided on the trimmed text, so a box holding only
                                            // spaces takes the else branch.
                                            if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
                                                if (adminDatas.size() !=0){
                                                    List<CNPinyin<EaseUser>> adminCnPins=new ArrayList();
                                                    for (int i=0;i<adminDatas.size();i++){
                                                        CNPinyin<EaseUser> easeU = new CNPinyin(adminDatas.get(i));
                                                        adminCnPins.add(easeU);
                                                    }
                                                    // The last admin gets an end line, closing the admin
                                                    // block above the members.
                                                    adminCnPins.get(adminCnPins.size()-1).data.setEndLine(true);
                                                    listData.addAll(adminCnPins);
                                                }

                                                listData.addAll(cnPins);
                                                adapter.notifyDataSetChanged();
                                            }else{
                                                if (adminDatas.size() !=0){
                                                    List<CNPinyin<EaseUser>> adminCnPins=new ArrayList();
                                                    for (int i=0;i<adminDatas.size();i++){
                                                        CNPinyin<EaseUser> easeU = new CNPinyin(adminDatas.get(i));
                                                        adminCnPins.add(easeU);
                                                    }

                                                    adminCnPins.get(adminCnPins.size()-1).data.setEndLine(true);
                                                    listData.addAll(adminCnPins);
                                                    listData.addAll(cnPins);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                        }else{
                            // With no members, only the adapter is refreshed; listData was already
                            // cleared when the request was sent.
                            adapter.notifyDataSetChanged();
                        }


                    }
                });
    }

    /**
     * Posts only the token and shows the returned group member limit in tv_q, with the number
     * coloured #FF3434. A limit of "500" renders as 群成员上限为500人 with 500 in red. It runs
     * independently of the member request, so the two can finish in either order.
     */
    private void getDataFromServer2() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<GroupMemberBean>>post(UrlUtils.setting_info)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<GroupMemberBean>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<GroupMemberBean>>  response) {
                        super.onSuccess(response);
                        GroupMemberBean groupMemberBeanList = response.body().getResult();
                        String group_member_limit = groupMemberBeanList.getGroup_member_limit();
                        String strMsg = "群成员上限为" + "<font color=\"#FF3434\">" + group_member_limit + "</font>" + "人";
                        tv_q.setText(Html.fromHtml(strMsg));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of a pending conversion before the activity is torn down.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

}
