/*
 * Shows the signed-in user's group notifications as a paged list and lets them accept pending
 * group invitations. processLogic reads the intent extras and marks the matching chat conversation
 * as read. It then wires the adapter and the refresh listeners and loads page 1 through getData.
 * onRefresh, onLoadmore and onActivityResult move the shared page counter and call getData again,
 * whose callback merges each result into the list the adapter shares. Tapping the accept button
 * runs getCheckUserInfo and then getCheckAddGroup in sequence; a successful second call flips that
 * row's status to accepted and redraws the list.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.contact.bean.GroupNotifyResult;
import com.dorromex.lapu.ui.main.contact.bean.GroupUserInfo;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知界面
 */

public class GroupNotifyActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    /**
     * One-based page number sent as "page". onLoadmore increments it, onRefresh and
     * onActivityResult reset it to 1, and onError steps it back by one when it is above 1.
     */
    private int page = 1;
    /**
     * Page size sent as "limit". onLoadmore tests against the literal 10 rather than this field,
     * so the two values must match for the more-pages check to hold.
     */
    private int limit = 10;
    /**
     * The same list instance is handed to the adapter and to setNewInstance, so edits here are
     * what the rows show. Click handlers index into it by adapter position.
     */
    private List<GroupNotifyResult> list = new ArrayList<>();
    /**
     * Row count after the last non-empty load, used by onLoadmore to decide whether another page
     * may exist.
     */
    private int mcrrentCount = 0;
    GroupApply_Adapter adapter;

    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;
    @BindView(R.id.group_recycle)
    RecyclerView groupRecycle;
    @BindView(R.id.img_back)
    FrameLayout imgBack;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_notify);
        ButterKnife.bind(this);

    }

    private String is_server;
    protected EMConversation conversation;
    /**
     * Defaults to 1 when the extra is missing, and is mapped to an SDK conversation type by
     * EaseCommonUtils.getConversationType.
     */
    private int chatType;
    private String toChatUsername;

    @Override
    protected void processLogic() {
        is_server = this.getIntent().getStringExtra("is_server");

        toChatUsername = getIntent().getStringExtra("userId");

        chatType = getIntent().getIntExtra("chatType", 1);

        // The final true asks the chat SDK to create the conversation if it does not exist yet, so
        // the markAllMessagesAsRead call that follows has a conversation to act on.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();

        setActivityTitle("群通知");

        //recyclerview
        LinearLayoutManager manager = new LinearLayoutManager(this);
        groupRecycle.setLayoutManager(manager);
        adapter = new GroupApply_Adapter(list);
        groupRecycle.setAdapter(adapter);
        // A pull-up gesture goes to onLoadmore and a pull-down goes to onRefresh; both end in
        // getData.
        refreshView.setOnLoadmoreListener(this);
        refreshView.setOnRefreshListener(this);


        // Registering the button id is what makes the adapter report taps on it to
        // onItemChildClick instead of handling them as whole-row clicks.
        adapter.addChildClickViewIds(R.id.guan_fang_identify);
        //接受通知
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                if (view.getId() == R.id.guan_fang_identify) {


                    // The applicant lookup is keyed by scene, so a row without one only shows a
                    // toast and sends no request.
                    if (!TextUtils.isEmpty(list.get(position).getScene())) {

                        getCheckUserInfo(list.get(position));

                    } else {

                        ToastUtil.showToast("scene参数为空，无法查询申请人信息");


                    }

                }

            }
        });

        //进入记录详情页
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // A type "4" row opens the detail page only while it is still pending (status 0)
                // and has a scene. A type "3" row opens the group chat, with chatType 2 and the
                // group's chat id. Taps on rows of any other type do nothing.
                if (list.get(position).getType().equals("4")) {

                    if (!TextUtils.isEmpty(list.get(position).getScene()) && list.get(position).getIcon_status() == 0) {

                        GroupNotifyDetailActivity.enter(GroupNotifyActivity.this,
                                list.get(position).getScene(),
                                list.get(position).getTime(),
                                list.get(position).getName());


                    }

                } else if (list.get(position).getType().equals("3")) {

                    //跳转到群聊
                    GroupNotifyActivity.this
                            .startActivity(
                                    new Intent(GroupNotifyActivity.this, ChatActivity.class)
                                            .putExtra("chatType", 2)
                                            .putExtra("userId", list.get(position).getGroup_emchat_id())

                            );

                }


            }
        });


        // Loads the first page; page is still 1 here.
        getData();
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Fewer rows than pages times 10 means the last page came back short. Example: on page 2
        // with 20 rows, 20 is not below 20, so page 3 is requested; with 15 rows loading just
        // stops.
        if (mcrrentCount < page * 10) {

            refreshView.finishLoadmore();

        } else {
            // Incremented before the request. onError decrements it again, so a failed load-more
            // retries the same page next time.
            page++;
            getData();

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Starts over at page 1. The success callback clears the old rows before adding the new
        // ones.
        page = 1;
        getData();

    }


    /**
     * Posts the token, page and limit, and receives the response parsed as LazyResponse wrapping a
     * list of GroupNotifyResult. Every outcome closes the refresh and load-more indicators so
     * neither spinner stays visible.
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("page", page);
        httpParams.put("limit", limit);

        OkGo.<LazyResponse<List<GroupNotifyResult>>>post(UrlUtils.getGrouNotifyList)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<GroupNotifyResult>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<GroupNotifyResult>>> response) {
                        super.onSuccess(response);

                        List<GroupNotifyResult> result = response.body().getResult();

                        // An empty result on a later page changes no rows. On the first page it
                        // clears the old rows. It also closes the indicators and sets the empty layout.
                        if (result.size() > 0) {

                            if (refreshView != null) {
                                refreshView.finishRefresh();
                                refreshView.finishLoadmore();
                            }

                            // Page 1 replaces the list and later pages append to it. The empty
                            // layout is registered while the list is empty, and the adapter only
                            // displays it when there are no rows.
                            if (page == 1) {
                                list.clear();

                                if (list.size() == 0) {
                                    adapter.setEmptyView(R.layout.layout_empty);
                                }

                            }

                            list.addAll(result);
                            // Hands the adapter the same list instance it already holds and then
                            // refreshes every row.
                            adapter.setNewInstance(list);
                            // Measured after appending, so it counts all pages loaded so far.
                            // Example: 10 rows plus a second page of 4 gives 14.
                            mcrrentCount = adapter.getData().size();
                            adapter.notifyDataSetChanged();

                        } else {

                            if (refreshView != null) {
                                refreshView.finishRefresh();
                                refreshView.finishLoadmore();
                            }

                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }

                            adapter.setEmptyView(R.layout.layout_empty);

                        }


                    }

                    @Override
                    public void onError(Response<LazyResponse<List<GroupNotifyResult>>> response) {
                        super.onError(response);

                        // Undoes the increment made by onLoadmore. Page 1 is never decremented.
                        if (page > 1) {
                            page--;
                        }

                        if (refreshView != null) {
                            refreshView.finishRefresh();
                            refreshView.finishLoadmore();
                        }

                    }
                });


    }

    //查询申请人的基本信息
    private void getCheckUserInfo(final GroupNotifyResult groupNotifyResult) {
        // Sends the token and the row's scene. On status 1 it parses the whole body as
        // GroupUserInfo and passes the applicant id, with "1", on to getCheckAddGroup; any other
        // status shows the server's info text.
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("scene", groupNotifyResult.getScene());

        OkGoRequest.post(UrlUtils.getCheckUserInfo, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {


                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    // optInt gives 0 when "status" is missing, so such a response is handled as a
                    // failure and only the info toast shows.
                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");


                    if (status == 1) {

                        GroupUserInfo userInfo = GsonUtil.getObject(response.body(), GroupUserInfo.class);

                        //查询之后,就通过好友,接受通知
                        getCheckAddGroup(userInfo.getData().getId(), "1", groupNotifyResult);


                    } else {

                        ToastUtils.showShort(info);

                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    // A body that is not valid JSON ends here; the accept flow stops without
                    // changing the row.
                    ToastUtils.showShort("网络错误");
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });


    }

    //添加群申请
    private void getCheckAddGroup(String id, String status, final GroupNotifyResult groupNotifyResult) {
        // The status argument is sent under the key "type". The only call here passes "1".
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("id", id);
        params.put("type", status);

        OkGoRequest.post(UrlUtils.getCheckAddGroup, this, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {


                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    int status = jsonObject.optInt("status");
                    String info = jsonObject.optString("info");
                    JSONObject data = jsonObject.optJSONObject("data");

                    if (status == 1) {

                        // Changes the row object held in the shared list. After the redraw,
                        // setStatus shows the grey accepted label, and the row click no longer
                        // opens the detail page because the status is no longer 0.
                        groupNotifyResult.setIcon_status(1);
                        adapter.notifyDataSetChanged();


                    } else {

                        ToastUtils.showShort(info);

                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    ToastUtils.showShort("网络错误");
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });


    }

    /**
     * Binds each notification into item_group_notify, choosing the texts and the button visibility
     * from the string type code.
     */
    class GroupApply_Adapter extends BaseQuickAdapter<GroupNotifyResult, BaseViewHolder> {
        private List<GroupNotifyResult> lists;
        private Context mContext;
        private int index;

        public GroupApply_Adapter(List<GroupNotifyResult> data) {
            super(R.layout.item_group_notify, data);

        }

        /**
         * Views are reused across rows, so each case sets the button visibility itself and tv_desc
         * is made visible again before the switch.
         */
        @Override
        protected void convert(BaseViewHolder helper, final GroupNotifyResult item) {


            EaseImageView logo = helper.getView(R.id.avatar);

            GlideUtils.loadImage(logo, item.getLogo());

            TextView tv_icon_identify = helper.getView(R.id.guan_fang_identify);


            TextView describe = (TextView) helper.itemView.findViewById(R.id.tv_desc);
            // Type "5" hides this view. Resetting it here stops a reused view from staying hidden
            // on rows of other types.
            describe.setVisibility(View.VISIBLE);
            // The type codes compared are "1" through "9"; any other value falls to the default
            // layout.
            switch (item.getType()) {

                //1、创建群   type = 1
                case "1":


                    //群名字  描述   创建者是谁   触发人头像，创建群聊成功    创建人：xxx
                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, "创建群聊成功");

                    helper.setText(R.id.tv_man, "创建人: " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //2、群解散  type = 2  触发人头像 ， 群名字   已被群主解散    处理人：xxx
                case "2":

                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, "已被群主解散");

                    helper.setText(R.id.tv_man, "处理人: " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //3、更新群公告  type = 3 触发人头像 ，群名字     群公告已更新   处理人：xxx
                case "3":

                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, "群公告已更新");

                    helper.setText(R.id.tv_man, "处理人: " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //4、邀请加入群  type = 4 触发人头像 ，群名字    由XXX邀请入住   【同专业老哥】邀请/xxx邀请入群    ---> 进入记录详情页
                case "4":

                    //通过按钮
                    tv_icon_identify.setVisibility(View.VISIBLE);
                    //状态 0 申请中    1 已同意    2 已拒绝
                    if (item.getIcon_status() == 0) {


                        //待处理


                        String remarks = item.getRemarks();

                        String man;

                        if (remarks.length() > 10) {

                            man = "由" + remarks.substring(1, 4) + "...邀请";

                        } else {

                            man = item.getDescribe() + item.getName();

                        }


                        // A pending invitation shows the trigger as the title, the description
                        // followed by the group name, and the raw remarks.
                        helper.setText(R.id.name, item.getTrigger());

                        helper.setText(R.id.tv_desc, item.getDescribe() + item.getName());

                        helper.setText(R.id.tv_man, item.getRemarks());

                    } else if (item.getIcon_status() == 1) {

                        //已同意
                        helper.setText(R.id.name, item.getTrigger());

                        helper.setText(R.id.tv_desc, item.getDescribe() + item.getName());

                        // Accepted and declined invitations differ only in the button, which
                        // setStatus styles below.
                        helper.setText(R.id.tv_man, "处理人：" + item.getRemarks());

                    } else if (item.getIcon_status() == 2) {

                        //已拒绝

                        helper.setText(R.id.name, item.getTrigger());

                        helper.setText(R.id.tv_desc, item.getDescribe() + item.getName());

                        helper.setText(R.id.tv_man, "处理人：" + item.getRemarks());


                    }


                    // The button is visible for every type "4" row, and setStatus gives it a label
                    // and colours for status 0, 1 or 2.
                    setStatus(item, tv_icon_identify);


                    break;

                //5、主动加入群 type = 5  群主头像 ，群名字     成功加入群聊  你已加入群聊
                case "5":
                    helper.setText(R.id.name, item.getTrigger());

                    // INVISIBLE rather than GONE keeps the space of the description line in the
                    // row layout.
                    helper.itemView.findViewById(R.id.tv_desc).setVisibility(View.INVISIBLE);

                    helper.setText(R.id.tv_man, item.getDescribe());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //6、转让群 type = 6  群主头像 ，是   成功转让为群主     处理人XXXXX
                case "6":
                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, item.getDescribe());

                    helper.setText(R.id.tv_man, "处理人 : " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //7、设置管理员 type = 7  群主头像 ，是    将XXXXX设置       管理员       处理人XXXXX
                case "7":
                    String man = item.getDescribe();

                    String describeStr;

                    // Descriptions over 10 characters are shortened to the characters at index 1
                    // to 3. Example: the 12-character "ABCDEFGHIJKL" becomes "将BCD...设置为管理员"; a
                    // 10-character text is shown whole.
                    if (man.length() > 10) {

                        describeStr = "将" + man.substring(1, 4) + "...设置为管理员";

                    } else {
                        describeStr = item.getDescribe();

                    }

                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, describeStr);

                    helper.setText(R.id.tv_man, "处理人 : " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //8、群申请通知 type = 8  群主头像 ，是    申请加入（群名教授研究组）    由XXX(群主)邀请
                case "8":
                    helper.setText(R.id.name, item.getName());

                    // The title is the group name, and the description repeats it after the apply
                    // prefix.
                    helper.setText(R.id.tv_desc, "申请加入" + item.getName());

                    helper.setText(R.id.tv_man, "由" + item.getTrigger() + "邀请");

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

                //9、管理员取消 type = 9  群主头像 ，是      已被群主取消管理员身份
                case "9":
                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, item.getDescribe());

                    helper.setText(R.id.tv_man, "处理人: " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;


                //未定义时显示的
                default:

                    // Unknown types show the group name both as the title and as the description.
                    helper.setText(R.id.name, item.getName());

                    helper.setText(R.id.tv_desc, item.getName());

                    helper.setText(R.id.tv_man, "处理人: " + item.getTrigger());

                    tv_icon_identify.setVisibility(View.GONE);

                    break;

            }

        }
    }


    /**
     * Binds the views again after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


    }


    /**
     * The back frame in the layout closes the screen.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * Status 0 gives a white, clickable accept button. Statuses 1 and 2 give grey, unclickable
     * labels, so a row already handled cannot start the accept flow again. Any other value leaves
     * the reused view's earlier styling in place.
     */
    private void setStatus(GroupNotifyResult item, TextView tv_btn) {

        //状态 0 申请中    1 已同意    2 已拒绝
        switch (item.getIcon_status()) {

            case 0:

                tv_btn.setText("同意");
                tv_btn.setClickable(true);
                tv_btn.setTextColor(Color.parseColor("#ffffff"));
                tv_btn.setBackgroundResource(R.drawable.shape_guan_fang);

                break;

            case 1:

                tv_btn.setText("已同意");
                tv_btn.setClickable(false);
                tv_btn.setTextColor(Color.parseColor("#999999"));
                tv_btn.setBackgroundResource(R.drawable.bg_fff_0);

                break;

            case 2:

                tv_btn.setText("已拒绝");
                tv_btn.setClickable(false);
                tv_btn.setTextColor(Color.parseColor("#999999"));
                tv_btn.setBackgroundResource(R.drawable.bg_fff_0);
                break;

            default:

                break;

        }

    }


    /**
     * Reloads from page 1 only for request code 10 with result code 100; other results leave the
     * list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //同意申请后进行刷新
        if (requestCode == 10 && resultCode == 100) {

            page = 1;
            getData();

        }

    }
}
