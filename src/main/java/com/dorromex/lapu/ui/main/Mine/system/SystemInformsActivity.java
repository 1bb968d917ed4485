/*
 * Shows the system notice list for one chat conversation. It marks that conversation's messages as
 * read, then loads notices page by page from the wallet message endpoint into a RecyclerView that
 * stacks from the bottom. processLogic reads the intent extras, wires the adapter and the
 * pull-to-refresh listener, and fires the first getData. Each successful response merges into the
 * shared list field and records the adapter size in mcrrentCount, which onRefresh checks before it
 * asks for the next page. The page field is shared: onRefresh advances it and onError steps it
 * back.
 */
package com.dorromex.lapu.ui.main.Mine.system;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 */
public class SystemInformsActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.group_recycle)
    RecyclerView groupRecycle;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;

    /**
     * 1-based page index sent with every request; page 1 replaces the list, while later pages are
     * appended to it.
     */
    private int page = 1;
    private int limit = 10;
    private SystemInformsAdapter systemInformsAdapter;
    private List<SystemInformsBean> list = new ArrayList<>();
    private String is_server;
    protected EMConversation conversation;
    private String toChatUsername;
    private int chatType;
    /**
     * Item count after the last successful load; onRefresh compares it with page * 10 to tell
     * whether every page so far came back full.
     */
    private int mcrrentCount = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_system_informs);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        is_server = getIntent().getStringExtra("is_server");
        toChatUsername = getIntent().getStringExtra("userId");
        // chatType defaults to 1 when the extra is absent and is mapped to an SDK conversation
        // type; the final true lets the SDK create the conversation if it does not exist yet.
        chatType = getIntent().getIntExtra("chatType", 1);
        //获取当前会话
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        //设置当前会话未读数为0
        conversation.markAllMessagesAsRead();
        setActivityTitle("系统通知");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);   //列表从底部开始展示
        groupRecycle.setLayoutManager(linearLayoutManager);
        systemInformsAdapter = new SystemInformsAdapter(list);
        groupRecycle.setAdapter(systemInformsAdapter);
        refreshView.setOnRefreshListener(this);
        // Load-more is switched off, so paging is driven only from the pull-to-refresh gesture
        // through onRefresh.
        refreshView.setEnableLoadmore(false);
        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("type", 1);
        httpParams.put("page", page);
        httpParams.put("limit", limit);
        OkGo.<LazyResponse<List<SystemInformsBean>>>post(UrlUtils.WALLET_MESSAGE_LIST).params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<SystemInformsBean>>>(context, false) {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<SystemInformsBean>>> response) {
                        super.onSuccess(response);
                        List<SystemInformsBean> result = response.body().getResult();
                        // An empty page only stops the refresh indicator and sets the empty view;
                        // the items already in the list are kept.
                        if (result.size() > 0) {
                            if (refreshView != null) {
                                refreshView.finishRefresh();
                                refreshView.finishLoadmore();
                            }
                            // Page 1 starts from scratch, so the old items are dropped before the
                            // result is added.
                            if (page == 1) {
                                list.clear();
                                if (list.size() == 0) {
                                    systemInformsAdapter.setEmptyView(R.layout.layout_empty);
                                }
                            }
                            list.addAll(result);
                            // The same list instance is handed back to the adapter, and the
                            // adapter's size becomes the count that onRefresh checks.
                            systemInformsAdapter.setNewInstance(list);
                            mcrrentCount = systemInformsAdapter.getData().size();
                            systemInformsAdapter.notifyDataSetChanged();
                        } else {
                            if (refreshView != null) {
                                refreshView.finishRefresh();
                            }
                            systemInformsAdapter.setEmptyView(R.layout.layout_empty);
                        }
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<SystemInformsBean>>> response) {
                        super.onError(response);
                        // A failed request undoes the increment made by onRefresh, so the same
                        // page is requested again next time; page 1 is never taken below 1.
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


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Asks for another page only if every page so far was full. With page 1 and 10 items
        // loaded, 10 < 10 is false, so page becomes 2 and a request is sent. With 7 items, 7 < 10
        // ends the refresh without a request. The bound uses the literal 10, which equals limit.
        if (mcrrentCount < page * 10) {
            refreshView.finishRefresh();
            return;
        }
        page = page + 1;
        getData();
    }


}
