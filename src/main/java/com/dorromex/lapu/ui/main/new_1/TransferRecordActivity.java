/*
 * Shows a paged list of transfer records for the user passed in the intent, fetched by POST into a
 * pull-to-refresh, load-more list. processLogic sets up the list. Refresh resets the page counter
 * p to 1, load-more advances it, and both call getData. getData sends the current p. Its success
 * callback replaces the list for page 1 or appends to it, then stores the item count in
 * mCurrentCounter for the next load-more check. Both callbacks ignore replies whose page no longer
 * matches p, and a failed later page steps p back so it can be retried.
 */
package com.dorromex.lapu.ui.main.new_1;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.FruitAdapter;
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

public class TransferRecordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private FruitAdapter adapter;
    /**
     * Read from the "user_id" intent extra in loadViewLayout and sent as the user_emchat_name
     * parameter; it becomes null if the extra is absent.
     */
    String user_id="";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_transfer_record2);
        ButterKnife.bind(this);
        user_id=getIntent().getStringExtra("user_id");
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("消费记录");
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        adapter = new FruitAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // Pulling down restarts at page 1, whose reply replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            p = 1;
            getData();
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // A page counts as full at 10 items, so fewer than p * 10 loaded items means the last
            // page was short and nothing remains; e.g. p = 2 with 17 items gives 17 < 20 and ends,
            // while 20 items moves on to page 3.
            if (mCurrentCounter < p * 10) {
                //数据全部加载完毕
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                p = p + 1;
                getData();
            }
        });
        // The first load requests whatever page p holds at this point.
        getData();
    }

    private void getData() {
        // The page this request is for, kept so both callbacks can compare it with p, which a
        // refresh or load-more may have changed meanwhile.
        final int page = p;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(), new boolean[0]);
        httpParams.put("p", p, new boolean[0]);
        httpParams.put("user_emchat_name", user_id, new boolean[0]);
        OkGo.<LazyResponse<List<FruitBean>>>post(UrlUtils.getTransferLog)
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
                        // Both spinners stop on every success for the current page.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.getLoadMoreModule().loadMoreComplete();
                        if (p == 1) {
                            // Page 1 replaces the adapter's list, so a refresh drops all earlier
                            // pages.
                            adapter.setNewInstance(lists);
                            if (lists.isEmpty()) {
                                adapter.setEmptyView(emptyView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.addData(lists);
                        }

                        // Counted after the replace or append, this is the total the load-more
                        // check compares with p * 10.
                        mCurrentCounter = adapter.getData().size();
                    }

                    @Override
                    public void onError(Response<LazyResponse<List<FruitBean>>> response) {
                        super.onError(response);
                        if (page != p) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.getLoadMoreModule().loadMoreFail();
                        // A failed later page steps p back, so the next load-more passes the size
                        // check again and requests the same page; e.g. after page 3 fails, p
                        // returns to 2 and 20 loaded items lead to p = 3 once more.
                        if (p > 1) {
                            p--;
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }
}
