/*
 * Searches users by the text typed in the search box and lists the matches, ten per page; tapping
 * a match opens UserInfoActivity. The keyboard's search action stores the query in content, resets
 * p to 1 and asks the presenter for that page, while load-more reuses content with the next p.
 * Results return through showUserInfo, which replaces the list for page 1 and appends later pages.
 * It then records the loaded count in mCurrentCounter, which the next load-more check compares
 * with p * 10.
 */
package com.dorromex.lapu.ui.main.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.SearchUserdapter;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.bean.SearchInfoBean;
import com.dorromex.lapu.ui.main.message.contract.SearchInfoContract;
import com.dorromex.lapu.ui.main.message.presenter.SearchInfoPresenter;
import com.dorromex.lapu.util.utilcode.KeyboardUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;

import java.util.List;

/**
 * 搜索用户成功后，会有一个用户列表，点击即可查看用户信息。
 */
public class SearchUserActivity extends BaseActivity implements SearchInfoContract.View {

    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.et_search_info)
    EditText etSearchInfo;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private SearchUserdapter adapter;
    private SearchInfoContract.Presenter presenter;
    /**
     * Query of the last search action; load-more sends this rather than the box's current text, so
     * later pages match the first even if the text was edited since.
     */
    private String content = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        tv_title.setText("搜索");
        presenter = new SearchInfoPresenter(this, this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchUserdapter();
        rv.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Pages hold ten items, so fewer than p * 10 loaded means the last page was short:
            // with p = 2 and 17 loaded, 17 < 20 ends loading; with 20 loaded, p becomes 3 and page
            // 3 is requested.
            if (mCurrentCounter < p * 10) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                p++;
                presenter.searchFriend(content,p);
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            // Passes the tapped row's user_emchat_name as the extra UserInfoActivity is opened
            // with.
            intent.putExtra("user_emchat_name", ((SearchInfoBean) adapter.getData().get(position)).getUser_emchat_name());
            startActivity(intent);
        });
        etSearchInfo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this);
                content = etSearchInfo.getText().toString();
                // An empty query only shows a toast; the action is still reported as handled by
                // returning true, while any other editor action returns false for default
                // handling.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入账号或者手机号");
                    return true;
                }
                // A new search always starts again from page 1, so showUserInfo replaces the old
                // results instead of appending to them.
                p = 1;
                presenter.searchFriend(content,p);
                return true;
            }
            return false;
        });
        etSearchInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the search box every time the screen resumes.
        etSearchInfo.requestFocus();
    }

    @OnClick({R.id.btn_cancel, R.id.img_back})
    public void onViewClicked(View view) {
        int code = view.getId();
        if (code == R.id.btn_cancel || code == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void showUserInfo(List<SearchInfoBean> info) {
        // The load-more spinner is stopped before the data changes, for first and later pages
        // alike.
        adapter.getLoadMoreModule().loadMoreComplete();
        if (p == 1) {
            adapter.setNewInstance(info);
            if (info.size() == 0) {
                // An empty first page shows emptyView in place of rows.
                adapter.setEmptyView(emptyView);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.addData(info);
        }
        // Must be updated after every page, because the load-more check compares it with p * 10.
        mCurrentCounter = adapter.getData().size();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }
}
