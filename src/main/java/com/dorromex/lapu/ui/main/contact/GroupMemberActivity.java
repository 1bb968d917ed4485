/*
 * Shows a group's members in three grids (owner, admins and ordinary members), filled from a
 * server member-list request that is filtered by a search keyword. A separate settings request
 * fills a label with the group member limit. processLogic wires up the adapters and listeners,
 * then starts both requests. Each edit of the search box stores the text in keyword and repeats
 * the member request, whose callback ignores replies for an outdated keyword and rebuilds the
 * shared lists owners, admin2 and user2. Tapping a cell opens that user's profile only when the
 * current user is the Hyphenate group owner or an admin, or isprotect is "1".
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.adapter.GroupMember2Adapter;
import com.dorromex.lapu.ui.main.contact.adapter.GroupMember3Adapter;
import com.dorromex.lapu.ui.main.contact.adapter.GroupMemberAdapter;
import com.dorromex.lapu.ui.main.contact.bean.GroupMemberBean;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.widget.MyGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity {

    @BindView(R.id.mgv_admin)
    MyGridView mgvAdmin;
    @BindView(R.id.mgv_man)
    MyGridView mgvMem;
    String groupId;
    /**
     * Server type "1" entries go to admin2, "0" to user2 and "2" to owners. The click listeners
     * index these lists by grid position, so they must hold the same entries, in the same order,
     * as their adapters display.
     */
    List<EaseUser> admin2 = new ArrayList<>();
    List<EaseUser> user2 = new ArrayList<>();
    List<EaseUser> owners = new ArrayList<>();
    @BindView(R.id.et_seach)
    EditText etSeach;
    /**
     * Starts empty, so the first member request is sent before any typing, with an empty keyword.
     */
    private String keyword = "";
    /**
     * Read from the launching intent and compared with "1" in each grid's click handler.
     */
    String isprotect;
    @BindView(R.id.mgv_create_main)
    MyGridView mgv_create_main;
    GroupMemberAdapter create_main_adapter;
    GroupMember2Adapter admadapter;
    GroupMember3Adapter adapter;
    @BindView(R.id.tv_q)
    TextView tv_q;
    @BindView(2131297661)
    TextView tvTitle;

    private String user_emchat_name;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_member);
        // Binding must come after setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("群聊成员");
        // groupId is sent to the server and is also used to look up the group in the local
        // Hyphenate group manager when a cell is tapped.
        groupId = getIntent().getStringExtra("groupId");
        isprotect = getIntent().getStringExtra("isprotect");
        create_main_adapter = new GroupMemberAdapter(this);
        mgv_create_main.setAdapter(create_main_adapter);

        admadapter = new GroupMember2Adapter(this);
        mgvAdmin.setAdapter(admadapter);
        adapter = new GroupMember3Adapter(this);
        mgvMem.setAdapter(adapter);

        // user2 is still empty here, because no member response can have arrived yet.
        adapter.addData(user2);
        etSeach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed slice, so keyword always equals
                // the current box text.
                keyword = etSeach.getText().toString();
                // Each change sends a new request. Typing "ab" sends one with "a" and then one
                // with "ab". If the "a" reply arrives after keyword has become "ab", the check in
                // the callback discards it.
                getDataFromServer();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // yes becomes true if the current user is the group owner, matches any entry in the admin
        // list, or isprotect is "1". For example, a plain member with isprotect "0" gets no
        // reaction to a tap.
        mgv_create_main.setOnItemClickListener((parent, view, position, id) -> {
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
                // Any exception while building or starting the intent is swallowed, so the tap
                // then does nothing.
                try {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    // Owner taps read from owners by grid position.
                    intent.putExtra("user_emchat_name", owners.get(position).getUsername());
                    // Passes the user's Hyphenate name, type "1" and groupId to UserInfoActivity.
                    intent.putExtra("type", "1");
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }


        });
        // Same permission check as the owner grid, but taps read their user from user2.
        mgvMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                        Intent intent = new Intent(GroupMemberActivity.this, UserInfoActivity.class);
                        intent.putExtra("user_emchat_name", user2.get(position).getUsername());
                        intent.putExtra("type", "1");
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }


            }
        });
        // Same permission check again, with taps reading from admin2.
        mgvAdmin.setOnItemClickListener((parent, view, position, id) -> {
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
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("user_emchat_name", admin2.get(position).getUsername());
                    intent.putExtra("type", "1");
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }


        });
        // Both requests run asynchronously, so the member grids and the limit label can fill in
        // either order.
        getDataFromServer();
        getDataFromServer2();
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * Sends only the user token. The reply is read as a single bean from which only the member
     * limit is used.
     */
    private void getDataFromServer2() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<GroupMemberBean>>post(UrlUtils.setting_info).params(httpParams)
                .execute(new JsonCallback<LazyResponse<GroupMemberBean>>() {
                             @Override
                             public void onSuccess(Response<LazyResponse<GroupMemberBean>> response) {
                                 super.onSuccess(response);
                                 GroupMemberBean groupMemberBeanList = response.body().getResult();
                                 String group_member_limit = groupMemberBeanList.getGroup_member_limit();
                                 // With a limit of "500", Html.fromHtml renders the label with 500
                                 // in red between the fixed text.
                                 String s = "群成员上限为<font color=\"#FF3434\">"+group_member_limit+"</font>人";
                                 tv_q.setText(Html.fromHtml(s));
                                 Log.d("mTest", "onSuccess数据: " + GsonUtil.toJson(response.body().getResult()));


                             }
                         }
                );
    }

    private void getDataFromServer() {
        // The lists are cleared as soon as a request is sent, so taps before the reply arrives
        // index into empty lists and hit the swallowed exception.
        user2.clear();
        admin2.clear();
        owners.clear();
        HttpParams params = new HttpParams();
        params.put("group_emchat_id", groupId);
        // Captures the keyword at send time, so the callback can compare it with the live value of
        // the field.
        final String requestKeyword = keyword;
        params.put("keyword", requestKeyword);
        params.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<List<GroupMemberBean>>>post(UrlUtils.getGroupMemberList).params(params)
                .execute(new JsonCallback<LazyResponse<List<GroupMemberBean>>>() {

                    @Override
                    public void onSuccess(Response<LazyResponse<List<GroupMemberBean>>> response) {
                        super.onSuccess(response);
                        // A reply for an older keyword is dropped, so only the request matching
                        // the current box text updates the grids.
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        // Cleared again because replies to other requests may have filled the
                        // lists since this one was sent.
                        user2.clear();
                        admin2.clear();
                        owners.clear();
                        List<GroupMemberBean> groupMemberBeanList = response.body().getResult();
                        // Each entry is sorted by its type. Entries with any other type are
                        // skipped. Only ordinary members get mobile, sex and lapu_number set,
                        // while admins and owners carry just name, nickname and avatar.
                        for (int i = 0; i < groupMemberBeanList.size(); i++) {
                            if (groupMemberBeanList.get(i).getType().equals("0")) {
                                String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                EaseUser easeUser = new EaseUser(nameid);
                                easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                easeUser.mobile = groupMemberBeanList.get(i).getMobile();
                                easeUser.sex = groupMemberBeanList.get(i).getGender();
                                easeUser.lapu_number=groupMemberBeanList.get(i).getUser_name();
                                // The group role code set on each user matches the list it is
                                // placed in.
                                easeUser.setGroupManType("0");
                                user2.add(easeUser);
                            } else if (groupMemberBeanList.get(i).getType().equals("1")) {
                                String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                EaseUser easeUser = new EaseUser(nameid);
                                easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                easeUser.setGroupManType("1");
                                admin2.add(easeUser);
                            } else if (groupMemberBeanList.get(i).getType().equals("2")) {
                                String nameid = groupMemberBeanList.get(i).getUser_emchat_name();
                                EaseUser easeUser = new EaseUser(nameid);
                                easeUser.setNickname(groupMemberBeanList.get(i).getNickname());
                                easeUser.avatar = groupMemberBeanList.get(i).getUser_logo_thumb();
                                easeUser.setGroupManType("2");
                                owners.add(easeUser);
                            }
                        }
                        // The rebuilt lists are passed to the three adapters only after the loop
                        // finishes.
                        admadapter.addData(admin2);
                        adapter.addData(user2);
                        create_main_adapter.addData(owners);
                    }
                });
    }

}
