/*
 * Blacklist screen that loads the user's blocked accounts from the server page by page into a
 * RecyclerView and lets each row unblock its account. The page counter p and the accumulated list
 * are shared by pull-to-refresh, load-more and unblocking. Refresh and a successful unblock reset
 * p to 1 and reload from the first page. Load-more raises p, and a failed page load lowers it
 * again. Each successful page is appended to the list, and the whole list is handed to the
 * adapter.
 */
package com.dorromex.lapu.ui.main.Mine.setting.black;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    BlackAdapter adapter;
    /**
     * This is a 1-based page number, sent to the server as "p".
     */
    int p=1;
    /**
     * Rows from every page loaded so far. Adapter positions index into it, so it must stay in the
     * same order as the displayed rows.
     */
    List<BlackBean.DataBean> lists=new ArrayList<>();
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_black);
        // Binding right after setContentView makes rv and mRefreshLayout non-null for the lines
        // below.
        ButterKnife.bind(this);
        setActivityTitle("黑名单");
        adapter=new BlackAdapter(this);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnConsentClickListener(new BlackAdapter.OnConsentClickListener() {
            @Override
            public void onConsentCilck(int pos) {
                // pos is the adapter row, used here as an index into lists to find which user to
                // unblock.
                shiftout(lists.get(pos).getBlack_user_id());
            }
        });
    }

    @Override
    protected void processLogic() {
        // The first load relies on the refresh listener registered just below being in place when
        // the automatic refresh fires.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the success handler clear the list before adding
                // rows.
                p=1;
                getDataFromServer();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request. A failed load rolls it back so the same
                // page is asked for next time.
                p++;
                getDataFromServer();
            }
        });
    }

    /**
     * Unblocks one user. On status 1 it reloads from page 1 so the removed row disappears. The
     * server's info message is toasted whatever the status.
     */
    private void shiftout(String user_id){
        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(),new boolean[0]);
        httpParams.put("black_user_id",user_id,new boolean[0]);
        PostRequest<String> request = OkGo.<String>post(UrlUtils.removeBlackList).params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops any refresh or load-more animation still running while the request was in
                // flight.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                try {
                    // If the body is not valid JSON, only a stack trace is printed: no reload and
                    // no toast.
                    JSONObject object=new JSONObject(response.body());
                    int status=object.optInt("status");
                    String info=object.optString("info");
                    if (status == 1) {
                        p=1;
                        getDataFromServer();
                    }
                    ToastUtil.showToast(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                super.onError(response);
                ToastUtil.showToast("网络错误");
            }
        });
    }

    /**
     * Requests whatever page p holds when the call is made, so callers set p first.
     */
    private void getDataFromServer() {
        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken(),new boolean[0]);
        httpParams.put("p",p,new boolean[0]);
        PostRequest<String> request = OkGo.<String>post(UrlUtils.blackList).params(httpParams);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                try {
                    JSONObject object=new JSONObject(response.body());
                    int status=object.optInt("status");
                    String info=object.optString("info");
                    if (status == 1) {
                        // The status is checked with org.json first, and only then is the same
                        // body parsed again with fastjson into BlackBean.
                        BlackBean groupBean = JSON.parseObject(response.body(), BlackBean.class);
                        // With p=1 the old rows are dropped. With p=2 the second page is added
                        // after the first.
                        if (p==1){
                            lists.clear();
                        }
                        lists.addAll(groupBean.getData());
                        // The full accumulated list is passed, not only the newly fetched page.
                        adapter.addAllData(lists);
                    }else {
                        // A non-success reply for page 3 moves p back to 2, so the next load-more
                        // asks for page 3 again. p never goes below 1.
                        if (p>1){
                            p--;
                        }
                        ToastUtil.showToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                super.onError(response);
                // A network error rolls p back the same way as a non-success status.
                if (p>1){
                    p--;
                }
                ToastUtil.showToast("网络错误");
            }
        });
    }
}
