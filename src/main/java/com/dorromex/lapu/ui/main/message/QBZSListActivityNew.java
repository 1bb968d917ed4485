/*
 * Shows the wallet-helper list for the chat conversation given by the userId and chatType intent
 * extras, and pages in further results through the adapter's up-fetch. loadViewLayout creates the
 * backing list, marks the conversation read, creates the presenter, builds the RecyclerView,
 * registers the up-fetch listener and requests the current page. Results arrive in fetchMoreEnd as
 * a JSON string, which Gson turns into PurchargeSystemInfoItem objects. A non-empty reply advances
 * page and refreshes the adapter, while an empty one shows the fl view. No pull-down refresh
 * listener is set, and the list uses a default top-anchored layout manager.
 */
package com.dorromex.lapu.ui.main.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dorromex.lapu.PurchargeSystemInfoItem;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.QBZSAdapter;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.QBZSResult;
import com.dorromex.lapu.ui.main.message.presenter.QBZSPresenterNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包助手
 */
public class QBZSListActivityNew extends BaseActivity {
    /**
     * Opened with a final true, which asks the chat SDK to create it when absent; used here only
     * to clear its unread count.
     */
    protected EMConversation conversation;
    private int chatType;
    private QBZSAdapter adapter;
    /**
     * 记录Recycler滚动的总高度
     */
    private int mTotalScrolled = 0;
    /**
     * 顶部透明的最大滚动高度
     */
    private double maxAlphaEffectHeight;
    private QBZSPresenterNew presenter;

    private RecyclerView rv;
    /**
     * Next page to request, starting at 1; it only advances on a non-empty reply, so an empty or
     * failed fetch requests the same page again.
     */
    private int page = 1;
    private int limit = 10;
    private String toChatUsername;
    private String is_server;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.img_back)
    FrameLayout img_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Backing list given to QBZSAdapter; it is created at the start of loadViewLayout, before
     * initRV builds the adapter.
     */
    private List<QBZSResult> listData;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);
        listData = new ArrayList<>();
        is_server = getIntent().getStringExtra("is_server");

        toChatUsername = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        presenter = new QBZSPresenterNew(this);
        tv_title.setText("钱包助手");
        fl.setVisibility(View.GONE);
        initRV();
        // Order matters: initRV creates the adapter that initUpFetchMore reads, and the first
        // fetch is sent only after the up-fetch listener exists.
        initUpFetchMore();
        presenter.fetchMore(page, limit);
    }

    @Override
    protected void processLogic() {

    }

    @OnClick({R.id.img_back})
    public void onViewClicked(View view) {
        int code = view.getId();
        if (code == R.id.img_back) {
            finish();
        }
    }

    private void initUpFetchMore() {
        LogUtils.e(page, adapter.getData().size());
        // Raising the fetching flag before the request keeps the up-fetch module from firing again
        // until fetchMoreEnd or fetchMoreFail lowers it.
        adapter.getUpFetchModule().setOnUpFetchListener(() -> {
            adapter.getUpFetchModule().setUpFetching(true);
            presenter.fetchMore(page, limit);
        });
        adapter.getUpFetchModule().setUpFetchEnable(true);
    }

    public void fetchMoreEnd(String str) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PurchargeSystemInfoItem objects instead of generic maps; str must hold a JSON array, and
        // "[]" gives an empty list.
        List<PurchargeSystemInfoItem> datas = new Gson().fromJson(str, new TypeToken<List<PurchargeSystemInfoItem>>() {
        }.getType());
        if (datas.size() > 0) {
            fl.setVisibility(View.GONE);
            // Page moves on only for a non-empty reply: 10 items while page is 1 makes the next
            // request ask for page 2.
            page++;
            List<PurchargeSystemInfoItem> list = new ArrayList<>();
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        } else {
            // An empty reply shows the fl view and keeps page unchanged.
            fl.setVisibility(View.VISIBLE);

        }
        boolean isEmpty = adapter.getData().size() == 0;
        // Lowered on every reply so up-fetch can trigger again.
        adapter.getUpFetchModule().setUpFetching(false);
        if (isEmpty) {
            scrollToBottom();
        }
    }

    public void fetchMoreFail() {
        // Page is not touched, so the next up-fetch retries the same page.
        adapter.getUpFetchModule().setUpFetching(false);
    }

    /**
     * 初始化RV及事件处理
     */
    private void initRV() {
        rv = findViewById(R.id.item_list);

        //设置列表样式
        rv.setLayoutManager(new LinearLayoutManager(this));

        //获取最大滚动高度
        maxAlphaEffectHeight = ScreenUtils.getScreenPixelSize(this)[1] / 3f;
        //添加滚动监听
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTotalScrolled += -dy;
                if (mTotalScrolled <= maxAlphaEffectHeight) {
                    int alpha = 255 - (int) ((double) mTotalScrolled / maxAlphaEffectHeight * 255);
                    if (alpha > 255 || alpha < 125) {
                        return;
                    }
                    String hexString = Integer.toString(alpha, 16).toUpperCase();
                    if (hexString.length() == 1) {
                        hexString = "0" + hexString;
                    }
                    String colorStr = "#" + hexString + "ffffff";
                }
            }
        });
        // Posted so it runs once the RecyclerView has been laid out and has a size for the scroll.
        rv.post(() -> {
            rv.setClipChildren(false);
            rv.setClipToPadding(false);
            scrollToBottom();
        });
        adapter = new QBZSAdapter(listData);
        rv.setAdapter(adapter);
    }

    private int getBottomDataPosition() {
        // Header rows come first, so 1 header and 10 items put the last data row at 1 + 10 - 1 =
        // 10.
        return adapter.getHeaderLayoutCount() + adapter.getData().size() - 1;
    }

    private void scrollToBottom() {
        // Skipped when no layout manager is set.
        LinearLayoutManager ll = (LinearLayoutManager) rv.getLayoutManager();
        if (ll != null)
            ll.scrollToPositionWithOffset(getBottomDataPosition(), 0);
    }
}
