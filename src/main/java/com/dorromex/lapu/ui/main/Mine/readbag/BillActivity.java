/*
 * Shows a paged list of account records fetched from the server, with pull-to-refresh and
 * load-more. Refresh resets the page counter p to 1 and load-more increments it. Both then post p
 * and the user token, and a successful response either replaces the list (page 1) or is appended
 * to it. p is shared by both listeners and both callbacks, and a failed load-more rolls it back so
 * that the same page is requested again.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {

    @BindView(R.id.record_balance)
    RecyclerView recordBalance;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.layout_no_datas)
    LinearLayout layoutNoDatas;
    BillAdapter adapter;
    /**
     * Rows from every page loaded since the last refresh; cleared when a page 1 response succeeds.
     */
    List<BillBean> lists = new ArrayList<>();
    /**
     * Page number sent as the "p" parameter; starts at 1 and is changed only by onRefresh,
     * onLoadmore and onError.
     */
    int p = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_change);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("账单");
        recordBalance.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillAdapter(this);
        recordBalance.setAdapter(adapter);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadmoreListener(this);
        // The listeners are registered first so that the automatic refresh reaches onRefresh,
        // which makes the first request, for page 1.
        smartRefresh.autoRefresh();
    }

    private void getDataFromoServer() {
        // Captures the page this request is for, so onError can tell whether p still points at it.
        final int page = p;
        HttpParams httpParams = new HttpParams();
        httpParams.put("p",p);
        httpParams.put("token",AccountUtils.getUserToken());
        OkGoRequest.post(UrlUtils.getAccountDetails,this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are stopped because the same callback serves both refresh and
                // load-more requests.
                if (smartRefresh != null) {
                    smartRefresh.finishRefresh();
                    smartRefresh.finishLoadmore();
                }
                try {
                    Gson gson = new Gson();
                    BillListResult userInfo = gson.fromJson(response.body(), BillListResult.class);
                    // Status 1 is the success case; any other status shows the server's info text
                    // and leaves the list untouched.
                    if (userInfo.getStatus() == 1) {
                        // Only on page 1 are the old rows dropped; an empty first page hides the
                        // refresh layout and shows the no-data layout instead.
                        if (p == 1) {
                            lists.clear();
                            if (userInfo.getData().size() == 0) {
                                layoutNoDatas.setVisibility(View.VISIBLE);
                                smartRefresh.setVisibility(View.GONE);
                            } else {
                                layoutNoDatas.setVisibility(View.GONE);
                                smartRefresh.setVisibility(View.VISIBLE);
                            }
                        }
                        lists.addAll(userInfo.getData());
                        adapter.addAllData(lists);
                    } else {
                        ToastUtil.showToast(userInfo.getInfo());
                    }
                } catch (Exception e) {
                    // A body that fails to parse is only printed; the list keeps its previous
                    // rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Rolls back a failed load-more only if p still equals the failed page. For
                // example, if p went from 2 to 3 and page 3 failed, p returns to 2, so the next
                // load-more asks for page 3 again. Page 1 is never rolled back.
                if (page > 1 && p == page) {
                    p = page - 1;
                }
                if (smartRefresh != null){
                    smartRefresh.finishRefresh();
                    smartRefresh.finishLoadmore();
                }
                ToastUtil.showToast("网络错误");
            }
        });
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advanced before fetching; onError undoes this if the request fails.
        p++;
        getDataFromoServer();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        p = 1;
        getDataFromoServer();
    }
}
