/*
 * Shows a paged list of emoticon packs and opens a pack's details when a row is tapped. A refresh
 * resets the page counter to 1 and a load-more raises it; emoticonList then replaces or extends
 * the rows based on that counter. Tapping a row's add button asks the presenter to add that pack.
 * On success the returned emoticon joins a JSON list cached in MMKV and the list reloads, as it
 * also does when an ExpressionEvent is posted.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.EmoticonBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionActivity extends BaseActivity implements ExpressionContract.View {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    ExpressionContract.Presenter presenter;
    ExpressionAdapter adapter;
    /**
     * Page last requested; emoticonList reads it to choose between replacing the rows and
     * appending to them.
     */
    int p = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_expression);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setActivityTitle("表情");
        presenter = new ExpressionPresenter(context);
        presenter.attachView(this);
        adapter = new ExpressionAdapter(lists);
        adapter.addChildClickViewIds(R.id.iv_btn_add);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header, null);
        adapter.addHeaderView(headerView);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // Only the add button is handled here, and the position indexes lists, the list the
        // adapter shows.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() == R.id.iv_btn_add) {
                presenter.addEmojion(lists.get(i).getId());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ExpressionEvent message) {
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void processLogic() {
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                p = 1;
                presenter.emoticonList(p);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, after a refresh (p = 1), two load-mores request pages 2 and 3, and
                // each page is appended below the rows already shown.
                p++;
                presenter.emoticonList(p);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(ExpressionActivity.this, ExpressionDetailActivity.class);
                intent.putExtra("id", lists.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Shared with the adapter, which received it in its constructor and again in setNewInstance,
     * so edits to this list change what is displayed.
     */
    List<ExpressionBean> lists = new ArrayList<>();

    @Override
    public void emoticonList(List<ExpressionBean> bean) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        if (p == 1) {
            lists.clear();
        }
        lists.addAll(bean);
        adapter.setNewInstance(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {

    }

    @Override
    public void addSuccess(EmoticonBean emoticonBean) {
        if (emoticonBean != null) {
            // The cache is a JSON array of EmoticonBean stored under the key MyEmojiconCach; an
            // empty or missing string starts a new one-item array.
            String EmojiconCachStr = MMKV.defaultMMKV().decodeString("MyEmojiconCach");
            if (TextUtils.isEmpty(EmojiconCachStr)) {
                List<EmoticonBean> emoticonBeanList = new ArrayList<>();
                emoticonBeanList.add(emoticonBean);
                MMKV.defaultMMKV().encode("MyEmojiconCach", JSON.toJSONString(emoticonBeanList));
            } else {
                List<EmoticonBean> emojiconEntities = JSON.parseArray(EmojiconCachStr, EmoticonBean.class);
                // A cache that parses to null or to an empty array is replaced by a new list. The
                // new entry is appended without checking whether it is already there.
                if (emojiconEntities == null || emojiconEntities.isEmpty()) {
                    emojiconEntities = new ArrayList<>();
                }
                emojiconEntities.add(emoticonBean);
                MMKV.defaultMMKV().encode("MyEmojiconCach", JSON.toJSONString(emojiconEntities));
            }
        }
        // Runs even when the result is null, reloading page 1 so the rows show the server's
        // current add state.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onEmpty() {

    }
}
