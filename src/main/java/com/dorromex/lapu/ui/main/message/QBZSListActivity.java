/*
 * Shows a wallet-helper message list for the chat conversation named by the intent's userId and
 * chatType extras, and loads further pages in above the existing items. loadViewLayout marks that
 * conversation read, creates the presenter, builds the list through initRV, registers the up-fetch
 * listener, then requests the current page. Both pull-down refresh and the adapter's up-fetch
 * request the same page field. Results enter through fetchMoreEnd or fetchMoreFail, which prepend
 * data, advance the page and clear both loading indicators.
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dorromex.lapu.PurchargeSystemInfoItem;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.MyPurchaseHelperAdapter;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.message.presenter.QBZSPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

public class QBZSListActivity extends BaseActivity {
    /**
     * Fetched with a final true, which asks the chat SDK to create the conversation if none exists
     * for this user; here it is only used to clear unread counts.
     */
    protected EMConversation conversation;
    private int chatType;
    private CommonTitleBar titleBar;
    /**
     * 记录Recycler滚动的总高度
     */
    private int mTotalScrolled = 0;
    /**
     * 顶部透明的最大滚动高度
     */
    private double maxAlphaEffectHeight;
    private QBZSPresenter presenter;

    private RecyclerView rv;
    /**
     * Next page to request, starting at 1; it only advances in fetchMoreEnd when a non-empty page
     * arrives, so a failed or empty fetch leaves the same page to be requested again.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    private MyPurchaseHelperAdapter helperAdapter;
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

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);
        is_server = getIntent().getStringExtra("is_server");

        toChatUsername = getIntent().getStringExtra("userId");
        // Only pull-down refresh is on; further pages come from the top, through refresh and
        // up-fetch.
        refreshView.setEnableLoadmore(false);
        refreshView.setEnableRefresh(true);
        chatType = getIntent().getIntExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        presenter = new QBZSPresenter(this);
        tv_title.setText("钱包助手");
        fl.setVisibility(View.GONE);
        // initRV must run before initUpFetchMore, which dereferences the adapter created there,
        // and the first fetch comes last so both listeners exist before any result arrives.
        initRV();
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
        LogUtils.e(page, helperAdapter.getData().size());
        // The up-fetch module calls this near the top of the list; raising the fetching flag first
        // stops it firing again until fetchMoreEnd or fetchMoreFail lowers it.
        helperAdapter.getUpFetchModule().setOnUpFetchListener(() -> {
            helperAdapter.getUpFetchModule().setUpFetching(true);
            presenter.fetchMore(page, limit);
        });
        helperAdapter.getUpFetchModule().setUpFetchEnable(true);
    }

    public void fetchMoreEnd(List<PurchargeSystemInfoItem> datas) {
        // Items go in at index 0, above what is shown, and page advances only then: a 10-item
        // reply while page is 1 makes page 2, so the next fetch asks for page 2.
        if (datas.size() > 0) {
            fl.setVisibility(View.GONE);
            page++;
            helperAdapter.addData(0, datas);
        }
        // Both indicators are stopped because either refresh or up-fetch may have started this
        // request.
        refreshView.finishRefresh();
        boolean isEmpty = helperAdapter.getData().size() == 0;
        helperAdapter.getUpFetchModule().setUpFetching(false);
        if (isEmpty) {
            scrollToBottom();
        }
    }

    public void fetchMoreFail() {
        // Page is left as it was, so the next refresh or up-fetch retries the same page.
        refreshView.finishRefresh();
        helperAdapter.getUpFetchModule().setUpFetching(false);
    }

    /**
     * 初始化RV及事件处理
     */
    private void initRV() {
        rv = findViewById(R.id.item_list);

        //设置列表样式
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Anchors the content to the bottom of the RecyclerView, so a short list sits at the
        // bottom the way a chat does.
        manager.setStackFromEnd(true);
        rv.setLayoutManager(manager);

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
        // Posted so it runs after the RecyclerView has been laid out and has a size, which the
        // initial scroll needs.
        rv.post(() -> {
            rv.setClipChildren(false);
            rv.setClipToPadding(false);
            scrollToBottom();
        });
        helperAdapter = new MyPurchaseHelperAdapter();
        rv.setAdapter(helperAdapter);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh does not reset page; it asks for the next page just as up-fetch does.
                presenter.fetchMore(page, limit);

            }
        });
    }

    private int getBottomDataPosition() {
        // Header rows come before the data, so with 1 header and 10 items the last data row is at
        // 1 + 10 - 1 = 10.
        return helperAdapter.getHeaderLayoutCount() + helperAdapter.getData().size() - 1;
    }

    private void scrollToBottom() {
        // Without a layout manager there is nothing to scroll, so the call is skipped.
        LinearLayoutManager ll = (LinearLayoutManager) rv.getLayoutManager();
        if (ll != null)
            ll.scrollToPositionWithOffset(getBottomDataPosition(), 0);
    }
}
