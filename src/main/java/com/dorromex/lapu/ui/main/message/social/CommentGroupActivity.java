/*
 * Lists the groups the current user shares with another user, whose id arrives as the "userId"
 * extra, and opens a group chat when a row's consent button is tapped. The refresh layout drives
 * paging: pull-to-refresh resets the page counter p to 1 and load-more increments it, and both
 * then call getDataFromServer. Each successful response either replaces (page 1) or extends lists,
 * which is then handed whole to the adapter, so lists and the adapter rows stay in the same order.
 * Both the refresh and load-more spinners are closed after each successful response, whatever its
 * status.
 */
package com.dorromex.lapu.ui.main.message.social;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同的群
 */
public class CommentGroupActivity extends BaseActivity {


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    GroupAdapter adapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Page number sent as "p"; the value 1 means the first page and tells onSuccess to drop
     * earlier rows.
     */
    int p = 1;
    List<GroupBean> lists = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.acitvity_commentgroup);
        ButterKnife.bind(this);
        setActivityTitle("共同群聊");
        adapter = new GroupAdapter(this);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void processLogic() {
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                p = 1;
                getDataFromServer();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                p++;
                getDataFromServer();
            }
        });

        adapter.setOnConsentClickListener(new GroupAdapter.OnConsentClickListener() {
            @Override
            public void onConsentCilck(int position) {
                Intent intent = new Intent(CommentGroupActivity.this, ChatActivity.class);
                // 2: group chat
                intent.putExtra("chatType", 2);
                // position indexes lists, which relies on lists holding the same rows in the same
                // order as the adapter.
                intent.putExtra("userId", lists.get(position).getGroup_emchat_id());
                startActivityForResult(intent, 0);
            }
        });

    }

    private void getDataFromServer() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("user_id", getIntent().getStringExtra("userId"));
        httpParams.put("p", p);
        ((PostRequest) OkGo.post(UrlUtils.commonGroups)
                .params(httpParams))
                .execute(new JsonCallback<LazyResponse<List<GroupBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<GroupBean>>> response) {
                        super.onSuccess(response);
                        // Status 1 means success; any other value shows the server's info text and
                        // leaves lists untouched.
                        if (response.body().status == 1) {
                            // Page 1 replaces the list and later pages append: if p=1 returns 10
                            // groups and p=2 returns 5, lists then holds 15.
                            if (p == 1) {
                                lists.clear();
                            }
                            lists.addAll(response.body().data);
                            adapter.addAllData(lists);
                        } else {
                            ToastUtil.showToast(response.body().info);
                        }

                        // Both calls are made because the response may answer either a refresh or
                        // a load-more.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

}
