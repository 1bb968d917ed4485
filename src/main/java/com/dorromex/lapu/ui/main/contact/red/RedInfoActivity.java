/*
 * Shows the claims of one red packet, named by the redId extra, and pages through them from the
 * gift_childlist endpoint. processLogic reads the extras, sets up the list and asks for page 1.
 * Pull-to-refresh resets the page counter p to 1 and load-more raises it; both then call
 * getDataFromServer. Each good reply is parsed into RedInfoBean, its rows are added to
 * childBeanList, which page 1 clears first, and the adapter gets the whole list and the summary
 * bean. onResume may flag the chat message passed in the message extra, then saves it through the
 * Hyphenate chat manager.
 */
package com.dorromex.lapu.ui.main.contact.red;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RedInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Page number sent as p. Page 1 replaces the list; any higher page extends it.
     */
    int p = 1;
    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    RedinfoAdapter adapter;
    String redId;
    /**
     * Rows from every page loaded so far, in the order they arrived. After each page the adapter
     * gets this whole list, not only the new rows.
     */
    List<RedInfoBean.DataBean.ChildBean> childBeanList = new ArrayList<>();
    String desc;

    private View HeadView;
    private View FooterView;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_record;
    private TextView tv_save;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_red_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        redId = getIntent().getStringExtra("redId");
        desc = getIntent().getStringExtra("desc");
        EMMessage message = getIntent().getParcelableExtra("message");
        // When the message has end=true, the open flag is set on this message object. No save call
        // follows in this method.
        if(message != null){
            boolean isEnd = message.getBooleanAttribute("end",false);
            if(isEnd){
                message.setAttribute("action_contact_red_isopen",true);
            }
        }
        if (TextUtils.isEmpty(redId)) {
            finish();
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedinfoAdapter(this);
        // Either marker in desc leads to setHiddenWithDraw(true). A null desc skips the check.
        if(desc != null && (desc.contains("账单") || desc.contains("红包明细"))){
            adapter.setHiddenWithDraw(true);
        }
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        getDataFromServer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EMMessage msg = getIntent().getParcelableExtra("message");
        if(msg != null){
            String user_emchat_name = AccountUtils.getUser().getUser_emchat_name();
            // If the current user sent the message, the flag is set only when redOwnerBack or end
            // is true. If anyone else sent it, the flag is always set.
            if(user_emchat_name != null && user_emchat_name.equals(msg.getFrom())){
                boolean redOwnerBack = msg.getBooleanAttribute("redOwnerBack",false);
                boolean isEnd = msg.getBooleanAttribute("end",false);
                if(redOwnerBack || isEnd){
                    msg.setAttribute("action_contact_alredy_detail_showed",true);
                }
            }else{
                msg.setAttribute("action_contact_alredy_detail_showed",true);
            }
            // Both calls run whenever the message extra is present, even when no attribute changed
            // above.
            EMClient.getInstance().chatManager().updateMessage(msg);
            EMClient.getInstance().chatManager().saveMessage(msg);
        }

    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    public void getDataFromServer() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("gift_id", redId);
        // onLoadmore raises p before this call, and onRefresh resets it to 1, so the request asks
        // for the page the user moved to.
        httpParams.put("p", p);
        OkGoRequest.post(UrlUtils.gift_childlist, this, httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both spinners are stopped on every reply, because either a refresh or a
                // load-more may have started this request. The null check guards a binding that
                // has been cleared.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        RedInfoBean bean = JSON.parseObject(response.body(), RedInfoBean.class);
                        RedInfoBean.DataBean datas = bean.getData();
                        List<RedInfoBean.DataBean.ChildBean> childBeans = datas.getChild();

                        // Example: a refresh gets 10 rows on page 1, so the list holds those 10. A
                        // load-more then gets 10 more on page 2, and the list grows to 20.
                        if (p == 1) {
                            childBeanList.clear();
                        }
                        childBeanList.addAll(childBeans);
                        adapter.addAllData(childBeanList);
                        adapter.addAllDataBean(datas);

                    } else {
                        ToastUtil.showToast(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
                // A failed load-more steps p back, so the next one asks for the same page. For
                // example, if page 3 fails, p goes back to 2 and the next load-more asks for 3
                // again. A failed page 1 leaves p at 1.
                if (p > 1) {
                    p--;
                }
                progressDialog.dismiss();
                ToastUtil.showToast("网络错误");
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        p++;
        getDataFromServer();

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        p = 1;
        getDataFromServer();

    }

}
