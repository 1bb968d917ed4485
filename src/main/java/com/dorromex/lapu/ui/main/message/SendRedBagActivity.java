/*
 * Lists red-envelope gift records for the user_id intent extra, ten per page, with
 * swipe-to-refresh and load-more. getData posts the token, page p and user_id with OkGo to the
 * red_gift_records URL and handles the reply in a JsonCallback. Refresh resets p to 1, and
 * load-more advances p only when the last page came back full. Each request keeps its own page
 * number, so a reply for a page that is no longer current is dropped and a failed load-more can
 * roll p back.
 */
package com.dorromex.lapu.ui.main.message;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.Fruit2Adapter;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.FruitBean;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 赠送的红包
 */
public class SendRedBagActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private Fruit2Adapter adapter;
    /**
     * Sent as the user_id parameter of every request.
     */
    String user_id = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_send_red_bag);
        ButterKnife.bind(this);
        user_id = getIntent().getStringExtra("user_id");
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("发送红包记录");
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        adapter = new Fruit2Adapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting p before the fetch makes onSuccess take the replace branch instead of
                // appending.
                p = 1;
                getData();
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages hold ten items: with p = 2 and 17 loaded, 17 < 20 ends loading; with 20
                // loaded, p becomes 3 and page 3 is requested.
                if (mCurrentCounter < p * 10) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    p++;
                    getData();
                }
            }
        });
        // Initial request, sent once both listeners are attached.
        getData();

    }

    private void getData() {
        // Page this request asks for, captured now because p may change before the reply arrives.
        final int page = p;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("p", p);
        httpParams.put("user_id", user_id);
        OkGo.<LazyResponse<List<FruitBean>>>post(UrlUtils.red_gift_records)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<List<FruitBean>>>() {
                    @Override
                    public void onSuccess(Response<LazyResponse<List<FruitBean>>> response) {
                        // A reply for a page other than the current p, such as a load-more
                        // overtaken by a refresh, is dropped; the current page's reply follows.
                        if (page != p) {
                            return;
                        }
                        List<FruitBean> lists = response.body().getResult();
                        // Both indicators are stopped because either a refresh or a load-more may
                        // have sent this request.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.getLoadMoreModule().loadMoreComplete();
                        if (p == 1) {
                            // Page 1 replaces the whole list, and emptyView is set only after the
                            // empty data is in place.
                            adapter.setNewInstance(lists);
                            adapter.notifyDataSetChanged();
                            if (lists.isEmpty()) {
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            adapter.addData(lists);
                        }
                        // Kept in step with the adapter so the next load-more check sees the true
                        // count.
                        mCurrentCounter = adapter.getData().size();
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<FruitBean>>> response) {
                        super.onError(response);
                        // Rolls back a failed load-more: p went from 2 to 3, page 3 failed, so p
                        // returns to 2 and the next load-more asks for page 3 again. A failed page
                        // 1 leaves p at 1, and a failure for a page that is no longer current
                        // leaves p alone.
                        if (page > 1 && page == p) {
                            p = page - 1;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // Marks the load-more as failed.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
