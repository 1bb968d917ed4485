/*
 * Shows the signed-in user's saved items as a paged, searchable list and lets a long press delete
 * one. Pull-to-refresh resets the page counter p to 1, and load-more increments it. Both then call
 * getDataFromServer, which posts token, page and the search box text, replaces lists on page 1 and
 * appends on later pages. The search key and the search icon only call autoRefresh, so every
 * search goes through the refresh listener and restarts at page 1. The adapter, the loader and the
 * delete callback all share the same lists object: rows are added and removed in place, and the
 * adapter is notified afterwards.
 */
package com.dorromex.lapu.ui.main.Mine.collect;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
    @BindView(R.id.edit_search)
    EditText edit_search;
    @BindView(R.id.iv_to_search)
    ImageView iv_to_search;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    CollectAdapter adapter;
    /**
     * Page number sent as parameter p; starts at 1, is raised before a load-more request and is
     * lowered again when that request fails.
     */
    int p = 1;
    /**
     * Single backing list handed to the adapter at construction; the loader and the delete
     * callback change it directly.
     */
    List<CollectBean.DataBean> lists = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);
        setActivityTitle("收藏");
        adapter = new CollectAdapter(lists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Item captured as final so the confirmation callback, which runs later, removes
                // this same object rather than whatever sits at the position by then.
                final CollectBean.DataBean item = lists.get(position);
                new CircleDialog.Builder(CollectActivity.this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setText("确定要删除该收藏?")
                        .setNegative("取消", null)
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HttpParams httpParams = new HttpParams();
                                httpParams.put("token", AccountUtils.getUserToken());
                                // The id is taken from the row that was long-pressed.
                                httpParams.put("id", item.getId());
                                OkGo.<LazyResponse<List<Void>>>post(UrlUtils.delCollection)
                                        .params(httpParams)
                                        .execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
                                            @Override
                                            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                                super.onSuccess(response);
                                                // The row is removed locally only when the server
                                                // reports status 1; the server's info text is shown
                                                // either way.
                                                if (response.body().status == 1) {
                                                    lists.remove(item);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                ToastUtil.showToast(response.body().info);
                                            }
                                        });

                            }
                        })
                        .show();
                return false;
            }
        });


    }

    @Override
    protected void processLogic() {
        // Starts the first load; the page request itself is made by the refresh listener
        // registered next.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1, which makes the loader clear lists before
                // adding results.
                p = 1;
                getDataFromServer();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; the loader undoes this on failure.
                p++;
                getDataFromServer();

            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on Enter's key-up so one press triggers one search; returning false
                // leaves the event to the EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏键盘
                   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mRefreshLayout.autoRefresh();

                }
                return false;
            }
        });

        iv_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.autoRefresh();
            }
        });

    }

    private void getDataFromServer() {
        // The keyword is read on every request, including load-more, so later pages use whatever
        // text is in the box at that moment.
        String searchContext = edit_search.getText().toString().trim();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("p", p);
        httpParams.put("keyword", searchContext);
        OkGo.<String>post(UrlUtils.collectionList)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The same callback serves both refresh and load-more, so both indicators
                        // are stopped.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // Status is read with org.json first; optInt yields 0 when the field
                            // is missing, which falls into the failure branch.
                            int status = object.optInt("status");
                            String info = object.optString("info");
                            if (status == 1) {
                                CollectBean collectBean = JSON.parseObject(response.body(), CollectBean.class);
                                // Page 1 replaces the list and later pages append: with p = 1 the
                                // old rows are cleared, and with p = 3 the new rows follow those
                                // of pages 1 and 2.
                                if (p == 1) {
                                    lists.clear();
                                }
                                lists.addAll(collectBean.getData());
                                adapter.setNewInstance(lists);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Undoes the increment made by load-more so the next attempt asks
                                // for the same page again, for example 3 goes back to 2; page 1 is
                                // never lowered.
                                if (p > 1) {
                                    p--;
                                }
                                ToastUtil.showToast(info);
                            }

                        } catch (JSONException e) {
                            // Only a body that is not valid JSON ends here; the list and p are
                            // left as they were.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        // A network or HTTP failure gets the same page rollback as a status
                        // failure.
                        if (p > 1) {
                            p--;
                        }
                        super.onError(response);
                        ToastUtil.showToast("网络错误");
                    }
                });
    }
}
