/*
 * Lists the user's interaction notices in a pull-to-refresh, paged list and lets the user open,
 * delete or clear them. loadViewLayout binds the views and attaches the adapter to the shared
 * lists; processLogic then wires the listeners and starts the first refresh. A refresh resets page
 * p to 1 and a load-more raises it. getDataFromServer posts the current p and then either replaces
 * or appends to lists. Delete and clear both post to delNotice, then trigger a refresh that
 * reloads from page 1.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.newmsg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewMessActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    NewMessageAdapter adapter;

    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Current page, starting at 1. It is reset on refresh, raised on load-more and lowered again
     * if that load fails.
     */
    int p = 1;

    /**
     * Shared backing list. The adapter was built on it, getDataFromServer mutates it in place, and
     * the click handlers index into it by position.
     */
    List<NewMessageBean> lists = new ArrayList<>();


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_newmsg);

        // Binding must follow setContentView, or the annotated views would not be found.
        ButterKnife.bind(this);

        setActivityTitle("消息");
        // Made visible here so it can serve as the clear-all button.
        tv_right.setText("清空");
        tv_right.setVisibility(View.VISIBLE);

        adapter = new NewMessageAdapter(lists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    protected void processLogic() {
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page, so the reply replaces lists instead of appending to it.
                p = 1;
                getDataFromServer();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request; onError rolls it back so the failed page is asked for
                // again. For example, if page 3 fails, p returns to 2 and the next load-more
                // requests 3 again.
                p++;
                getDataFromServer();

            }
        });
        // without an id the server clears all notices
        tv_right.setOnClickListener(v -> {
            // The confirmation ignores the back key and outside touches, so only its two buttons
            // close it.
            new CircleDialog.Builder(this).setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setText("确定要清空吗?")
                    .setNegative("取消", null)
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", AccountUtils.getUserToken());

                            OkGo.<LazyResponse<String>>post(UrlUtils.delNotice)
                                    .params(httpParams)
                                    .execute(new JsonCallback<LazyResponse<String>>() {

                                        @Override
                                        public void onSuccess(Response<LazyResponse<String>> response) {
                                            ToastUtil.showToast(response.body().info);
                                            // autoRefresh reloads page 1 through the refresh
                                            // listener. The notify call here only redraws the
                                            // contents still held until that reply arrives.
                                            mRefreshLayout.autoRefresh();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    })
                    .show();

        });

        // Opens the post the notice belongs to, keyed by its community_id.
        adapter.setOnItemClickListener((adapter, view, position) -> {

            Intent intent = new Intent(NewMessActivity.this, CircleDetailActivity.class);
            intent.putExtra("community_id", lists.get(position).getCommunity_id());
            startActivity(intent);

        });
        // A long press asks for confirmation, then deletes just that one notice.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            new CircleDialog.Builder(this).setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setText("确定要删除吗?")
                    .setNegative("取消", null)
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", AccountUtils.getUserToken());
                            // Sending the notice's id limits the deletion to this row rather than
                            // clearing all notices.
                            httpParams.put("id", lists.get(position).getId());

                            OkGo.<LazyResponse<String>>post(UrlUtils.delNotice)
                                    .params(httpParams)
                                    .execute(new JsonCallback<LazyResponse<String>>() {

                                        @Override
                                        public void onSuccess(Response<LazyResponse<String>> response) {
                                            ToastUtil.showToast(response.body().info);
                                            mRefreshLayout.autoRefresh();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    })
                    .show();
            // Returning true consumes the long press.
            return true;
        });
    }

    private void getDataFromServer() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // The page number the server should return.
        httpParams.put("p", p);

        OkGo.<LazyResponse<List<NewMessageBean>>>post(UrlUtils.interactiveNews)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<NewMessageBean>>>() {

                    @Override
                    public void onSuccess(Response<LazyResponse<List<NewMessageBean>>> response) {
                        // Both indicators are finished because this one method serves both refresh
                        // and load-more.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        List<NewMessageBean> newMessageBean = response.body().data;

                        // Page 1 replaces the list and later pages append. For example, 10 rows on
                        // page 1 followed by 10 on page 2 give 20 rows.
                        if (p == 1) {
                            lists.clear();
                        }
                        lists.addAll(newMessageBean);
                        // Passes the same list instance back, so the adapter keeps working on
                        // lists.
                        adapter.setNewInstance(lists);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<NewMessageBean>>> response) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        // Only a load-more failure is rolled back, which keeps p from dropping
                        // below 1.
                        if (p > 1) {
                            p--;
                        }
                        // Local cleanup is done first, then JsonCallback's default error handling
                        // runs.
                        super.onError(response);
                    }
                });
    }


}
