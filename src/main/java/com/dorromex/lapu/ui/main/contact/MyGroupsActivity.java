/*
 * Lists the user's group chats in a pull-to-refresh list with a search box, and opens a group's
 * chat when one is tapped. The presenter is asked for page 1 with up to 1000 groups filtered by
 * the keyword, at start, after each text change and on pull. Results handed to showGroupData
 * replace the list and record each group's id, name and logo through DemoHelper.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.contact.adapter.GroupsAdapter;
import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;
import com.dorromex.lapu.ui.main.contact.contract.GroupContract;
import com.dorromex.lapu.ui.main.contact.presenter.GroupPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsActivity extends BaseActivity implements GroupContract.View,OnRefreshListener{

    @BindView(R.id.group_recycle)
    RecyclerView groupRecycle;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;
    @BindView(R.id.et_1)
    EditText et_1;
    @BindView(R.id.ll_search_group)
    LinearLayout llSearchGroup;
    private GroupsAdapter groupsAdapter;
    private GroupContract.Presenter presenter;

    /**
     * page is only ever set to 1 here, so showGroupData always replaces the list rather than
     * appending to it.
     */
    private int page = 1;
    private List<MyGroupBean> groupBeanList=new ArrayList<>();
    private int mcrrentCount=0;
    private String type;
    private String keyword = "";
    private int size = 1000;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_groups);
        ButterKnife.bind(this);

    }

    @Override
    protected void processLogic() {
        // The GroupPick extra only changes the title.
        type  = getIntent().getStringExtra("GroupPick");
        if(TextUtils.isEmpty(type)){
            setActivityTitle("群聊");
        }else{
            setActivityTitle("选择群聊");
        }

        groupRecycle.setLayoutManager(new LinearLayoutManager(this));
        groupsAdapter = new GroupsAdapter(groupBeanList);
        groupRecycle.setAdapter(groupsAdapter);
        refreshView.setOnRefreshListener(this);
        presenter=new GroupPresenter(this,this);
        presenter.getGroupList(page,size,keyword);

        et_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search from the first page with the full text as keyword.
                keyword=s.toString();
                page = 1;
                presenter.getGroupList(page,size,keyword);
            }
        });

        groupsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // chatType 2 with the group's chat id opens the chat screen for that group; position
            // indexes groupBeanList, which the adapter displays.
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("userId", groupBeanList.get(position).getGroup_emchat_id());
            startActivity(intent);
        });


    }

    @Override
    public void showGroupData(List<MyGroupBean> groupBeans) {
        if(refreshView != null) {
            refreshView.finishRefresh();
            refreshView.finishLoadmore();
        }
        // On the first page the old rows are cleared, and an empty result shows the empty layout.
        if(page == 1) {
            groupBeanList.clear();
            if(groupBeans.size()==0){
                groupsAdapter.setEmptyView(R.layout.layout_empty);
            }

        }

        groupBeanList.addAll(groupBeans);
        groupsAdapter.setNewInstance(groupBeanList);
        mcrrentCount = groupsAdapter.getData().size();
        groupsAdapter.notifyDataSetChanged();
        // Every listed group is saved again on each load, not just the new ones.
        for (MyGroupBean bean : groupBeanList) {
            DemoHelper.saveGroupSingleInfo(bean.getGroup_emchat_id(),bean.getGroup_name(),bean.getGroup_logo());
        }

    }

    @Override
    public void onEmpty() {
        // Stops both refresh indicators so the pull gesture does not stay spinning when nothing
        // arrives.
        if(refreshView != null) {
            refreshView.finishRefresh();
            refreshView.finishLoadmore();
        }
    }

    @Override
    public void onError() {
        if(refreshView != null) {
            refreshView.finishRefresh();
            refreshView.finishLoadmore();
        }
    }

    @OnClick(R.id.ll_search_group)
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_search_group:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        presenter.getGroupList(1,size,keyword);
    }
}
